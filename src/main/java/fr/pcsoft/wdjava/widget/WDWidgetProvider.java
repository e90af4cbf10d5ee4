/*
 * Widget broadcast receiver that makes sure the application runtime is launched and running, then
 * routes incoming actions. One action closes the widget window if it is open. A prefixed action
 * and one exact action are copied and forwarded to the service class supplied by the subclass.
 * Another action opens WDWidgetErrorActivity with the received extras. Every other action falls
 * through to the standard AppWidgetProvider handling.
 */
package fr.pcsoft.wdjava.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public abstract class WDWidgetProvider extends AppWidgetProvider
{
	private static final String[]	strings	= { WDWidgetProvider.decrypt(toChars("")), WDWidgetProvider.decrypt(toChars("")), WDWidgetProvider.decrypt(toChars("")), WDWidgetProvider.decrypt(toChars("")) };

	public WDWidgetProvider()
	{
		ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		if (!runtime.isLaunched())
		{
			runtime.setDialogMessage();
			// If launching fails, the constructor returns without attempting start.
			if (!runtime.startRuntime(false))
			{
				return;
			}
		}

		if (!runtime.isRunning())
		{
			try
			{
				runtime.start();
			}
			catch (WDException err)
			{
				// A start failure is stored instead of thrown, so WDServiceWidget.onStart sees it
				// through hasError and skips its handlers.
				WidgetHelper.setLastError(err);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action != null && action.equals(strings[1]))
		{
			WDFenetreWidget wdFenetreWidget = getFenetre();
			if (wdFenetreWidget.estOuverte())
			{
				wdFenetreWidget.ferme(true, true, null);
			}
			return;
		}

		if (action != null && (action.startsWith(strings[3]) || action.equals(strings[0])))
		{
			// Copying the intent keeps its action and extras; only the target class is changed to
			// the widget service.
			Intent serviceIntent = new Intent(intent);
			serviceIntent.setClass(context, getClasseServiceWidget());

			if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO))
			{
				// From Oreo on, background service starts are restricted, so the foreground-start
				// variant is used.
				ContextCompat.startForegroundService(context, serviceIntent);
				return;
			}
			else
			{
				context.startService(serviceIntent);
				return;
			}
		}
		else if (action != null && action.equals(strings[2]))
		{
			Intent intention = new Intent(context, WDWidgetErrorActivity.class);
			intention.putExtras(intent.getExtras());
			// The activity is started from a receiver context rather than from an activity, which
			// requires a new task.
			intention.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityContext.startActivity(intention, context);
			return;
		}

		// Reached only for actions that none of the checks above matched.
		super.onReceive(context, intent);
	}

	protected abstract WDFenetreWidget getFenetre();

	protected abstract Class<?> getClasseServiceWidget();

	private static char[] toChars(final String pValue)
	{
		final char chars[] = pValue.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x3b;
		}
		return chars;
	}

	private static String decrypt(final char chars[])
	{
		final int key[] = { 54, 92, 78, 41, 59 };
		final int l = chars.length;
		for (int i = 0; i < l; i++)
		{
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
