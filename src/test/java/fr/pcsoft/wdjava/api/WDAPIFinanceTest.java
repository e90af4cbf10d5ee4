package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Financial functions (Fin*) on a loan of 1200 at 1% per period over 12 periods, then the spreadsheet sign
 * conventions and the errors of FinErreur.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIFinanceTest
{
	private static final double VERSEMENT = 106.61854641400993;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void loanOf1200()
	{
		assertEquals(VERSEMENT, WDAPIFinance.finValRemboursement(0.01, 12, 1200).getDouble(), 1e-9);
		assertEquals(0.01, WDAPIFinance.finTauxInteret(12, VERSEMENT, 1200).getDouble(), 1e-7);
		assertEquals(12.0, WDAPIFinance.finNbVersement(0.01, VERSEMENT, 1200).getDouble(), 1e-7);
		// interest of the first period: 1% of the whole loan
		assertEquals(12.0, WDAPIFinance.finInteretPeriode(0.01, 1200, 1, 12).getDouble(), 1e-9);

		// amortization table: one row per period, nothing left to pay at the end
		assertTrue(WDAPIFinance.finAmortissement("Tableau", 12, 0.01, 1200).getBoolean());
		assertEquals(12, WDAPIMatrice.matNbLigne("Tableau").getInt());
		assertEquals(12.0, WDAPIMatrice.matLit("Tableau", 1, 2).getDouble(), 1e-9);
		assertEquals(0.0, WDAPIMatrice.matLit("Tableau", 12, 4).getDouble(), 1e-6);
	}

	@Test
	public void valuesAndDepreciation()
	{
		// money paid and received have opposite signs
		assertEquals(1628.894626777442, WDAPIFinance.finValFuture(0.05, 0, 10, -1000, 0).getDouble(), 1e-6);
		assertEquals(272.324802937048, WDAPIFinance.finValActuelle(0.05, -100, 3, 0, 0).getDouble(), 1e-6);
		assertEquals(300.0, WDAPIFinance.finAmortissementLineaire(1000, 100, 3).getDouble(), 1e-9);
		// declining balance at rate 2/4: 500, then 250
		assertEquals(250.0, WDAPIFinance.finAmortissementDegressif(1000, 0, 4, 2, 2).getDouble(), 1e-9);
		assertEquals(0, WDAPIFinance.finErreur().getInt());
	}

	@Test
	public void errors()
	{
		assertEquals(0.0, WDAPIFinance.finAmortissementLineaire(1000, 100, 0).getDouble(), 0.0);
		assertNotEquals(0, WDAPIFinance.finErreur().getInt());
		// a payment that does not cover the interest never repays the loan
		assertEquals(0.0, WDAPIFinance.finNbVersement(0.1, 10, 1200).getDouble(), 0.0);
		assertNotEquals(0, WDAPIFinance.finErreur().getInt());
		// the next calculation resets the error
		WDAPIFinance.finAmortissementLineaire(1000, 100, 3);
		assertEquals(0, WDAPIFinance.finErreur().getInt());
	}
}
