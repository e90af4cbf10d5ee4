/*
 * Checks that telemetry calls do nothing harmful when telemetry has not started. Each test starts
 * the runtime first. Activating, adding records, identifying a user and deactivating must all run
 * without throwing, and the active flag must stay false before and after. Parameter reads, with or
 * without a value, answer the runtime's NULL object.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Telemetry (Telemetrie* functions): without the native library the telemetry never starts, so it is never active
 * and what is added to it is dropped without error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITelemetrieTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void neverActiveWithoutTheLibrary()
	{
		// Activation cannot start the telemetry here, so the following additions go nowhere.
		WDAPITelemetrie.telemetrieActive("1.0");
		assertFalse(WDAPITelemetrie.telemetrieEstActive().getBoolean());
		WDAPITelemetrie.telemetrieAjoutePassage("Accueil", "ouverture");
		WDAPITelemetrie.telemetrieAjouteMesure("Accueil", "prix", 12L);
		WDAPITelemetrie.telemetrieIdentifieUtilisateur("abc");
		WDAPITelemetrie.telemetrieDesactive();
		assertFalse(WDAPITelemetrie.telemetrieEstActive().getBoolean());
	}

	@Test
	public void parametersAreNullWhenNotStarted()
	{
		// Compared by identity: the result must be the shared NULL instance itself, not a copy of
		// it.
		assertTrue(WDAPITelemetrie.telemetrieParametre(1) == WDObjet.NULL);
		assertTrue(WDAPITelemetrie.telemetrieParametre(1, new WDChaine("x")) == WDObjet.NULL);
	}
}
