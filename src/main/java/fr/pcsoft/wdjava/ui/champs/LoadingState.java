package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ dont le contenu est chargé de façon asynchrone (page HTML, code-barres, ...).
 */
public abstract class LoadingState extends WDChamp
{
	/**
	 * Le conteneur défilant du champ ne défile pas pour montrer le champ quand il prend le focus.
	 */
	protected boolean parentDoNotScrollOnFocusGained = false;

	protected void setParentDoNotScrollOnFocusGained(boolean actif)
	{
		parentDoNotScrollOnFocusGained = actif;
	}
}
