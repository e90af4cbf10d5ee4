package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Base des types avancés du WLangage (objets à propriétés : notification, URI, cadre, objets natifs...).
 * <p>
 * Les sous-classes décrivent leur type et leurs propriétés en redéfinissant les méthodes de description
 * ci-dessous ; selon les familles de types, ces méthodes portent des noms différents, et chacune de ces
 * familles est lue par {@link #getTypeVar()} et {@link #getProprietesType()}.
 * <p>
 * Un objet d'un type avancé est manipulé comme un objet de classe (voir {@link HtmlCallback}) :
 * ses propriétés se lisent par leur nom et il peut être enveloppé dans une instance.
 */
public abstract class WDObjectBase extends fr.pcsoft.wdjava.core.types.WDAbstractObjet implements HtmlCallback
{
	/**
	 * Instance qui enveloppe l'objet (variable déclarée du type, instance en erreur...).
	 */
	private WDAbstractInstance instanceWrapper = null;

	public WDObjectBase()
	{
		super();
	}

	//////////////////////////////////////////////////////////////////////////
	// Code du type (0 : non défini)

	protected int getTypeCode()
	{
		return 0;
	}

	protected int getTypeId()
	{
		return 0;
	}

	protected int getClassId()
	{
		return 0;
	}

	protected int getIdentifiantType()
	{
		return 0;
	}

	protected int getIdType()
	{
		return 0;
	}

	protected int getCodeType()
	{
		return 0;
	}

	/**
	 * @return le code du type décrit par la sous-classe, à défaut celui de la valeur
	 */
	@Override
	public int getTypeVar()
	{
		int[] codes = {getTypeCode(), getTypeId(), getClassId(), getIdentifiantType(), getIdType(), getCodeType()};
		for (int code : codes)
		{
			if (code != 0)
			{
				return code;
			}
		}
		return super.getTypeVar();
	}

	//////////////////////////////////////////////////////////////////////////
	// Propriétés du type (null : non définies)

	public EWDPropriete[] getPropertyList()
	{
		return null;
	}

	public EWDPropriete[] getProprietes()
	{
		return null;
	}

	public EWDPropriete[] getProperties()
	{
		return null;
	}

	public EWDPropriete[] getListeProprietes()
	{
		return null;
	}

	public EWDPropriete[] getSupportedProperties()
	{
		return null;
	}

	public EWDPropriete[] getPropList()
	{
		return null;
	}

	public EWDPropriete[] getSupportedProprietes()
	{
		return null;
	}

	public EWDPropriete[] getProprietesSupportees()
	{
		return null;
	}

	/**
	 * @return les propriétés décrites par la sous-classe (tableau vide si elle n'en décrit pas)
	 */
	public final EWDPropriete[] getProprietesType()
	{
		EWDPropriete[][] listes = {getPropertyList(), getProprietes(), getProperties(), getListeProprietes(), getSupportedProperties(), getPropList(), getSupportedProprietes(), getProprietesSupportees()};
		for (EWDPropriete[] liste : listes)
		{
			if (liste != null)
			{
				return liste;
			}
		}
		return new EWDPropriete[0];
	}





	//////////////////////////////////////////////////////////////////////////
	// Description du type (0 : non défini)



	protected int getNativeTypeId()
	{
		return 0;
	}



	protected int getFlags()
	{
		return 0;
	}













	//////////////////////////////////////////////////////////////////////////
	// Affectation typée des propriétés : la sous-classe redéfinit celles qu'elle accepte

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropString(EWDPropriete propriete, String valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropInt(EWDPropriete propriete, int valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropBooleen(EWDPropriete propriete, boolean valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropLong(EWDPropriete propriete, long valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropDouble(EWDPropriete propriete, double valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}

	/**
	 * Affectation d'une propriété ; par défaut, la propriété n'est pas disponible.
	 */
	protected void setPropByteArray(EWDPropriete propriete, byte[] valeur)
	{
		WDErreurManager.unsupportedProperty(propriete);
	}
	//////////////////////////////////////////////////////////////////////////
	// Objet manipulé comme un objet de classe

	/**
	 * Les types avancés n'ont pas de procédures automatiques.
	 */
	@Override
	public void runAutoProc()
	{
	}

	/**
	 * @return l'accès à la propriété de ce nom, null si elle n'existe pas (les types avancés n'ont pas d'autres membres)
	 */
	@Override
	public WDObjet findMemberOrPropertyByName(String nom, boolean objetReference)
	{
		return getPropertyAccessor(nom);
	}

	@Override
	public WDAbstractInstance getInstanceWrapper()
	{
		return instanceWrapper;
	}

	@Override
	public void setInstanceWrapper(WDAbstractInstance instance)
	{
		instanceWrapper = instance;
	}

	/**
	 * Lecture d'une propriété entière ; par défaut, la valeur de la propriété.
	 */
	protected int getPropInt(EWDPropriete propriete)
	{
		WDObjet valeur = getProp(propriete);
		return valeur != null ? valeur.getInt() : 0;
	}
}
