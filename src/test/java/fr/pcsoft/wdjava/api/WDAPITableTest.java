package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.table.colonne.WDColonneLibelle;
import fr.pcsoft.wdjava.ui.font.StaticFont;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A table with two columns as a window declares it, filled, sorted, searched and read back through WDAPITable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITableTest
{
	private WDTable table;
	private WDColonneLibelle nom;
	private WDColonneLibelle ville;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		ActivityContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		table = new WDTable()
		{
			{
				// as the generated table describes itself before its columns are added
				final StaticFont police = creerPolice_GEN("Roboto", 10, 0);
				setPoliceColonne(police);
				setStyleEnteteColonne(10, 1, null, police, 0xEEEEEE);
			}

			@Override
			protected int getIdEnteteAt(int nCellule, int nNoCol)
			{
				return 0;
			}

			@Override
			protected String getLibelleEnteteFromId(int nIDEntete)
			{
				return "";
			}
		};
		table.setNom("TABLE_CLIENT");
		nom = new WDColonneLibelle();
		nom.setNom("COL_NOM");
		ville = new WDColonneLibelle();
		ville.setNom("COL_VILLE");
		table.ajouterColonne("COL_NOM", nom);
		table.ajouterColonne("COL_VILLE", ville);
		nom.terminerInitialisation();
		ville.terminerInitialisation();
		table.terminerInitialisation();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	@Test
	public void filledSortedAndRead()
	{
		assertEquals(1, WDAPITable.tableAjouteLigne(table, new Object[] { "Martin", "Lyon" }).getInt());
		assertEquals(2, WDAPITable.tableAjouteLigne(table, new Object[] { "Bernard", "Paris" }).getInt());
		assertEquals(3, WDAPITable.tableAjouteLigne(table, new Object[] { "Durand", "Nantes" }).getInt());
		assertEquals(3, WDAPITable.tableOccurrence(table).getInt());
		assertEquals("Paris", ville.get(2).getString());

		// TableTrie(TABLE, Vrai): every visible column, ascending, the first column first
		assertTrue(WDAPITable.tableTrie(table, new WDBooleen(true)).getBoolean());
		assertEquals("Bernard", nom.get(1).getString());
		assertEquals("Durand", nom.get(2).getString());
		assertEquals("Martin", nom.get(3).getString());
		assertEquals("Lyon", ville.get(3).getString());
		assertEquals("COL_NOM\tCOL_VILLE", WDAPITable.tableColonnesTriees(table).getString());

		// TableModifie on a column writes one cell; TableCherche finds the row (from 1)
		WDAPITable.tableModifie(ville, "Lille", 1);
		assertEquals("Lille", ville.get(1).getString());
		assertEquals(2, WDAPITable.tableCherche(nom, "Durand", 1, 0).getInt());

		WDAPITable.tableSupprime(table, 1);
		assertEquals(2, WDAPITable.tableOccurrence(table).getInt());
		assertEquals("Durand", nom.get(1).getString());
	}

	@Test
	public void sortSearchAndFilterRules()
	{
		WDAPITable.tableAjouteLigne(table, new Object[] { "martin", "Lyon" });
		WDAPITable.tableAjouteLigne(table, new Object[] { "Bernard", "Paris" });
		WDAPITable.tableAjouteLigne(table, new Object[] { "durand", "Lyon" });

		// column number from 1, negative: descending; text sorts ignore case
		assertTrue(table.sort(new int[] { -1 }));
		assertEquals("martin", nom.get(1).getString());
		assertEquals("durand", nom.get(2).getString());
		assertEquals("Bernard", nom.get(3).getString());
		assertEquals("-COL_NOM", WDAPITable.tableColonnesTriees(table).getString());

		// generic search (1) ignores case and matches the start; exact search (0) does not; start row from 1
		assertEquals(2, WDAPITable.tableCherche(nom, "DUR", 1, 1).getInt());
		assertEquals(-1, WDAPITable.tableCherche(nom, "DUR", 1, 0).getInt());
		assertEquals(-1, WDAPITable.tableCherche(nom, "mar", 2, 1).getInt());

		// a filter keeps the matching rows only, until it is cancelled
		table.filter(ville, 31978, "yo", true);
		assertEquals(2, WDAPITable.tableOccurrence(table).getInt());
		assertEquals("durand", nom.get(2).getString());
		table.cancelFilter();
		assertEquals(3, WDAPITable.tableOccurrence(table).getInt());

		assertTrue(table.cancelSort());
		assertEquals("", WDAPITable.tableColonnesTriees(table).getString());
	}
}
