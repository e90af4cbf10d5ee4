/*
 * Runs a list field's browse the way generated code does, through WDParcoursChamp.pourTout, and
 * records the index that each step writes into the variable. Before each test, setUp starts the
 * runtime and installs an activity, and tearDown clears it afterwards. liste builds the field and
 * parcourir drives the browse to its end.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * POUR TOUT on a list field (WDParcoursChamp, as the generated code runs it): every row in order, or only the
 * selected rows; a combo cannot be browsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDListeParcoursTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	/**
	 * Each element is passed as both arguments of ajouterElement, so n strings give n rows,
	 * numbered 1 to n in the order given.
	 */
	private static WDListe liste(String... elements)
	{
		final WDListe liste = new WDListe();
		for (String element : elements)
		{
			liste.ajouterElement(element, element);
		}
		return liste;
	}

	/**
	 * The variable is read after each true testParcours, so the result lists every index visited,
	 * in order; finParcours is called once the loop stops.
	 */
	private static List<Integer> parcourir(IWDParcours parcours, WDEntier4 variable)
	{
		final List<Integer> vus = new ArrayList<Integer>();
		while (parcours.testParcours())
		{
			vus.add(variable.getInt());
		}
		parcours.finParcours();
		return vus;
	}

	@Test
	public void everyRowInOrderThenOnlyTheSelection()
	{
		final WDListe liste = liste("un", "deux", "trois");
		final WDEntier4 indice = new WDEntier4();
		assertEquals(Arrays.asList(1, 2, 3), parcourir(WDParcoursChamp.pourTout(liste, indice), indice));

		liste.setValeur(new WDEntier4(2));
		final WDEntier4 compteur = new WDEntier4();
		// With a counter and 4, only the selected row 2 is visited, and the counter ends at 1.
		assertEquals(Arrays.asList(2), parcourir(WDParcoursChamp.pourTout(liste, indice, compteur, 4), indice));
		assertEquals(1, compteur.getInt());

		// no selection, no row
		liste.setValeur(new WDEntier4(0));
		// Value 0 leaves nothing selected, so no row is visited; null is accepted in place of the
		// counter.
		assertEquals(Arrays.asList(), parcourir(WDParcoursChamp.pourTout(liste, indice, null, 4), indice));
	}

	@Test
	public void aComboIsNotBrowsed()
	{
		try
		{
			// pourTout itself must throw for a combo; fail is reached only if it returns.
			WDParcoursChamp.pourTout(new WDCombo(), new WDEntier4());
			fail("error expected");
		}
		catch (WDException e)
		{
			// expected: POUR TOUT does not apply to a combo
		}
	}
}
