package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Texte modifiable soumis à des contraintes, qui répercute chaque nouvelle valeur sur la variable
 * qu'il représente.
 */
class ConstrainedTextHandler
{
	/** Contraintes de saisie du texte. */
	protected final String contraintes;

	/** Variable représentée (null si aucune). */
	protected final WDObjet reference;

	/** Texte courant. */
	protected String valeur;

	ConstrainedTextHandler(String contraintes, WDObjet reference)
	{
		this.contraintes = contraintes;
		this.reference = reference;
		this.valeur = reference != null ? reference.getString() : "";
	}

	/**
	 * Remplace le texte courant et la valeur de la variable représentée.
	 */
	protected void setValue(String nouvelleValeur)
	{
		valeur = nouvelleValeur;
		if (reference != null)
		{
			reference.setValeur(nouvelleValeur);
		}
	}
}
