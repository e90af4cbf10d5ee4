/*
 * Runs SQL over JDBC for the file layer and builds the SQL text that dialects share.
 * openConnection closes any earlier connection, completes the URL and opens it. executeQuery holds
 * one statement and one result set at a time; setFlag, getIntegerOption, fetchRows, sliceArray and
 * queryLong read from that result, and fetchRows, sliceArray and queryLong close it once done.
 * Most SQL failures are recorded by memoriserErreur, and successful opens and executions clear the
 * error state through reset. Subclasses override the URL prefix, the identifier quote, the type
 * names, error-code mapping and value-conversion hooks.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlRequeteBuilder;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.RowCursor;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Accès à une base de données par JDBC (SQLite d'Android, MariaDB/MySQL, PostgreSQL) : connexion, exécution des ordres SQL
 * (les valeurs sont passées en paramètres), lecture des lignes vers les curseurs des fichiers,
 * et génération du SQL commune aux dialectes.
 */
public abstract class JdbcDialect extends SqlQueryBuilder
{
	// Classes des pilotes JDBC selon le préfixe de l'URL
	private static final String[][] PILOTES = {
		{ "jdbc:mariadb:", "org.mariadb.jdbc.Driver" },
		{ "jdbc:mysql:", "org.mariadb.jdbc.Driver" },
		{ "jdbc:postgresql:", "org.postgresql.Driver" },
	};

	// Classes d'erreur (getSize) remontées par reportConnectionError
	public static final int ERREUR_AUCUNE = 0;
	public static final int ERREUR_CONNEXION = 1;
	public static final int ERREUR_TABLE_INCONNUE = 70018;
	public static final int ERREUR_INTEGRITE = 3;

	/**
	 * Null whenever no connection is open; in that state getSize reports ERREUR_CONNEXION and the
	 * execution methods return false.
	 */
	protected Connection connection = null;
	protected int errorCode = 0;
	protected String errorMessage = "";
	private String etatSQL = "";

	private String motDePasse = "";
	/**
	 * Only one statement and one result set are held; each new execution first closes the previous
	 * pair through fermerResultat.
	 */
	private Statement instruction = null;
	private ResultSet resultat = null;
	/**
	 * Last value read by lireColonne, which getValue returns.
	 */
	private Object derniereValeur = null;
	/**
	 * Set by each successful executeStatement and cleared by flush; isDirty reads it.
	 */
	private boolean modifie = false;
	private boolean lectureSeule = false;

	protected JdbcDialect()
	{
	}

	//////////////////////////////////////////////////////////////////////
	// Connexion
	//////////////////////////////////////////////////////////////////////

	public void setMotDePasse(String motDePasse)
	{
		// A null password becomes an empty string. openConnection hands this field to the driver,
		// so it has to be set before opening.
		this.motDePasse = motDePasse != null ? motDePasse : "";
	}

	/**
	 * Ouvre la connexion JDBC ; l'URL est complétée par le préfixe du dialecte si besoin.
	 */
	public boolean openConnection(String url, String type, String compte, String serveur, String base)
	{
		// Closing first releases any earlier connection and pending result, so a failed reopen
		// leaves connection null rather than keeping the old one.
		close();
		String liaison = url;
		if (!liaison.toLowerCase().startsWith("jdbc:"))
		{
			liaison = getUrlPrefix() + liaison;
			if (base != null && !base.equals("") && !liaison.endsWith("/" + base))
			{
				liaison += "/" + base;
			}
		}
		// The driver class has to be loaded before DriverManager can resolve the URL.
		chargerPilote(liaison);
		try
		{
			// SQLite : base locale d'Android ; autres bases : pilote JDBC de l'URL
			connection = liaison.startsWith(SQLiteJdbc.PREFIXE_URL) ? SQLiteJdbc.ouvrir(liaison)
					: DriverManager.getConnection(liaison, compte, motDePasse);
			// Every new connection starts in auto-commit mode, so isNested is false and flush
			// commits nothing until auto-commit is switched off.
			connection.setAutoCommit(true);
			// Clears any error state left by earlier failures.
			reset();
			return true;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, liaison);
			connection = null;
			return false;
		}
	}

	/**
	 * Ouvre la connexion puis fixe le niveau d'isolation des transactions.
	 */
	public boolean openWithIsolation(String serveur, String base, String compte, String motDePasse, String niveau)
	{
		// The password is stored in the field that openConnection passes to the driver, which is
		// why it is set before the call.
		setMotDePasse(motDePasse);
		return openConnection(serveur, niveau, compte, serveur, base);
	}

	/**
	 * Préfixe d'URL JDBC du dialecte.
	 */
	protected String getUrlPrefix()
	{
		// Prefix added to bare URLs; subclasses return their own prefix.
		return "jdbc:sqlite:";
	}

	private static void chargerPilote(String url)
	{
		// Only the first matching prefix is tried, and a URL that matches none loads no driver.
		for (String[] pilote : PILOTES)
		{
			if (url.startsWith(pilote[0]))
			{
				try
				{
					Class.forName(pilote[1]);
				}
				catch (ClassNotFoundException e)
				{
					// Le pilote peut déjà être enregistré auprès du DriverManager
				}
				return;
			}
		}
	}

	public void close()
	{
		// The statement and result set are closed before the connection that owns them.
		fermerResultat();
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				// A failure while closing is recorded, but the field is still cleared.
				memoriserErreur(e, "");
			}
			connection = null;
		}
	}

	@Override
	public boolean isReady()
	{
		// Checks only that a connection object exists; isOpen also asks the driver whether the
		// connection has been closed.
		return connection != null;
	}

	@Override
	public boolean isOpen()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	@Override
	public boolean isValid()
	{
		try
		{
			// A timeout of 0 lets the driver check the connection without a time limit.
			return connection != null && connection.isValid(0);
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	@Override
	public boolean isReadOnly()
	{
		return lectureSeule;
	}

	@Override
	public boolean isNested()
	{
		try
		{
			// A transaction is in progress when auto-commit is off.
			return connection != null && !connection.getAutoCommit();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	@Override
	public void flush()
	{
		try
		{
			// In auto-commit mode each statement is already committed, so only the modified flag
			// is cleared.
			if (connection != null && !connection.getAutoCommit())
			{
				connection.commit();
			}
			modifie = false;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, "");
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Erreurs
	//////////////////////////////////////////////////////////////////////

	private void memoriserErreur(SQLException e, String sql)
	{
		// mapErrorCode lets a dialect translate the vendor code. The inherited fields keep the raw
		// vendor code (count), the message (alias) and the SQL that failed (prefix).
		errorCode = mapErrorCode(e);
		errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "";
		etatSQL = e.getSQLState() != null ? e.getSQLState() : "";
		count = e.getErrorCode();
		alias = errorMessage;
		prefix = sql;
	}

	protected int mapErrorCode(SQLException e)
	{
		return e.getErrorCode();
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Classe de la dernière erreur : pas de connexion, table inexistante, contrainte violée, ou autre (0).
	 */
	@Override
	public int getSize()
	{
		// The checks run in order: no connection, then missing table, then constraint. SQL state
		// 42S02 or 42P01, or a message containing "no such table", gives ERREUR_TABLE_INCONNUE;
		// any SQL state in class 23, or a message mentioning a constraint, gives ERREUR_INTEGRITE.
		if (connection == null)
		{
			return ERREUR_CONNEXION;
		}
		if (etatSQL.equals("42S02") || etatSQL.equals("42P01") || errorMessage.toLowerCase().contains("no such table"))
		{
			return ERREUR_TABLE_INCONNUE;
		}
		if (etatSQL.startsWith("23") || errorMessage.toLowerCase().contains("constraint"))
		{
			return ERREUR_INTEGRITE;
		}
		return ERREUR_AUCUNE;
	}

	@Override
	public void reset()
	{
		// Resets the inherited state as well, then empties the error fields; count and prefix are
		// not cleared here.
		super.reset();
		errorCode = 0;
		errorMessage = "";
		etatSQL = "";
		alias = "";
	}

	//////////////////////////////////////////////////////////////////////
	// Exécution
	//////////////////////////////////////////////////////////////////////

	private void fermerResultat()
	{
		// Close errors are ignored and both fields are set to null in every case, so later calls
		// never reuse a closed statement.
		try
		{
			if (resultat != null)
			{
				resultat.close();
			}
			if (instruction != null)
			{
				instruction.close();
			}
		}
		catch (SQLException e)
		{
			// Fermeture : l'erreur n'a plus de suite
		}
		resultat = null;
		instruction = null;
	}

	private PreparedStatement preparer(String sql, Object[] valeurs) throws SQLException
	{
		// Values are bound by position starting at 1, so valeurs[0] fills the first "?"; a null
		// array binds nothing.
		PreparedStatement ps = connection.prepareStatement(sql);
		if (valeurs != null)
		{
			for (int i = 0; i < valeurs.length; i++)
			{
				ps.setObject(i + 1, valeurs[i]);
			}
		}
		return ps;
	}

	/**
	 * Exécute une requête de lecture ; son résultat est gardé pour les lectures qui suivent.
	 */
	public boolean executeQuery(String sql, Object[] valeurs)
	{
		// Any previous result is closed first, so only the latest query can be read.
		fermerResultat();
		if (connection == null)
		{
			// Without a connection the SQL is kept in prefix but no error code is set; getSize
			// then reports ERREUR_CONNEXION.
			prefix = sql;
			return false;
		}
		try
		{
			PreparedStatement ps = preparer(sql, valeurs);
			// Kept so that fermerResultat can close the statement later, after its result set has
			// been read.
			instruction = ps;
			// execute() returns false for an update count; resultat then stays null and readers
			// see no rows.
			if (ps.execute())
			{
				resultat = ps.getResultSet();
			}
			reset();
			return true;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, sql);
			return false;
		}
	}

	public boolean executeQuery(String sql, boolean silencieux)
	{
		return executeQuery(sql, (Object[]) null);
	}

	public boolean connect(String sql, boolean silencieux)
	{
		return executeQuery(sql, (Object[]) null);
	}

	public boolean execute(String sql, boolean silencieux)
	{
		return executeQuery(sql, (Object[]) null);
	}

	public boolean lancerRequete(String sql, boolean silencieux)
	{
		return executeQuery(sql, (Object[]) null);
	}

	public boolean executerRequete(String sql, boolean silencieux)
	{
		return executeQuery(sql, (Object[]) null);
	}

	/**
	 * Exécute un ordre de modification avec ses valeurs en paramètres.
	 */
	public boolean executeStatement(String sql, Object[] valeurs)
	{
		// Also closes any pending result set, so a read in progress is lost when a modification
		// runs.
		fermerResultat();
		if (connection == null)
		{
			prefix = sql;
			return false;
		}
		PreparedStatement ps = null;
		try
		{
			ps = preparer(sql, valeurs);
			ps.executeUpdate();
			// Marks uncommitted changes for isDirty until flush runs.
			modifie = true;
			reset();
			return true;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, sql);
			return false;
		}
		finally
		{
			// The statement is always closed here. A failure to close overwrites the recorded
			// error without changing the value returned.
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{
					memoriserErreur(e, sql);
				}
			}
		}
	}

	public boolean executeUpdate(String sql)
	{
		return executeStatement(sql, null);
	}

	@Override
	public boolean bindArguments(String sql, Object[] valeurs)
	{
		return executeStatement(sql, valeurs);
	}

	@Override
	public boolean matchesPattern(String sql, int debut, Object[] valeurs)
	{
		return executeStatement(sql, valeurs);
	}

	@Override
	public boolean hasOption(String sql, int option)
	{
		return executeStatement(sql, null);
	}

	/**
	 * Exécute une requête de lecture ; avec premiereLigne, se place sur sa première ligne.
	 */
	@Override
	public boolean setFlag(String sql, boolean premiereLigne)
	{
		if (!executeQuery(sql, (Object[]) null))
		{
			return false;
		}
		// With premiereLigne, the cursor moves to the first row and the result says whether such a
		// row exists. Without it, the result stays before the first row for later reads.
		if (premiereLigne && resultat != null)
		{
			try
			{
				return resultat.next();
			}
			catch (SQLException e)
			{
				memoriserErreur(e, sql);
				return false;
			}
		}
		return true;
	}

	/**
	 * Valeur entière d'une colonne de la ligne courante du résultat (première ligne si demandé).
	 */
	@Override
	public Integer getIntegerOption(int colonne, boolean surPremiereLigne)
	{
		// Number values are truncated to an int (3.9 gives 3). Other values are parsed after
		// trimming (" 12 " gives 12). Unparsable text, or no value at all, gives null.
		Object valeur = lireColonne(colonne, surPremiereLigne);
		if (valeur instanceof Number)
		{
			return Integer.valueOf(((Number) valeur).intValue());
		}
		if (valeur != null)
		{
			try
			{
				return Integer.valueOf(valeur.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return null;
	}

	public Integer getIntResult(int colonne, boolean surPremiereLigne)
	{
		return getIntegerOption(colonne, surPremiereLigne);
	}

	private Object lireColonne(int colonne, boolean avancer)
	{
		if (resultat == null)
		{
			return null;
		}
		try
		{
			// With avancer, the cursor moves to the next row first; moving past the last row gives
			// null without recording an error.
			if (avancer && !resultat.next())
			{
				return null;
			}
			// Columns are numbered from 1; the value is kept for getValue.
			derniereValeur = resultat.getObject(colonne);
			return derniereValeur;
		}
		catch (SQLException e)
		{
			// The error is attributed to the SQL last recorded in prefix.
			memoriserErreur(e, prefix);
			return null;
		}
	}

	/**
	 * Valeur entière de la première colonne de la première ligne d'une requête paramétrée, -1 en cas d'erreur.
	 */
	public long queryLong(String sql, Object[] valeurs)
	{
		// -1 means the query failed. A value that is not a number, such as the SQL NULL returned
		// by MAX on an empty table, gives 0.
		if (!executeQuery(sql, valeurs))
		{
			return -1L;
		}
		Object valeur = lireColonne(1, true);
		// The result is closed at once, so no result survives this call.
		fermerResultat();
		return valeur instanceof Number ? ((Number) valeur).longValue() : 0L;
	}

	@Override
	public Object getValue()
	{
		return derniereValeur;
	}

	@Override
	public boolean isEmpty()
	{
		try
		{
			// The result counts as empty when there is none, or when the cursor is neither before
			// a first row nor on a row. That is the position of a result with no rows, and also
			// the position once past the last row. An error while reading the position also counts
			// as empty.
			return resultat == null || (resultat.isBeforeFirst() == false && resultat.getRow() == 0);
		}
		catch (SQLException e)
		{
			return true;
		}
	}

	@Override
	public boolean isDirty()
	{
		return modifie;
	}

	@Override
	public boolean isLocked()
	{
		return true;
	}

	//////////////////////////////////////////////////////////////////////
	// Lecture des lignes
	//////////////////////////////////////////////////////////////////////

	/**
	 * Lit une ligne du résultat dans l'ordre des rubriques du fichier.
	 */
	private Object[] lireLigne(ClauseParser fichier) throws SQLException
	{
		// The array is sized to the file's field count and filled at each field's own index;
		// composite fields and fields with no matching column stay null.
		Object[] ligne = new Object[fichier.getFields().size()];
		ResultSetMetaData meta = resultat.getMetaData();
		int nbColonnes = meta.getColumnCount();
		for (HFField rubrique : fichier.getFields().values())
		{
			if (rubrique.isComposite())
			{
				continue;
			}
			int colonne = chercherColonne(meta, nbColonnes, rubrique);
			if (colonne > 0)
			{
				ligne[rubrique.getIndex()] = lireValeur(rubrique, resultat, colonne);
			}
		}
		return ligne;
	}

	private static int chercherColonne(ResultSetMetaData meta, int nbColonnes, HFField rubrique) throws SQLException
	{
		// Matches the base field name against each column's label or name, ignoring case, and
		// returns a 1-based index, or -1 when nothing matches.
		String nom = rubrique.getBaseFieldName();
		for (int i = 1; i <= nbColonnes; i++)
		{
			if (nom.equalsIgnoreCase(meta.getColumnLabel(i)) || nom.equalsIgnoreCase(meta.getColumnName(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Valeur d'une colonne du résultat selon le type de la rubrique.
	 */
	protected Object lireValeur(HFField rubrique, ResultSet rs, int colonne) throws SQLException
	{
		// Date-time fields go through the readTimestamp hook, and binary memos are read as raw
		// bytes. All other types go through convertValue, which returns the value unchanged unless
		// a dialect overrides it.
		switch (rubrique.getType())
		{
			case HFField.TYPE_DATEHEURE:
				return readTimestamp(rubrique, rs, colonne);
			case HFField.TYPE_MEMO_BINAIRE:
				return rs.getBytes(colonne);
			default:
				return convertValue(rs.getObject(colonne), rubrique.getType());
		}
	}

	protected Object readTimestamp(HFField rubrique, ResultSet rs, int colonne) throws SQLException
	{
		return rs.getTimestamp(colonne);
	}

	/**
	 * Charge les lignes du résultat courant dans le curseur, dans la limite de sa capacité.
	 * Retourne le nombre de lignes lues, -1 en cas d'erreur.
	 */
	public int fetchRows(ClauseParser fichier, RowCursor curseur)
	{
		if (resultat == null)
		{
			// When there is no result, the method returns -1 if there is no connection and 0 if
			// there is one, for example after a modification.
			return connection == null ? -1 : 0;
		}
		int n = 0;
		// A capacity of 0 or less means there is no limit.
		int max = curseur.getCapacity();
		try
		{
			// The limit is tested before next(), so no row beyond the capacity is consumed; a
			// disabled cursor ignores the limit. With a capacity of 2 and 5 rows, 2 rows are
			// stored.
			while ((max <= 0 || n < max || !curseur.isEnabled()) && resultat.next())
			{
				curseur.putRow(lireLigne(fichier), n);
				n++;
			}
			// The end is marked only when the rows ran out before the capacity was reached: with a
			// capacity of 2, one row gives n = 1 and sets it, while two rows do not.
			if (max <= 0 || n < max)
			{
				curseur.setEndReached(true);
			}
			return n;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, prefix);
			return -1;
		}
		finally
		{
			// The result is closed in every case, so rows not read here cannot be fetched later,
			// and a second call returns 0.
			fermerResultat();
		}
	}

	@Override
	public int compareOrder(ClauseParser fichier, RowCursor curseur)
	{
		return fetchRows(fichier, curseur);
	}

	/**
	 * Valeurs des rubriques données pour la dernière ligne du résultat courant, null si aucune.
	 */
	@Override
	public Object[] sliceArray(Object[] rubriques, int nbRubriques, int nbLignes)
	{
		if (resultat == null)
		{
			return null;
		}
		try
		{
			Object[] derniere = null;
			// Each row replaces the previous one, so only the last row is returned. Column i + 1
			// of the result goes to the index of rubriques[i], and fields whose index is not below
			// nbRubriques are skipped.
			while (resultat.next())
			{
				derniere = new Object[nbRubriques];
				for (int i = 0; i < rubriques.length; i++)
				{
					HFField rubrique = (HFField) rubriques[i];
					if (rubrique.getIndex() < nbRubriques)
					{
						derniere[rubrique.getIndex()] = resultat.getObject(i + 1);
					}
				}
			}
			return derniere;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, prefix);
			return null;
		}
		finally
		{
			fermerResultat();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Génération SQL
	//////////////////////////////////////////////////////////////////////

	/**
	 * Délimiteur des identifiants.
	 */
	protected String getIdentifierQuote()
	{
		return "\"";
	}

	@Override
	public String quoteName(String nom)
	{
		// A name that already starts with the quote is returned as it is: with the default quote,
		// Client gives "Client", and "Client" stays unchanged.
		String q = getIdentifierQuote();
		if (nom.startsWith(q))
		{
			return nom;
		}
		return q + nom + q;
	}

	@Override
	public String joinNames(String gauche, String droite)
	{
		return gauche + "." + droite;
	}

	public String formatName(String nom)
	{
		return quoteName(nom);
	}

	public String unquoteIdentifier(String nom)
	{
		String q = getIdentifierQuote();
		// The length check stops a lone quote character from reaching substring(1, 0), which would
		// throw.
		if (nom.length() > 1 && nom.startsWith(q) && nom.endsWith(q))
		{
			return nom.substring(1, nom.length() - 1);
		}
		return nom;
	}

	public String quoteAs(String identifiant, String alias)
	{
		return identifiant + " AS " + quoteName(alias);
	}

	public String getSchemaPrefix()
	{
		return "";
	}

	public String getTableSuffix()
	{
		return "";
	}

	/**
	 * Délimiteur dont wrapWith entoure les noms (celui de quoteName).
	 */
	@Override
	public String getText()
	{
		return getIdentifierQuote();
	}

	@Override
	public String getSuffix()
	{
		return "ESCAPE '\\'";
	}

	@Override
	public String getSeparator()
	{
		return ", ";
	}

	public String getTableName(ClauseParser fichier)
	{
		return quoteName(fichier.getNomAffiche(false, this));
	}

	private static String limite(int max)
	{
		// A value of 0 or less adds no LIMIT clause.
		return max > 0 ? " LIMIT " + max : "";
	}

	private static String where(String condition)
	{
		// A condition that already starts with WHERE keeps its own keyword: "id=3" gives " WHERE
		// id=3", and "WHERE id=3" gives " WHERE id=3".
		if (condition == null || condition.trim().equals(""))
		{
			return "";
		}
		String c = condition.trim();
		return c.toUpperCase().startsWith("WHERE ") ? " " + c : " WHERE " + c;
	}

	private static String orderBy(String colonnes)
	{
		if (colonnes == null || colonnes.trim().equals(""))
		{
			return "";
		}
		String c = colonnes.trim();
		return c.toUpperCase().startsWith("ORDER BY ") ? " " + c : " ORDER BY " + c;
	}

	/**
	 * SELECT colonnes FROM table [WHERE condition] [ORDER BY ordre] [LIMIT max].
	 */
	public String buildSelect(String table, String colonnes, String condition, String ordre, int max)
	{
		// colonnes must not be null, since it is trimmed; a blank value selects "*". For example,
		// table T, condition "a=1", order "b" and max 10 give "SELECT * FROM T WHERE a=1 ORDER BY
		// b LIMIT 10".
		return "SELECT " + (colonnes.trim().equals("") ? "*" : colonnes) + " FROM " + table + where(condition) + orderBy(ordre) + limite(max);
	}

	@Override
	public String buildRange(String colonnes, String table, String condition, String ordre, int max)
	{
		return buildSelect(table, colonnes, condition, ordre, max);
	}

	@Override
	public String buildPagedRange(String colonnes, String table, String condition, String ordre, long saut, long nombre, String rubrique,
			boolean croissant)
	{
		// nombre is cast to an int and becomes the LIMIT, and OFFSET is added only for a positive
		// saut: nombre 20 and saut 40 give "... LIMIT 20 OFFSET 40".
		return buildSelect(table, colonnes, condition, ordre, (int) nombre) + (saut > 0 ? " OFFSET " + saut : "");
	}

	/**
	 * Requête de lecture : corps (colonnes et table), tri, condition, colonnes de tri et limite.
	 */
	public String buildSelectQuery(String corps, String tri, String condition, String colonnesTri, int max)
	{
		// An explicit tri takes precedence; colonnesTri is used only when tri is null or blank.
		String ordre = tri != null && !tri.trim().equals("") ? tri : colonnesTri;
		return "SELECT " + corps + where(condition) + orderBy(ordre) + limite(max);
	}

	public String genererRequete(String corps, String tri, String condition, String colonnesTri, int max)
	{
		return buildSelectQuery(corps, tri, condition, colonnesTri, max);
	}

	/**
	 * Colonnes et table du fichier : « c1, c2 FROM table ».
	 */
	public String buildColumnList(ClauseParser fichier)
	{
		StringBuilder sb = new StringBuilder();
		for (HFField rubrique : fichier.getFields().values())
		{
			// Composite fields have no column of their own and are left out of the list.
			if (rubrique.isComposite())
			{
				continue;
			}
			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			sb.append(rubrique.getSqlName());
		}
		return sb.append(" FROM ").append(getTableName(fichier)).toString();
	}

	/**
	 * Suppression de la table avant sa création.
	 */
	public String buildTableQuery(String table)
	{
		return "DROP TABLE IF EXISTS " + table;
	}

	/**
	 * Création de la table d'un fichier.
	 */
	public String buildCreateQuery(ClauseParser fichier)
	{
		// Builds "CREATE TABLE t (c1 ..., c2 ...)" from the non-composite fields, each one defined
		// by columnDefinition.
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(getTableName(fichier)).append(" (");
		int i = 0;
		for (HFField rubrique : fichier.getFields().values())
		{
			if (rubrique.isComposite())
			{
				continue;
			}
			if (i++ > 0)
			{
				sb.append(", ");
			}
			sb.append(columnDefinition(fichier, rubrique));
		}
		return sb.append(")").toString();
	}

	public String[] buildStatements(ClauseParser fichier)
	{
		return new String[] { buildCreateQuery(fichier) };
	}

	public String[] buildCreateStatements(ClauseParser fichier)
	{
		return buildStatements(fichier);
	}

	public String buildKeyList(ClauseParser fichier)
	{
		StringBuilder sb = new StringBuilder();
		for (HFField rubrique : fichier.getFields().values())
		{
			if (rubrique.isKey() && !rubrique.isComposite())
			{
				if (sb.length() > 0)
				{
					sb.append(", ");
				}
				sb.append(rubrique.getSqlName());
			}
		}
		return sb.toString();
	}

	/**
	 * Définition d'une colonne : nom, type, contraintes.
	 */
	public String columnDefinition(ClauseParser fichier, HFField rubrique)
	{
		// The size is written only for text fields that are not memos. A non-nullable text field
		// NOM of size 50 whose type maps to VARCHAR gives "NOM VARCHAR(50) NOT NULL".
		StringBuilder sb = new StringBuilder(rubrique.getSqlName()).append(' ').append(getTypeName(rubrique.getType()));
		if (rubrique.getSize() > 0 && rubrique.isText() && !rubrique.isMemo())
		{
			sb.append('(').append(rubrique.getSize()).append(')');
		}
		if (!rubrique.isNullable())
		{
			sb.append(" NOT NULL");
		}
		String contrainte = describeConstraint(fichier, rubrique);
		if (!contrainte.equals(""))
		{
			sb.append(' ').append(contrainte);
		}
		return sb.toString();
	}

	public String describeField(ClauseParser fichier, HFField rubrique)
	{
		return columnDefinition(fichier, rubrique);
	}

	@Override
	public String formatColumn(ClauseParser fichier, HFField rubrique)
	{
		return columnDefinition(fichier, rubrique);
	}

	protected String describeConstraint(ClauseParser fichier, HFField rubrique)
	{
		// An identity field becomes the primary key when the dialect supports it, and in that case
		// it takes precedence over UNIQUE.
		if (rubrique.isIdentity() && supportsIdentity())
		{
			return "PRIMARY KEY";
		}
		if (rubrique.isUnique())
		{
			return "UNIQUE";
		}
		return "";
	}

	/**
	 * Valeur par défaut d'une colonne dans un ordre de création.
	 */
	protected String buildQuery(HFField rubrique, Object valeur, int typeSql)
	{
		return formatValue(rubrique, valeur, typeSql);
	}

	public String getTypeName(int type)
	{
		switch (type)
		{
			case HFField.TYPE_BOOLEEN:
				return "BOOLEAN";
			case 6:
			case 7:
				return "DOUBLE PRECISION";
			case HFField.TYPE_DATE:
				return "DATE";
			case HFField.TYPE_HEURE:
				return "TIME";
			case HFField.TYPE_DATEHEURE:
				return "TIMESTAMP";
			case HFField.TYPE_MEMO_TEXTE:
				return "TEXT";
			case HFField.TYPE_MEMO_BINAIRE:
				return "BLOB";
			default:
				// For other types, numeric codes become BIGINT and everything else becomes
				// VARCHAR.
				return fr.pcsoft.wdjava.database.hyperfile.SqlTypeCodes.isNumericType(type) ? "BIGINT" : "VARCHAR";
		}
	}

	public String buildConstraint(String table, String rubrique, String quote, String sequence, int taille)
	{
		return "";
	}

	public String buildSequence(String table, String rubrique, String colle, String sequence, long min, long max, String colleModif,
			boolean decroissant)
	{
		return null;
	}

	public String buildClause(String table, String rubrique, String colle, String sequence, long min, long max, String colleModif,
			boolean decroissant)
	{
		return buildSequence(table, rubrique, colle, sequence, min, max, colleModif, decroissant);
	}

	public String buildIndexClause(String table, String rubrique, String quote, String cle, int taille)
	{
		// The index is named table_field and quoted: table Client and field nom give CREATE INDEX
		// "Client_nom" ON "Client" (nom).
		return "CREATE INDEX " + quoteName(table + "_" + rubrique) + " ON " + quoteName(table) + " (" + rubrique + ")";
	}

	public boolean isIndexed(String cheminCle, int taille)
	{
		// Runs the given text as a modification statement and reports whether it succeeded.
		return executeStatement(cheminCle, null);
	}

	public SqlRequeteBuilder createParser()
	{
		return new SqlRequeteBuilder(this);
	}

	//////////////////////////////////////////////////////////////////////
	// Capacités du dialecte
	//////////////////////////////////////////////////////////////////////

	public boolean supportsIdentity()
	{
		return true;
	}

	public boolean supportsBatch()
	{
		return true;
	}

	public boolean supportsSavepoints()
	{
		return true;
	}

	public boolean isSupportedFeature()
	{
		return true;
	}

	public boolean acceptsField(ClauseParser fichier, HFField rubrique)
	{
		return true;
	}

	public int getDefaultSize()
	{
		return 255;
	}

	public Object getDefaultValue()
	{
		return null;
	}

	@Override
	public Object convertValue(Object valeur, int type)
	{
		return valeur;
	}

	@Override
	public boolean matchesAny(String expression, String clause, String premier, String second, String troisieme)
	{
		return false;
	}

	/**
	 * Vrai si toutes les tables nommées existent dans la base.
	 */
	@Override
	public boolean hasAll(String[] tables)
	{
		// Returns false at the first missing table, and an empty array gives true. Names are
		// unquoted because the metadata lookup matches bare names.
		if (connection == null)
		{
			return false;
		}
		try
		{
			DatabaseMetaData meta = connection.getMetaData();
			for (String table : tables)
			{
				ResultSet rs = meta.getTables(null, null, unquoteIdentifier(table), null);
				boolean existe = rs.next();
				rs.close();
				if (!existe)
				{
					return false;
				}
			}
			return true;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, "");
			return false;
		}
	}

	/**
	 * Noms des colonnes de la table du fichier.
	 */
	@Override
	public String[] getColumnNames(ClauseParser fichier)
	{
		ArrayList<String> noms = new ArrayList<String>();
		if (connection != null)
		{
			try
			{
				// getTableName quotes the table name, so it is unquoted again for the metadata
				// lookup.
				ResultSet rs = connection.getMetaData().getColumns(null, null, unquoteIdentifier(getTableName(fichier)), null);
				while (rs.next())
				{
					noms.add(rs.getString("COLUMN_NAME"));
				}
				rs.close();
			}
			catch (SQLException e)
			{
				memoriserErreur(e, "");
			}
		}
		return noms.toArray(new String[noms.size()]);
	}

	@Override
	public boolean isNullable(ClauseParser fichier, HFField rubrique)
	{
		if (connection == null)
		{
			// Without a connection, the field's declared nullability is used.
			return rubrique.isNullable();
		}
		try
		{
			ResultSet rs = connection.getMetaData().getColumns(null, null, unquoteIdentifier(getTableName(fichier)), rubrique.getBaseFieldName());
			// A column that is not found counts as nullable; only columnNoNulls makes it
			// non-nullable.
			boolean nullable = !rs.next() || rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
			rs.close();
			return nullable;
		}
		catch (SQLException e)
		{
			memoriserErreur(e, "");
			return rubrique.isNullable();
		}
	}

	/**
	 * Dernière valeur de la rubrique (identifiant automatique après un ajout).
	 */
	@Override
	public long getColumnSize(ClauseParser fichier, HFField rubrique)
	{
		return queryLongValue(fichier, rubrique);
	}

	public long queryLongValue(ClauseParser fichier, HFField rubrique)
	{
		// Takes the table's MAX of the field through queryLong, which gives -1 on failure and 0
		// for an empty table.
		return queryLong("SELECT MAX(" + rubrique.getSqlName() + ") FROM " + getTableName(fichier), null);
	}

	public long queryNextValue(ClauseParser fichier, HFField rubrique)
	{
		long max = queryLongValue(fichier, rubrique);
		// A failure (-1) is passed through; otherwise the result is max + 1, so 41 gives 42 and an
		// empty table gives 1.
		return max < 0 ? -1L : max + 1;
	}

	public boolean isAutoIncrement(ClauseParser fichier, HFField rubrique)
	{
		return rubrique.isIdentity();
	}
}
