package fr.pcsoft.wdjava.core.erreur.report;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

import java.text.DateFormat;
import java.util.Date;

/**
 * Construit un rapport d'erreur ({@link ErrorReportJson}) information par information.
 */
public class ErrorReportBuilder
{
	private final ErrorReportJson report = new ErrorReportJson();

	private void set(ErrorReportField field, String value)
	{
		if (value != null)
		{
			report.put(field, value);
		}
	}

	/** Date et heure de l'erreur. */
	public ErrorReportBuilder setTimestamp(long millis)
	{
		set(ErrorReportField.ERROR_DATETIME, DateFormat.getDateTimeInstance().format(new Date(millis)));
		return this;
	}

	/** @see #setTimestamp(long) */
	public ErrorReportBuilder withTimestamp(long millis)
	{
		return setTimestamp(millis);
	}

	/** Nom, paquet et version de l'application. */
	public ErrorReportBuilder addApplicationInfo()
	{
		final ApplicationRuntime app = ApplicationRuntime.getInstance();
		set(ErrorReportField.APP_NAME, app.getAppName());
		set(ErrorReportField.APP_PACKAGE_NAME, app.getPackageName());
		set(ErrorReportField.APP_VERSION, String.valueOf(app.getVersionCode()));
		return this;
	}

	/** Version d'Android, mémoire et écran. */
	public ErrorReportBuilder addSystemInfo()
	{
		set(ErrorReportField.ANDROID_VERSION_NUM, Build.VERSION.RELEASE);
		set(ErrorReportField.ANDROID_API_LEVEL, String.valueOf(Build.VERSION.SDK_INT));
		final Runtime runtime = Runtime.getRuntime();
		set(ErrorReportField.TOTAL_MEMORY_SIZE, String.valueOf(runtime.totalMemory()));
		set(ErrorReportField.AVAILABLE_MEM_SIZE, String.valueOf(runtime.freeMemory()));
		final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		set(ErrorReportField.DISPLAY_DENSITY, String.valueOf(metrics.densityDpi));
		set(ErrorReportField.DISPLAY_RESOLUTION, metrics.widthPixels + "x" + metrics.heightPixels);
		return this;
	}

	/** Modèle, fabricant et marque de l'appareil. */
	public ErrorReportBuilder addDeviceInfo()
	{
		set(ErrorReportField.DEVICE_MODEL, Build.MODEL);
		set(ErrorReportField.DEVICE_MANUFACTURER, Build.MANUFACTURER);
		set(ErrorReportField.DEVICE_BRAND, Build.BRAND);
		return this;
	}

	/**
	 * Capture d'écran : aucune n'est jointe au rapport ({@link ErrorReportField#SCREENSHOT_PATH} reste vide).
	 */
	public ErrorReportBuilder addScreenshot()
	{
		return this;
	}

	/** Message et pile de l'erreur ; pour une erreur WLangage, son code, son message système et sa pile WL. */
	public ErrorReportBuilder setThrowable(Throwable throwable)
	{
		if (throwable == null)
		{
			return this;
		}
		set(ErrorReportField.ERROR_MESSAGE, throwable.getMessage());
		set(ErrorReportField.ERROR_STACK_TRACE, WDErreurManager.formatStackTrace(throwable.getStackTrace()));
		if (throwable instanceof WDException)
		{
			final WDException e = (WDException) throwable;
			set(ErrorReportField.ERROR_CODE, String.valueOf(e.getCode()));
			set(ErrorReportField.ERROR_SYSTEM_MESSAGE, e.getSystemMessage());
			set(ErrorReportField.ERROR_WL_STACK_TRACE, e.getWLStackTrace());
			set(ErrorReportField.ERROR_WL_PROCESS, e.getWLProcessName());
		}
		return this;
	}

	/** @see #setThrowable(Throwable) */
	public ErrorReportBuilder withError(WDException error)
	{
		return setThrowable(error);
	}

	/** Thread où l'erreur s'est produite. */
	public ErrorReportBuilder setThread(Thread thread)
	{
		if (thread != null)
		{
			set(ErrorReportField.ERROR_THREAD, thread.getName());
		}
		return this;
	}

	public ErrorReportJson build()
	{
		return report;
	}
}
