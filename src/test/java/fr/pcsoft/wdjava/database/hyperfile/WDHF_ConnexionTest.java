package fr.pcsoft.wdjava.database.hyperfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Data files on a connection: the runtime opens the connection of its type (Android's SQLite, MariaDB, PostgreSQL
 * through their JDBC drivers), opens a described file on it (HOuvre), reads rows of a query whose values are
 * parameters into the file's cursor, reads the file in an item's order, and files the engine's errors (unknown
 * table, duplicate key, refused login) as the HF context's last error. The servers are read from system
 * properties or the environment (calculprix.mariadb.host / CALCULPRIX_MARIADB_HOST, and .port, .user, .password,
 * .database; the same with postgresql), with loopback defaults: user, password and database "calculprix".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDHF_ConnexionTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: it allows the automatic creation of a missing table
		RuntimeSupport.createMainProject();
		// the HF context of the call, as the project's would be
		ContextRegistry.getInstance().setContext(HFSessionContext.class, WDHF_Contexte.CREATOR.create());
	}

	private static String reglage(String serveur, String cle, String defaut)
	{
		String valeur = System.getProperty("calculprix." + serveur + "." + cle);
		if (valeur == null)
		{
			valeur = System.getenv(("CALCULPRIX_" + serveur + "_" + cle).toUpperCase());
		}
		return valeur != null && !valeur.equals("") ? valeur : defaut;
	}

	/** The connection to a server, described as the project describes it, and known to the HF context. */
	private static WDHF_Connexion connexion(String nom, int type, String serveur, String port, String motDePasse)
	{
		WDHF_Connexion cx = new WDHF_Connexion(nom, type);
		if (type == WDHF_Connexion.ACCES_SQLITE)
		{
			cx.setValue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "calculprix.db").getAbsolutePath());
		}
		else
		{
			cx.setValue(reglage(serveur, "host", "127.0.0.1") + ":" + reglage(serveur, "port", port));
			cx.setLast(reglage(serveur, "database", "calculprix"));
			cx.setUser(reglage(serveur, "user", "calculprix"));
			cx.setPassword(motDePasse != null ? motDePasse : reglage(serveur, "password", "calculprix"));
		}
		WDHF_Contexte.getCurrent().addConnexion(cx);
		return cx;
	}

	/** The file PRODUIT, described with its item NOM, on the connection (HChangeConnexion). */
	private static ClauseParser fichier(WDHF_Connexion cx)
	{
		ClauseParser f = new ClauseParser("PRODUIT");
		HFField nom = new HFField("NOM", HFField.TYPE_TEXTE);
		nom.setSize(40);
		f.addRubrique(nom);
		WDHF_Contexte.getCurrent().addHf(f);
		f.setConnexion(cx.getName());
		return f;
	}

	private static void fichierLuSur(WDHF_Connexion cx)
	{
		assertTrue(cx.getUrl() + ": " + cx.getDriver().getErrorMessage(), cx.ouvrir(true, null));
		ClauseParser f = fichier(cx);
		JdbcDialect d = cx.getDriver();
		// the table under the name by which the runtime reads the file
		String table = f.getNomAffiche(true, d);
		assertTrue(d.executeStatement("DROP TABLE IF EXISTS " + table, null));
		assertTrue(d.getErrorMessage(), d.executeStatement("CREATE TABLE " + table + " (NOM VARCHAR(40), PRIX DOUBLE PRECISION)", null));
		String ajout = "INSERT INTO " + table + " (NOM, PRIX) VALUES (?, ?)";
		assertTrue(d.executeStatement(ajout, new Object[] { "pomme", 2.5 }));
		assertTrue(d.executeStatement(ajout, new Object[] { "abricot", 4.0 }));
		assertTrue(d.executeStatement(ajout, new Object[] { "kiwi", 0.5 }));

		// HOuvre: the file is found on the connection
		assertTrue(d.getErrorMessage(), f.openOrCreate("PRODUIT", 0));

		// the rows of a query with a parameter, read into the file's cursor in the order asked
		HFField nom = f.getItem("NOM");
		assertTrue(d.executeQuery(d.buildSelect(table, "NOM", "PRIX > ?", "PRIX", 0), new Object[] { 1.0 }));
		RowCursor curseur = new RowCursor(nom, 0);
		curseur.setPosition(-1);
		assertEquals(2, d.fetchRows(f, curseur));
		assertEquals("pomme", curseur.next(f)[0].toString());
		assertEquals("abricot", curseur.next(f)[0].toString());
		assertNull(curseur.next(f));
		assertEquals(2L, d.queryLong("SELECT COUNT(*) FROM " + table + " WHERE PRIX < ?", new Object[] { 3.0 }));

		f.setConnexion("");
		cx.close(WDHF_Contexte.getCurrent());
		assertFalse(cx.isOpen());
	}

	@Test
	public void fileOnAndroidSQLite()
	{
		fichierLuSur(connexion("CX_SQLITE", WDHF_Connexion.ACCES_SQLITE, null, null, null));
	}

	@Test
	public void fileOnMariaDB()
	{
		fichierLuSur(connexion("CX_MARIADB", WDHF_Connexion.ACCES_MYSQL, "mariadb", "3306", null));
	}

	@Test
	public void fileOnPostgreSQL()
	{
		fichierLuSur(connexion("CX_POSTGRESQL", WDHF_Connexion.ACCES_POSTGRESQL, "postgresql", "5432", null));
	}

	/** A connection to each engine: Android's SQLite, MariaDB and PostgreSQL. */
	private WDHF_Connexion[] connexions()
	{
		return new WDHF_Connexion[] {
			connexion("CX_SQLITE", WDHF_Connexion.ACCES_SQLITE, null, null, null),
			connexion("CX_MARIADB", WDHF_Connexion.ACCES_MYSQL, "mariadb", "3306", null),
			connexion("CX_POSTGRESQL", WDHF_Connexion.ACCES_POSTGRESQL, "postgresql", "5432", null) };
	}

	/**
	 * HLitPremier, HLitSuivant, HLitDernier and HLitPrécédent on an item of a file on each engine: the file reads its
	 * rows in the item's order with a query it builds itself, gives them one a call, and fails past the last.
	 */
	@Test
	public void readsInTheItemsOrder()
	{
		for (WDHF_Connexion cx : connexions())
		{
			assertTrue(cx.getUrl(), cx.ouvrir(true, null));
			ClauseParser f = fichier(cx);
			JdbcDialect d = cx.getDriver();
			String table = d.getTableName(f);
			d.executeStatement("DROP TABLE IF EXISTS " + table, null);
			assertTrue(d.executeStatement("CREATE TABLE " + table + " (NOM VARCHAR(40))", null));
			for (String valeur : new String[] { "pomme", "abricot", "kiwi" })
			{
				assertTrue(d.executeStatement("INSERT INTO " + table + " (NOM) VALUES (?)", new Object[] { valeur }));
			}
			HFField nom = f.getItem("NOM");

			// HLitPremier, then HLitSuivant until no row is left
			assertTrue(cx.getUrl() + ": " + d.getErrorMessage(), f.readRubrique(nom, true, true, 0));
			assertEquals("abricot", nom.getValeur().getString());
			assertTrue(f.fetch(nom, true, true, 1, 1));
			assertEquals("kiwi", nom.getValeur().getString());
			assertTrue(f.fetch(nom, true, true, 1, 1));
			assertEquals("pomme", nom.getValeur().getString());
			assertFalse(f.fetch(nom, true, true, 1, 1));

			// HLitDernier, then HLitPrécédent
			assertTrue(cx.getUrl() + ": " + d.getErrorMessage(), f.readRubrique(nom, false, true, 0));
			assertEquals("pomme", nom.getValeur().getString());
			assertTrue(f.fetch(nom, false, true, 1, 1));
			assertEquals("kiwi", nom.getValeur().getString());
			cx.close(WDHF_Contexte.getCurrent());
		}
	}

	/** Errors of each engine are filed under the runtime's classes, with the connection they came from. */
	@Test
	public void engineErrorsBecomeTheContextsLastError()
	{
		for (WDHF_Connexion cx : connexions())
		{
			assertTrue(cx.getUrl(), cx.ouvrir(true, null));
			ClauseParser f = fichier(cx);
			JdbcDialect d = cx.getDriver();

			// a table that is not there
			assertFalse(d.executeQuery("SELECT NOM FROM " + d.quoteName("ABSENT"), (Object[]) null));
			f.reportConnectionError(cx, "");
			assertEquals(cx.getUrl(), JdbcDialect.ERREUR_TABLE_INCONNUE, WDHF_Contexte.getCurrent().getRecordset().getCode());
			assertEquals(cx.getName(), WDHF_Contexte.getCurrent().getRecordset().getLinkInfo());

			// a duplicate in a unique column
			String table = d.getTableName(f);
			d.executeStatement("DROP TABLE IF EXISTS " + table, null);
			assertTrue(d.executeStatement("CREATE TABLE " + table + " (NOM VARCHAR(40) UNIQUE)", null));
			assertTrue(d.executeStatement("INSERT INTO " + table + " (NOM) VALUES (?)", new Object[] { "pomme" }));
			assertFalse(d.executeStatement("INSERT INTO " + table + " (NOM) VALUES (?)", new Object[] { "pomme" }));
			f.reportConnectionError(cx, "");
			assertEquals(cx.getUrl(), JdbcDialect.ERREUR_INTEGRITE, WDHF_Contexte.getCurrent().getRecordset().getCode());
			cx.close(WDHF_Contexte.getCurrent());
		}

		// a server that refuses the login: no connection
		WDHF_Connexion refusee = connexion("CX_REFUSEE", WDHF_Connexion.ACCES_POSTGRESQL, "postgresql", "5432", "pas-le-mot-de-passe");
		assertFalse(refusee.ouvrir(true, null));
		fichier(refusee).reportConnectionError(refusee, "");
		assertEquals(JdbcDialect.ERREUR_CONNEXION, WDHF_Contexte.getCurrent().getRecordset().getCode());
	}

	/** A table of three prices on Android's SQLite. */
	private static JdbcDialect prixSurSQLite()
	{
		WDHF_Connexion cx = connexion("CX_SQLITE", WDHF_Connexion.ACCES_SQLITE, null, null, null);
		assertTrue(cx.ouvrir(true, null));
		JdbcDialect d = cx.getDriver();
		d.executeStatement("DROP TABLE IF EXISTS ARTICLE", null);
		assertTrue(d.executeStatement("CREATE TABLE ARTICLE (NOM VARCHAR(40), PRIX DOUBLE PRECISION)", null));
		for (Object[] ligne : new Object[][] { { "pomme", 2.5 }, { "abricot", 4.0 }, { "kiwi", 0.5 } })
		{
			assertTrue(d.executeStatement("INSERT INTO ARTICLE (NOM, PRIX) VALUES (?, ?)", ligne));
		}
		return d;
	}

	/** On a device whose language is Turkish, a query written in lower case is still run as a query on SQLite. */
	@Test
	public void lowerCaseQueryOnSQLiteInTurkish()
	{
		JdbcDialect d = prixSurSQLite();
		Locale langue = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try
		{
			assertEquals(2L, d.queryLong("with chers as (select NOM from ARTICLE where PRIX > ?) select count(*) from chers", new Object[] { 1.0 }));
		}
		finally
		{
			Locale.setDefault(langue);
		}
	}

	/** On SQLite, a number given as parameter is compared as a number, also with a computed value. */
	@Test
	public void numberParameterOnSQLiteComparedAsANumber()
	{
		JdbcDialect d = prixSurSQLite();
		assertEquals(2L, d.queryLong("SELECT COUNT(*) FROM ARTICLE WHERE PRIX * 2 > ?", new Object[] { 2.0 }));
	}

	/** The count of a file's records on a connection is asked of the file's table. */
	@Test
	public void countAskedOfTheFilesTable()
	{
		WDHF_Connexion cx = connexion("CX_SQLITE", WDHF_Connexion.ACCES_SQLITE, null, null, null);
		assertTrue(cx.ouvrir(true, null));
		ClauseParser f = fichier(cx);
		JdbcDialect d = cx.getDriver();
		d.executeStatement("DROP TABLE IF EXISTS " + d.getTableName(f), null);
		assertTrue(d.executeStatement("CREATE TABLE " + d.getTableName(f) + " (NOM VARCHAR(40))", null));
		f.lookupId(0, "", f.getItem("NOM"), false);
		assertEquals("", d.getErrorMessage());
	}

	/** A locator written to a stream is read back from it. */
	@Test
	public void locatorReadBack() throws Exception
	{
		HFLocator locator = new HFLocator(7L);
		locator.setLabel("NOM");
		HFLocator lu = (HFLocator) relu(locator);
		assertEquals("NOM", lu.getLabel());
		assertEquals(7L, lu.getHandle());
		HFNamedLocator colonne = new HFNamedLocator(8L);
		colonne.setLabel("PRIX");
		colonne.setTitle("Prix");
		assertEquals("Prix", ((HFNamedLocator) relu(colonne)).getTitle());
	}

	/** The object written to a stream, read back from it. */
	private static Object relu(Object objet) throws Exception
	{
		ByteArrayOutputStream flux = new ByteArrayOutputStream();
		ObjectOutputStream sortie = new ObjectOutputStream(flux);
		sortie.writeObject(objet);
		sortie.close();
		return new ObjectInputStream(new ByteArrayInputStream(flux.toByteArray())).readObject();
	}

	/** A cursor copied for another item keeps filtering on its own item. */
	@Test
	public void copiedCursorKeepsItsItem()
	{
		RowCursor curseur = new RowCursor(new HFField("JOUR", HFField.TYPE_DATE), 0);
		curseur.setFilter("2024-05-01");
		RowCursor copie = curseur.copyWith(new HFField("NOM"));
		Timestamp jour = Timestamp.valueOf("2024-05-01 00:00:00");
		assertTrue(curseur.matchesFilter(jour));
		assertFalse(copie.matchesFilter(jour));
	}

	/** A decimal value is written into SQL with all its digits. */
	@Test
	public void decimalValueKeepsItsDigits()
	{
		JdbcDialect d = connexion("CX_SQLITE", WDHF_Connexion.ACCES_SQLITE, null, null, null).getDriver();
		assertEquals("12345678901234567.89", d.formatValue(new HFField("PRIX", 41), new BigDecimal("12345678901234567.89"), 0));
	}

	/** A query freed by its name written with capitals is no longer known to the context. */
	@Test
	public void queryFreedByItsNameInCapitals()
	{
		WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
		contexte.addRequete(new RequeteHF("REQ_Prix"));
		contexte.libererRequete("REQ_Prix");
		assertNull(contexte.getRequete("REQ_Prix"));
	}
}
