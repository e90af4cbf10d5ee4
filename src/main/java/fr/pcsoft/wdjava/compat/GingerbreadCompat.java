/*
 * Gingerbread-level override that reads the native library directory from the application info
 * instead of throwing as the base class does.
 */
package fr.pcsoft.wdjava.compat;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.exception.ContextException;

public class GingerbreadCompat extends FroyoCompat {

	public GingerbreadCompat() {
		super();
	}

	@Override
	public String getNativeLibraryDir() throws ContextException {
		final ApplicationInfo appInfo = ApplicationRuntime.getInstance().getContext().getApplicationInfo();
		// An absent ApplicationInfo yields an empty string rather than null.
		return appInfo!=null?appInfo.nativeLibraryDir:"";
	}

}
