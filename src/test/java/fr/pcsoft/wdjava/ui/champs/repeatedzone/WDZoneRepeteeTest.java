/*
 * Builds a repeated zone of two labels, each bound to an attribute by its value, then fills it
 * with TableControl calls and reads rows back through an attribute (nom.get(i)) or the row's
 * ItemRecord. setUp rebuilds the activity, the zone and both attributes before each test, so no
 * rows carry over between tests. One test shows the zone in the activity and compares the
 * RecyclerView's children with the model after the main looper runs.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.TableControl;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A repeated zone as a window declares it (fields, one attribute per field value), filled and read through the
 * Table* / ZoneRépétée* entry points (TableControl, indices from 1) and ZR[i].Attribut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDZoneRepeteeTest
{
	private Activity activite;
	private WDZoneRepeteeEx zone;
	private WDAttributZR nom;
	private WDAttributZR quantite;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		zone = new WDZoneRepeteeEx()
		{
		};
		final WDLibelle libelleNom = new WDLibelle();
		final WDLibelle libelleQuantite = new WDLibelle();
		zone.ajouterChamp("LIB_NOM", libelleNom);
		zone.ajouterChamp("LIB_QUANTITE", libelleQuantite);
		// The attributes are created after their fields are added; their order fixes the order of
		// a row's values: the first goes to ATT_NOM, the second to ATT_QUANTITE.
		nom = zone.creerAttribut("ATT_NOM", EWDPropriete.PROP_VALEUR, libelleNom);
		quantite = zone.creerAttribut("ATT_QUANTITE", EWDPropriete.PROP_VALEUR, libelleQuantite);
		zone.terminerInitialisation();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	@Test
	public void filledThenRead()
	{
		final TableControl table = zone;
		// _tableAjouteLigne returns the new row's index, here 1 and then 2; a value may be a plain
		// Java object or a WDEntier4.
		assertEquals(1, table._tableAjouteLigne(new Object[] { "pain", 2 }).getInt());
		assertEquals(2, table._tableAjouteLigne(new Object[] { "lait", new WDEntier4(6) }).getInt());
		// Inserting at 1 puts "sel" first and shifts pain to 2 and lait to 3; the tab-separated
		// line "riz\t4" becomes row 4, and its quantity reads back as the string "4".
		table._tableInsereLigne(1, new Object[] { "sel" });
		table._tableAjoute("riz\t4");

		// _tableOccurrence(0) is the row count: 3 rows added plus 1 inserted.
		assertEquals(4, table._tableOccurrence(0).getInt());
		assertEquals("sel", nom.get(1).getString());
		assertEquals("pain", nom.get(2).getString());
		assertEquals(6, quantite.get(3).getInt());
		assertEquals("4", quantite.get(4).getString());
		// a row given fewer values than attributes has no value for the others
		assertNull(((ItemRecord) zone.get(1)).getAttributeValue(quantite.getIndiceAttribut()));

		// a value written through ZR[i].ATTRIBUT lands in the row
		nom.get(4).setValeur(new WDChaine("orge"));
		assertEquals("orge", ((ItemRecord) zone.get(4)).getAttributeValue(nom.getIndiceAttribut()).getString());
	}

	@Test
	public void modifyMoveDeleteAndSelect() throws Exception
	{
		final TableControl table = zone;
		table._tableAjouteLigne(new Object[] { "a", 1 });
		table._tableAjouteLigne(new Object[] { "b", 2 });
		table._tableAjouteLigne(new Object[] { "c", 3 });

		table._tableModifieLigne(2, new Object[] { "B", 20 });
		assertEquals("B", nom.get(2).getString());
		assertEquals(20, quantite.get(2).getInt());

		// exchange (Integer.MIN_VALUE) then move
		table._tableDeplaceLigne(1, new WDEntier4(3), Integer.MIN_VALUE);
		// The exchange swaps rows 1 and 3, giving c, B, a.
		assertEquals("c", nom.get(1).getString());
		assertEquals("a", nom.get(3).getString());
		// With 0, moving row 3 to 1 shifts the rows in between down: a, c, B.
		table._tableDeplaceLigne(3, new WDEntier4(1), 0);
		assertEquals("a", nom.get(1).getString());
		assertEquals("c", nom.get(2).getString());

		// the selection follows the rows: the selected row moves up when a row before it is deleted
		table._tableSelectPlus(new int[] { 3 });
		// Selecting row 3 (B) also makes it the current row.
		assertEquals(3, table._tableSelect());
		assertEquals(3, zone.getIndiceElementCourant());
		// Deleting row 1 leaves c, B, so the selection follows B from 3 to 2.
		table._tableSupprime(1, false);
		assertEquals(2, table._tableOccurrence(0).getInt());
		assertEquals(2, table._tableSelect());
		assertEquals("B", nom.get(2).getString());

		table._tableSelectMoins();
		// With no selection left, _tableSelect returns -1.
		assertEquals(-1, table._tableSelect());
		table._tableSupprimeTout();
		assertEquals(0, table._tableOccurrence(0).getInt());
	}

	@Test
	public void theSelectionFollowsAMovedRow() throws Exception
	{
		final TableControl table = zone;
		table._tableAjouteLigne(new Object[] { "a", 1 });
		table._tableAjouteLigne(new Object[] { "b", 2 });
		table._tableAjouteLigne(new Object[] { "c", 3 });
		table._tableSelectPlus(new int[] { 1 });

		// "a", selected and current, moves to the end, then is exchanged with the first row: it stays selected
		table._tableDeplaceLigne(1, new WDEntier4(3), 0);
		// Moving a from 1 to 3 gives b, c, a, and both the selection and the current index follow
		// it to 3.
		assertEquals(3, table._tableSelect());
		assertEquals(3, zone.getIndiceElementCourant());
		// The exchange gives a, c, b, so the selection returns to 1 with a.
		table._tableDeplaceLigne(3, new WDEntier4(1), Integer.MIN_VALUE);
		assertEquals(1, table._tableSelect());
		assertEquals(1, zone.getIndiceElementCourant());
		assertEquals("a", nom.get(1).getString());
	}

	@Test
	public void theShownRowsFollowTheModel()
	{
		zone._tableAjouteLigne(new Object[] { "a", 1 });
		zone._tableAjouteLigne(new Object[] { "b", 2 });
		// The list view has no children until the container is in the activity and the main looper
		// has run.
		activite.setContentView(zone.getCompConteneur());
		ShadowLooper.idleMainLooper();
		final RecyclerView vue = (RecyclerView) zone.getListView();
		assertEquals(Arrays.asList("a", "b"), lignesAffichees(vue));

		// Delete gives b, add gives b, c, and row 1 is then rewritten with a name only; the view
		// is checked after the looper runs.
		zone._tableSupprime(1, false);
		zone._tableAjouteLigne(new Object[] { "c", 3 });
		zone._tableModifieLigne(1, new Object[] { "B" });
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("B", "c"), lignesAffichees(vue));
	}

	/**
	 * Valeur de l'attribut NOM de chaque répétition affichée, dans l'ordre d'affichage.
	 */
	private List<String> lignesAffichees(RecyclerView vue)
	{
		final List<String> lignes = new ArrayList<String>();
		// Only the children laid out are read, in child order; each is a repetition view whose
		// record holds the NOM value.
		for (int i = 0; i < vue.getChildCount(); i++)
		{
			final ItemRecord item = ((WDAbstractZRRenderer.AbstractRepetitionView) vue.getChildAt(i)).getItem();
			lignes.add(item.getAttributeValue(nom.getIndiceAttribut()).getString());
		}
		return lignes;
	}

	@Test
	public void anIndexOutsideTheRowsIsAnError()
	{
		zone._tableAjouteLigne(new Object[] { "seul" });
		try
		{
			// The zone has one row, so index 5 raises a WDException.
			zone._tableSupprime(5, false);
			fail("error expected");
		}
		catch (WDException e)
		{
			// expected: there is no row 5
		}
		// The failed delete leaves the row count at 1.
		assertEquals(1, zone._tableOccurrence(0).getInt());
	}
}
