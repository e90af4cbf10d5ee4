/*
 * Checks that asking for a permission written in lower case makes the activity request it under
 * the manifest constant's exact name. INTERNET is denied through the Robolectric shadow so it is
 * not granted, and a callback wrapping the reponse method is supplied. The shadow activity's last
 * request is then compared with the constant.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Permissions (PermissionDemande): a permission of the manifest that is not granted is asked of Android under the
 * manifest's name, whatever the letter case it is given in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIPermissionTest
{
	/** Procedure that receives the answer. */
	public static WDObjet reponse(WDObjet permission)
	{
		// The answer is not used here; only the request sent to the activity is checked.
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@After
	public void tearDown()
	{
		// Clears the activity set by the test so that later tests do not see it.
		ActivityContext.setActivity(null);
	}

	@Test
	public void permissionInAnotherCaseIsAskedUnderItsManifestName() throws Exception
	{
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
		final WDCallback callback = new WDCallback("reponse", WDAPIPermissionTest.class.getMethod("reponse", WDObjet.class), null);
		// The provider lambda returns the same callback whatever id it is asked for.
		WDAPIPermission.permissionDemande(new WDChaine("android.permission.internet"), (CallbackProvider) id -> callback);
		assertArrayEquals(new String[] { Manifest.permission.INTERNET },
				Shadows.shadowOf(activite).getLastRequestedPermission().requestedPermissions);
	}
}
