/*
 * Shared widget utilities. It pushes a window's remote views to every widget instance, builds
 * pending intents that carry a control name or an extra message, and keeps a static last-error
 * slot. The provider sets that slot when the runtime fails to start, and the service reads it.
 * refreshWidgets either updates the instances directly or broadcasts their ids to the provider
 * class.
 */
package fr.pcsoft.wdjava.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public class WidgetHelper
{
	static final String extraTargetName = WidgetHelper.decrypt(toChars(""));
	static final String	refreshAction = WidgetHelper.decrypt(toChars(""));
	static final String	extraMessageKey = WidgetHelper.decrypt(toChars(""));
	static final String	errorFormat = WidgetHelper.decrypt(toChars(""));
	/**
	 * measureView is created from the runtime context at class load, so that context must exist
	 * before this class is first used.
	 */
	private static final String[]	strings	= { WidgetHelper.decrypt(toChars("")), WidgetHelper.decrypt(toChars("")), WidgetHelper.decrypt(toChars("")), WidgetHelper.decrypt(toChars("")) };	public static final TextView	measureView	= new TextView(ApplicationRuntime.getInstance().getContext());

	/**
	 * One process-wide slot that setLastError overwrites and hasError tests for null.
	 */
	public static WDException		lastError		= null;

	public static final void refreshWidgets(WDFenetreWidget pFenetre, boolean pAppelService)
	{
		Context context = ApplicationRuntime.getInstance().getContext();
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		// Ids of every widget instance bound to the window's provider class; an empty array leaves
		// the direct-update loop with nothing to do.
		int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, pFenetre.getClasseWidgetProvider()));

		if (pAppelService)
		{
			Intent i = new Intent(context, pFenetre.getClasseWidgetProvider());
			i.setAction(strings[1]);
			i.putExtra(strings[2], widgetIds);
			// The broadcast carries the full id array, so its receiver can handle all instances in
			// one pass.
			context.sendBroadcast(i);
		}
		else
		{
			for (int i : widgetIds)
			{
				// getRemoteViews is called again for each id rather than once for the whole loop.
				widgetManager.updateAppWidget(i, pFenetre.getRemoteViews());
			}
		}
	}

	public static final PendingIntent createActionPendingIntent(String childId, Class<?> serviceClass)
	{
		Context context = ApplicationRuntime.getInstance().getContext();

		Intent intent = new Intent(context, serviceClass);
		// Appending childId gives each control its own action. Because of this, pending intents
		// built with request code 0 and FLAG_UPDATE_CURRENT stay distinct instead of replacing one
		// another's extras.
		intent.setAction(strings[0] + childId);
		intent.putExtra(extraTargetName, childId);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static final PendingIntent createExtraPendingIntent(String pExtraMessage, Class<?> pServiceClass)
	{
		Context context = ApplicationRuntime.getInstance().getContext();

		Intent intent = new Intent(context, pServiceClass);
		intent.setAction(refreshAction);
		intent.putExtra(extraMessageKey, pExtraMessage);
		// All extra-message intents share this action and request code 0, so each call updates the
		// extras of the same pending intent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static final WDException getLastError()
	{
		return lastError;
	}

	public static final boolean hasError()
	{
		return lastError != null;
	}

	public static final void setLastError(WDException e)
	{
		lastError = e;
	}

	public static final void reportInvalidProperty(EWDPropriete pProperty, ChampHost pChamp)
	{
		// Looks up the localized message by key, passing the property name and the control's type
		// name as arguments.
		WDErreurManager.reportError(LocalizedMessages.getMessage(strings[3], pProperty.getNom(), pChamp.getNomType()));
	}

	private static char[] toChars(final String pValue)
	{
		final char chars[] = pValue.toCharArray();
		if (chars.length == 1)
		{
			// Only a one-character input receives this extra XOR before decrypt.
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	private static String decrypt(final char chars[])
	{
		final int key[] = { 45, 111, 94, 6, 58 };
		final int l = chars.length;
		for (int i = 0; i < l; i++)
		{
			// Each char is XORed with key[i % 5], so index 5 wraps back to key[0], which is 45.
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
