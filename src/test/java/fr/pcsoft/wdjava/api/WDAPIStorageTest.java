package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * External storages (SysNbStockageExterne, SysRepStockageExterne, SysEtatStockageExterne,
 * SysCacheStockageExterne) as Android gives them to the application; then the rules: storages count from 1, the state
 * follows Android's (mounted, read only, other), and a storage that does not exist is an error that gives an empty
 * path and the state "unavailable".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIStorageTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void storagesOfTheApplication()
	{
		final File[] repertoires = ApplicationRuntime.getInstance().getContext().getExternalFilesDirs(null);
		assertEquals(repertoires.length, WDAPIStorage.sysNbStockageExterne().getInt());
		assertTrue(repertoires.length >= 1);
		assertEquals(repertoires[0].getPath(), WDAPIStorage.sysRepStockageExterne(1, 1).getString());
		assertEquals(ApplicationRuntime.getInstance().getContext().getExternalCacheDirs()[0].getPath(),
			WDAPIStorage.sysCacheStockageExterne(1).getString());
	}

	@Test
	public void stateAndMissingStorage()
	{
		final File repertoire = ApplicationRuntime.getInstance().getContext().getExternalFilesDirs(null)[0];
		ShadowEnvironment.setExternalStorageState(repertoire, Environment.MEDIA_MOUNTED);
		assertEquals(1, WDAPIStorage.sysEtatStockageExterne(1).getInt());
		ShadowEnvironment.setExternalStorageState(repertoire, Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(2, WDAPIStorage.sysEtatStockageExterne(1).getInt());
		ShadowEnvironment.setExternalStorageState(repertoire, Environment.MEDIA_UNMOUNTED);
		assertEquals(0, WDAPIStorage.sysEtatStockageExterne(1).getInt());

		assertEquals(0, WDAPIStorage.sysEtatStockageExterne(9).getInt());
		assertEquals("", WDAPIStorage.sysRepStockageExterne(9, 1).getString());
		assertEquals("", WDAPIStorage.sysCacheStockageExterne(9).getString());
		assertEquals(-1, WDAPIStorage.sysMemoireStockageExterne(9).getLong());
	}
}
