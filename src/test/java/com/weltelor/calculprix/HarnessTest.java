package com.weltelor.calculprix;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The harness: the app's resources, made by aapt from src/main/res, load through R under Robolectric,
 * and the manifest declares the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HarnessTest
{
	@Test
	public void resourcesAndLauncher()
	{
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("Calcul Prix", app.getString(R.string.app_name));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals("com.weltelor.calculprix.wdgen.GWDPCalculPrix$WDLanceur", launcher.getComponent().getClassName());
	}
}
