package fr.pcsoft.wdjava.core.erreur.report;

/**
 * Catégories des informations d'un rapport d'erreur.
 */
public enum ErrorCategory
{
	APPLICATION,
	ERROR,
	SYSTEM,
	DEVICE,
	SCREENSHOT;

	/**
	 * @return le nom de la catégorie, tel qu'affiché dans le rapport
	 */
	public String getName()
	{
		return ErrorReportField.toLabel(name());
	}
}
