package fr.pcsoft.wdjava.api;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.weltelor.calculprix.wdgen.GWDPCalculPrix;

import fr.pcsoft.wdjava.core.application.ApplicationBase;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDAndroidApp;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.ErreurContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the runtime (ApplicationRuntime, which exists once per process) in the Robolectric sandbox if it is not
 * started yet, and puts a call context in the global registry: the WDAPI functions open their call context there.
 */
public final class RuntimeSupport
{
	private RuntimeSupport()
	{
	}

	public static void start() throws Exception
	{
		if (ApplicationRuntime.getInstance() == null)
		{
			final WDAndroidApp app = new WDAndroidApp();
			final Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			attach.setAccessible(true);
			attach.invoke(app, RuntimeEnvironment.getApplication());
			final Constructor<ApplicationRuntime> runtime = ApplicationRuntime.class.getDeclaredConstructor(WDAndroidApp.class);
			runtime.setAccessible(true);
			runtime.newInstance(app);
		}
		if (ContextRegistry.getInstance().peekContext(WDContexte.class) == null)
		{
			ContextRegistry.getInstance().setContext(WDContexte.class, WDContexte.CREATOR.create());
		}
	}

	/**
	 * Creates the app's project as its launcher does, if the runtime has none yet (captions, dates and icons come
	 * from it).
	 */
	public static void createMainProject() throws Exception
	{
		if (ApplicationRuntime.getInstance().getMainProject() == null)
		{
			final Method creer = ApplicationBase.class.getDeclaredMethod("createMainProject", Class.class);
			creer.setAccessible(true);
			creer.invoke(ApplicationRuntime.getInstance(), GWDPCalculPrix.class);
		}
	}

	/**
	 * A window of no project, in which the field tests place their fields.
	 */
	public static WDFenetre createWindow()
	{
		return new WDFenetre()
		{
			@Override
			public WDProjet getProjet()
			{
				return null;
			}
		};
	}

	/**
	 * The permission names are hidden strings: the empty name is the "all files" access, which the app is given here.
	 */
	public static void allowAllFilesAccess()
	{
		final Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.addExternalDir("sdcard");
		Shadows.shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(92, app.getApplicationInfo().uid,
				app.getPackageName(), AppOpsManager.MODE_ALLOWED);
	}

	/** Message of the last error that the runtime kept for the call. */
	public static String derniereErreur() throws Exception
	{
		final Field erreur = WDContexte.class.getDeclaredField("derniereErreur");
		erreur.setAccessible(true);
		return ((ErreurContexte) erreur.get(WDAppelContexte.getContexte())).getMessage();
	}

	/**
	 * Fails a call that doesn't come back: after 20 s, the message loop that the call waits in runs an error with this
	 * message. Cancel the timer once the call has come back.
	 */
	public static Timer garde(final String message)
	{
		final Timer garde = new Timer(true);
		garde.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				new Handler(Looper.getMainLooper()).post(() -> { throw new AssertionError(message); });
			}
		}, 20000);
		return garde;
	}
}
