package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.etat.WDEtat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Report functions (i* of reports): a print chain (iEnchainementAjoute / iEnchainementImprime) prints its reports
 * once each, in the order they were added, with their own parameters, and is empty afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIEtatTest
{
	/** Reports printed, in order, with the first parameter they got. */
	private static final List<String> imprimes = new ArrayList<String>();

	/** A report that only notes that it was printed. */
	private static final class EtatTest extends WDEtat
	{
		private final String nom;

		EtatTest(String nom)
		{
			this.nom = nom;
		}

		@Override
		protected int getIdWDE()
		{
			return 0;
		}

		@Override
		public WDProjet getProjet()
		{
			return null;
		}

		@Override
		public IWDEnsembleElement getEnsemble()
		{
			return null;
		}

		@Override
		public int getModeContexteHF()
		{
			return 0;
		}

		@Override
		public synchronized WDObjet print(WDObjet... parametres)
		{
			imprimes.add(nom + (parametres.length > 0 ? "(" + parametres[0].getString() + ")" : ""));
			return null;
		}
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		imprimes.clear();
	}

	@Test
	public void chainPrintsInOrderThenEmpties()
	{
		WDAPIEtat.iEnchainementAjoute(new EtatTest("Factures"), new WDChaine("2026"));
		WDAPIEtat.iEnchainementAjoute(new EtatTest("Clients"));
		WDAPIEtat.iEnchainementImprime();
		assertEquals(2, imprimes.size());
		assertEquals("Factures(2026)", imprimes.get(0));
		assertEquals("Clients", imprimes.get(1));

		// printing again prints nothing: the chain was emptied
		WDAPIEtat.iEnchainementImprime();
		assertEquals(2, imprimes.size());
	}

	@Test
	public void emptyChainPrintsNothing()
	{
		WDAPIEtat.iEnchainementImprime();
		assertSame(0, imprimes.size());
	}
}
