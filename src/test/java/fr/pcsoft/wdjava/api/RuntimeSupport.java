package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.content.ContextWrapper;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDAndroidApp;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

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
}
