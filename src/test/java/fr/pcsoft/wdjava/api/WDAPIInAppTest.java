/*
 * Starts the runtime before each test, then calls the in-app entry points with the same callback
 * procedure name and expects False from each, without any store being reached. A second test
 * builds billing errors directly and checks that each error reports the code it was built with.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.inappbilling.BillingException;
import fr.pcsoft.wdjava.inappbilling.WDIABProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In-app purchases (inApp* functions): on a device that is taken for an emulator (as here), no store is asked and
 * every function answers False, its error kept in the call context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIInAppTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void noStoreOnAnEmulator()
	{
		// The callback is given by name only, as one string shared by all five calls.
		final WDChaine retour = new WDChaine("ProcRetour");
		assertFalse(WDAPIInApp.inAppListeAchat(retour).getBoolean());
		assertFalse(WDAPIInApp.inAppListeAchat(retour, 1).getBoolean());
		assertFalse(WDAPIInApp.inAppListeInfoProduit(new WDChaine("produit.1"), retour).getBoolean());
		assertFalse(WDAPIInApp.inAppConsommeProduit(new WDChaine("produit.1"), "jeton", retour).getBoolean());
		assertFalse(WDAPIInApp.inAppAcheteProduit(new WDIABProduct(), retour).getBoolean());
	}

	@Test
	public void billingErrorsKeepTheirCode()
	{
		assertEquals(BillingException.CODE_ANNULE, new BillingException("achat", BillingException.CODE_ANNULE).getCode());
		assertEquals(BillingException.CODE_ERREUR_RECU, new BillingException("achat", BillingException.CODE_ERREUR_RECU).getCode());
		// An error built without a code reports 0.
		assertEquals(0, new BillingException("achat").getCode());
	}
}
