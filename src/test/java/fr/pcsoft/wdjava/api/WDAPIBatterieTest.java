package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.BatteryManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBatteryManager;

/**
 * SysEtatAlimentation tells whether the battery charges (BatteryManager); SysMiseEnVeille keeps one setting for
 * the device on battery (1) and one for the device charging (2), and the one of the current power source applies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIBatterieTest
{
	private static final int EN_CHARGE = 3;
	private static final int SUR_BATTERIE = 1;
	private static final int EN_CHARGE_SECTEUR = 2;

	private ShadowBatteryManager batterie;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		batterie = shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class));
		batterie.setIsCharging(false);
		// both settings off
		WDAPIBatterie.sysMiseEnVeille(SUR_BATTERIE | EN_CHARGE_SECTEUR, 0);
	}

	@After
	public void tearDown()
	{
		// the runtime outlives the test: it is left awake, listening to nothing
		batterie.setIsCharging(false);
		WDAPIBatterie.sysMiseEnVeille(SUR_BATTERIE | EN_CHARGE_SECTEUR, 0);
	}

	@Test
	public void etatDeCharge()
	{
		assertFalse(WDAPIBatterie.sysEtatAlimentation(EN_CHARGE).getBoolean());
		batterie.setIsCharging(true);
		assertTrue(WDAPIBatterie.sysEtatAlimentation(EN_CHARGE).getBoolean());
		// level not asked, or unknown information: empty string
		assertEquals("", WDAPIBatterie.sysEtatAlimentation(EN_CHARGE, false).getString());
		assertEquals("", WDAPIBatterie.sysEtatAlimentation(9).getString());
	}

	@Test
	public void miseEnVeilleSelonLaSource()
	{
		final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		assertFalse(runtime.isSilentMode());
		// setting for charging only: on battery it does not apply
		assertEquals(0, WDAPIBatterie.sysMiseEnVeille(EN_CHARGE_SECTEUR, 1).getInt());
		assertFalse(runtime.isSilentMode());
		// once charging, it does
		batterie.setIsCharging(true);
		WDAPIBatterie.sysMiseEnVeille(EN_CHARGE_SECTEUR, 1);
		assertTrue(runtime.isSilentMode());
		// back on battery, the battery setting (off) applies
		batterie.setIsCharging(false);
		WDAPIBatterie.sysMiseEnVeille(SUR_BATTERIE, 0);
		assertFalse(runtime.isSilentMode());
		WDAPIBatterie.sysMiseEnVeille(SUR_BATTERIE, 1);
		assertTrue(runtime.isSilentMode());
	}
}
