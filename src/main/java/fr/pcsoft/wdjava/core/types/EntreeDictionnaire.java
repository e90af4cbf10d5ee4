package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Entrée d'un {@link WDDictionnaire} : la lecture donne la valeur associée à la clé, l'affectation la
 * remplace (par une copie, qui en garde le type).
 */
class EntreeDictionnaire extends ElementDictionnaire
{
	final WDDictionnaire dictionnaire;
	private final String cle;
	private WDObjet valeur;

	EntreeDictionnaire(WDDictionnaire dictionnaire, String cle, WDObjet valeur)
	{
		this.dictionnaire = dictionnaire;
		this.cle = cle;
		this.valeur = valeur;
	}

	@Override
	public String getKey()
	{
		return cle;
	}

	@Override
	public WDObjet getValue()
	{
		return valeur;
	}

	/** Vrai si l'entrée appartient à son dictionnaire. */
	@Override
	public boolean isReadOnly()
	{
		return dictionnaire.getByKey(cle) == this;
	}

	/** Vrai si une valeur est associée à la clé. */
	@Override
	public boolean isNull2()
	{
		return valeur != null;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur != null ? valeur : WDObjet.NULL;
	}

	@Override
	public void setValeur(WDObjet source)
	{
		final WDObjet v = source != null ? source.getValeur() : null;
		valeur = v != null ? v.getClone() : null;
	}

	@Override
	public String getNomType()
	{
		return getValeur().getNomType();
	}

	@Override
	public void release()
	{
		valeur = null;
	}
}
