/*
 * Base Android service that receives widget intents forwarded by the provider and runs window or
 * control code for them. The constructor registers a stop listener only if the runtime is already
 * launched, and onDestroy removes that same listener. onStart accepts two kinds of action: a
 * prefixed action that names a target control, and one exact action aimed at the window itself.
 * Both paths first open the window if needed and return early if a widget error is stored. They
 * then push the refreshed views to the widget instances.
 */
package fr.pcsoft.wdjava.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public abstract class WDServiceWidget extends Service
{
	/**
	 * Stays null when the runtime was not launched at construction time, which is why onDestroy
	 * checks it before unregistering.
	 */
	private LanceurCallbackAdapter	lifecycleListener	= null;

	public WDServiceWidget()
	{
		ApplicationRuntime runtime = ApplicationRuntime.getInstance();

		// Le service s'arrête avec l'application
		if (runtime.isLaunched())
		{
			lifecycleListener = new ServiceStopListener(this);
			runtime.addListener(lifecycleListener);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound, so returning null refuses any bind request.
		return null;
	}

	protected abstract WDFenetreWidget getFenetre();

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (lifecycleListener != null)
		{
			ApplicationRuntime.getInstance().removeListener(lifecycleListener);
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		DebugAssert.assertNotNull(intent, strings[5]);
		if (intent == null)
		{
			return;
		}

		String action = intent.getAction();
		// isExtrasCall is only evaluated when isActionsCall is false, so at most one of the two
		// flags is true and the branches below are exclusive.
		boolean isActionsCall = action != null && action.startsWith(strings[6]);
		boolean isExtrasCall = !isActionsCall && action != null && action.equals(strings[4]);
		if (!isActionsCall && !isExtrasCall)
		{
			return;
		}

		try
		{
			WDFenetreWidget wdFenetreWidget = getFenetre();
			DebugAssert.assertNotNull(wdFenetreWidget, strings[0]);
			if (wdFenetreWidget == null)
			{
				return;
			}

			// On ouvre la fenêtre si elle est fermée ! ^^
			if (!wdFenetreWidget.estOuverte())
			{
				wdFenetreWidget.ouvre(ModeOuverture.WIDGET);
			}

			// Il se peut que l'ouverture de la fenêtre ai provoqué une erreur
			if (WidgetHelper.hasError())
			{
				return;
			}

			if (isActionsCall)
			{
				Bundle b = intent.getExtras();
				if (b != null)
				{
					String compName = b.getString(strings[2]);

					// On cherche d'abord par indirection
					ChampHost champ = (ChampHost) WDIndirection.get2(compName, 4);
					if (champ == null)
					{
						// Sinon on recherche parmi les fils de la fenêtre
						UIElement elem = wdFenetreWidget.getFils(compName);
						if (elem instanceof ChampHost)
						{
							champ = (ChampHost) elem;
						}
					}

					DebugAssert.assertNotNull(champ, strings[1] + compName + strings[3]);
					if (champ != null)
					{
						// On exécute le P-Code du champ
						champ.appelPCode(18);
					}
				}

			}
			else if (isExtrasCall)
			{
				// On demande à la fenêtre d'exécuter son P-Code
				wdFenetreWidget.appelPCode(1140);
			}

			// Runs after either branch and passes false, so the window's remote views go straight
			// to each widget id instead of being rebroadcast to the provider.
			WidgetHelper.refreshWidgets(getFenetre(), false);
		}
		catch (Exception e)
		{
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * Each entry is computed once at class load by passing its literal through toChars and then
	 * decrypt.
	 */
	private static final String[]	strings	= { WDServiceWidget.decrypt(toChars("")), WDServiceWidget.decrypt(toChars("")), WDServiceWidget.decrypt(toChars("")), WDServiceWidget.decrypt(toChars("")),
																					WDServiceWidget.decrypt(toChars("")), WDServiceWidget.decrypt(toChars("")), WDServiceWidget.decrypt(toChars("")) };

	private static char[] toChars(final String pValue)
	{
		final char chars[] = pValue.toCharArray();
		if (chars.length == 1)
		{
			// Only a one-character input receives this extra XOR before decrypt applies the key.
			chars[0] ^= 0x13;
		}
		return chars;
	}

	private static String decrypt(final char chars[])
	{
		final int key[] = { 29, 86, 86, 68, 19 };
		final int l = chars.length;
		for (int i = 0; i < l; i++)
		{
			// Each char is XORed with the key entry at its index modulo 5, so index 7 uses key[2],
			// which is 86.
			chars[i] ^= key[i % 5];
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
}
