package fr.pcsoft.wdjava.core.erreur.report;

/**
 * Informations d'un rapport d'erreur, rangées par catégorie.
 */
public enum ErrorReportField
{
	APP_NAME(ErrorCategory.APPLICATION),
	APP_VERSION(ErrorCategory.APPLICATION),
	APP_PACKAGE_NAME(ErrorCategory.APPLICATION),
	APP_START_DATETIME(ErrorCategory.APPLICATION),
	APP_FRAMEWORK_VERSION(ErrorCategory.APPLICATION),
	DEVICE_MODEL(ErrorCategory.DEVICE),
	DEVICE_MANUFACTURER(ErrorCategory.DEVICE),
	DEVICE_BRAND(ErrorCategory.DEVICE),
	ANDROID_VERSION_NUM(ErrorCategory.SYSTEM),
	ANDROID_API_LEVEL(ErrorCategory.SYSTEM),
	TOTAL_MEMORY_SIZE(ErrorCategory.SYSTEM),
	AVAILABLE_MEM_SIZE(ErrorCategory.SYSTEM),
	DISPLAY_DENSITY(ErrorCategory.SYSTEM),
	DISPLAY_RESOLUTION(ErrorCategory.SYSTEM),
	ERROR_DATETIME(ErrorCategory.ERROR),
	ERROR_MESSAGE(ErrorCategory.ERROR),
	ERROR_SYSTEM_MESSAGE(ErrorCategory.ERROR),
	ERROR_DEBUG_MESSAGE(ErrorCategory.ERROR),
	ERROR_CODE(ErrorCategory.ERROR),
	ERROR_THREAD(ErrorCategory.ERROR),
	ERROR_STACK_TRACE(ErrorCategory.ERROR),
	ERROR_WL_STACK_TRACE(ErrorCategory.ERROR),
	ERROR_WL_FUNCTION(ErrorCategory.ERROR),
	ERROR_WL_PROCESS(ErrorCategory.ERROR),
	SCREENSHOT_PATH(ErrorCategory.SCREENSHOT);

	private final ErrorCategory category;

	private ErrorReportField(ErrorCategory category)
	{
		this.category = category;
	}

	/**
	 * @return la catégorie de l'information
	 */
	public final ErrorCategory getCategory()
	{
		return category;
	}

	/**
	 * @return le nom de l'information, tel qu'affiché dans le rapport
	 */
	public String getName()
	{
		return toLabel(name());
	}

	/**
	 * Libellé lisible d'un identifiant en majuscules : mots séparés par des espaces, initiale en majuscule.
	 */
	static String toLabel(String identifiant)
	{
		String label = identifiant.replace('_', ' ').toLowerCase();
		return Character.toUpperCase(label.charAt(0)) + label.substring(1);
	}
}
