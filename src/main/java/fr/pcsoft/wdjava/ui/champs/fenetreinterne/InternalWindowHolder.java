package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Champ qui porte une fenêtre interne chargée : les procédures appelées sur le champ sont cherchées dans cette
 * fenêtre.
 */
public interface InternalWindowHolder
{
	/**
	 * Fenêtre interne chargée dans le champ (null si aucune).
	 */
	Object getFenetreInterneChargee();
}
