package fr.pcsoft.wdjava.ui.champs;

import java.util.HashMap;

/**
 * Elément d'un champ liste ou combo : texte affiché, valeur renvoyée et styles propres à l'élément.
 */
public class WDComboItem
{
	private final ChampBase champ;
	private String texte;
	private String valeur;

	/**
	 * Styles propres à l'élément (mêmes indices que les styles des éléments du champ).
	 */
	private HashMap<Integer, Object> proprietes = null;

	public WDComboItem(ChampBase champ, String texte, String valeur)
	{
		this.champ = champ;
		this.texte = texte != null ? texte : "";
		this.valeur = valeur != null ? valeur : this.texte;
	}

	public final ChampBase getChamp()
	{
		return champ;
	}

	/**
	 * Texte de l'élément.
	 *
	 * @param brut vrai pour le texte tel qu'il a été ajouté, faux pour le texte affiché
	 */
	public String getTexte(boolean brut)
	{
		return texte;
	}

	public void setTexte(String texte)
	{
		this.texte = texte != null ? texte : "";
	}

	/**
	 * Texte affiché de l'élément (texte brut si l'élément n'a pas de texte affiché et <code>texteParDefaut</code>).
	 */
	public String getDisplayText(boolean texteParDefaut)
	{
		return texte.length() > 0 || !texteParDefaut ? texte : valeur;
	}

	public String getValeur()
	{
		return valeur;
	}

	/**
	 * Style propre à l'élément (null si l'élément utilise le style du champ).
	 */
	public Object getPropriete(int indice)
	{
		return proprietes != null ? proprietes.get(indice) : null;
	}

	public void setPropriete(int indice, Object valeur)
	{
		if (proprietes == null)
		{
			proprietes = new HashMap<Integer, Object>();
		}
		proprietes.put(indice, valeur);
	}

	@Override
	public String toString()
	{
		return getDisplayText(true);
	}
}
