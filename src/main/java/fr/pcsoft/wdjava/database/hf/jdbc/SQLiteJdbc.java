/*
 * Exposes an Android SQLiteDatabase through java.sql interfaces built as dynamic proxies. ouvrir
 * resolves the file, opens it and wraps it in a Connection proxy. Every proxy sends each call to
 * an Objet handler, which answers the Object methods itself and passes the rest by method name to
 * appeler. A name that a handler does not recognise raises SQLFeatureNotSupportedException.
 * Connexion hands out Instruction statements and MetaDonnees, Instruction runs SQL and wraps its
 * Cursor in Resultat, and Resultat yields MetaResultat, all sharing the connection's
 * SQLiteDatabase.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Connexion JDBC sur une base SQLite d'Android ({@link SQLiteDatabase}) : les dialectes SQL
 * lisent et écrivent la base locale de l'application comme une base JDBC.
 * Seules les opérations dont les dialectes se servent sont assurées ; les autres lèvent
 * {@link SQLFeatureNotSupportedException}.
 */
final class SQLiteJdbc
{
	/**
	 * Optional scheme prefix: ouvrir strips it when present, so "jdbc:sqlite:notes.db" and
	 * "notes.db" name the same file.
	 */
	static final String PREFIXE_URL = "jdbc:sqlite:";

	private SQLiteJdbc()
	{
	}

	/**
	 * Ouvre (ou crée) la base désignée par l'URL ; un chemin relatif est pris dans le répertoire
	 * des bases de l'application.
	 */
	static Connection ouvrir(String url) throws SQLException
	{
		// A URL without the prefix is used whole as the path.
		String chemin = url.startsWith(PREFIXE_URL) ? url.substring(PREFIXE_URL.length()) : url;
		File fichier = new File(chemin);
		// A relative path such as "data/x.db" is resolved under the File returned by
		// getDatabaseFile(), giving that directory followed by data/x.db.
		if (!fichier.isAbsolute())
		{
			fichier = new File(ApplicationRuntime.getInstance().getDatabaseFile(), chemin);
		}
		// Missing parent folders are created first so that the open below can create the file
		// itself.
		if (fichier.getParentFile() != null && !fichier.getParentFile().exists())
		{
			fichier.getParentFile().mkdirs();
		}
		try
		{
			// A null CursorFactory selects the default cursors; an Android failure is rethrown as
			// SQLException with the original as its cause, so callers handle only the JDBC type.
			SQLiteDatabase base = SQLiteDatabase.openOrCreateDatabase(fichier, null);
			return proxy(Connection.class, new Connexion(base));
		}
		catch (SQLiteException e)
		{
			throw new SQLException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> interfaceJdbc, InvocationHandler traitement)
	{
		// The proxy implements just the one requested interface, and every call on it reaches
		// traitement.invoke.
		return (T) Proxy.newProxyInstance(SQLiteJdbc.class.getClassLoader(), new Class[] { interfaceJdbc }, traitement);
	}

	/**
	 * Base des objets JDBC : méthodes d'Object et méthodes non assurées.
	 */
	private static abstract class Objet implements InvocationHandler
	{
		/**
		 * Object methods are answered here, so proxies behave predictably in collections and logs:
		 * equals compares the proxies by identity, hashCode is the proxy's identity hash, and
		 * toString is the handler class name, for example "Connexion". isWrapperFor always answers
		 * false.
		 */
		@Override
		public final Object invoke(Object proxy, Method methode, Object[] args) throws Throwable
		{
			String nom = methode.getName();
			if (nom.equals("toString"))
			{
				return getClass().getSimpleName();
			}
			if (nom.equals("hashCode"))
			{
				return Integer.valueOf(System.identityHashCode(proxy));
			}
			if (nom.equals("equals"))
			{
				return Boolean.valueOf(proxy == args[0]);
			}
			if (nom.equals("isWrapperFor"))
			{
				return Boolean.FALSE;
			}
			try
			{
				// Reflection passes null for a call with no arguments, so an empty array is
				// substituted and appeler can read args.length without a null check.
				return appeler(nom, args != null ? args : new Object[0]);
			}
			catch (SQLiteException e)
			{
				throw new SQLException(e.getMessage(), e);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}

		/**
		 * Dispatch is by method name only, so overloads that share a name share one branch and are
		 * told apart by args.length where needed.
		 */
		abstract Object appeler(String nom, Object[] args) throws Exception;

		/**
		 * The exception is built here, not thrown, so each branch can end with "throw
		 * nonAssure(nom)".
		 */
		static SQLFeatureNotSupportedException nonAssure(String nom)
		{
			return new SQLFeatureNotSupportedException(nom);
		}
	}

	/**
	 * Connection.
	 */
	private static final class Connexion extends Objet
	{
		private final SQLiteDatabase base;
		/**
		 * Mirrors the JDBC auto-commit flag. While it is false, an Android transaction is kept
		 * open on base between calls: setAutoCommit(false) begins one, and commit or rollback end
		 * it and begin the next.
		 */
		private boolean autoCommit = true;

		Connexion(SQLiteDatabase base)
		{
			this.base = base;
		}

		@Override
		Object appeler(String nom, Object[] args) throws Exception
		{
			if (nom.equals("prepareStatement"))
			{
				// Both kinds of statement are PreparedStatement proxies backed by Instruction;
				// createStatement passes no SQL, and the text then comes from the argument of
				// execute*.
				return proxy(PreparedStatement.class, new Instruction(base, (String) args[0]));
			}
			if (nom.equals("createStatement"))
			{
				return proxy(PreparedStatement.class, new Instruction(base, null));
			}
			if (nom.equals("setAutoCommit"))
			{
				boolean valeur = ((Boolean) args[0]).booleanValue();
				// Only a change of state acts: true after false commits the open transaction
				// through terminer(true), and false after true begins one. Setting the same value
				// again does nothing.
				if (valeur && !autoCommit)
				{
					terminer(true);
				}
				else if (!valeur && autoCommit)
				{
					base.beginTransaction();
				}
				autoCommit = valeur;
				return null;
			}
			if (nom.equals("getAutoCommit"))
			{
				return Boolean.valueOf(autoCommit);
			}
			if (nom.equals("commit") || nom.equals("rollback"))
			{
				// Outside auto-commit, ending the transaction is followed at once by beginning a
				// new one, so the connection stays transactional; in auto-commit mode both calls
				// do nothing.
				if (!autoCommit)
				{
					terminer(nom.equals("commit"));
					base.beginTransaction();
				}
				return null;
			}
			if (nom.equals("close"))
			{
				// An open transaction is ended without setTransactionSuccessful, so uncommitted
				// changes are rolled back before the database closes.
				if (!autoCommit && base.inTransaction())
				{
					base.endTransaction();
				}
				base.close();
				return null;
			}
			if (nom.equals("isClosed"))
			{
				return Boolean.valueOf(!base.isOpen());
			}
			if (nom.equals("isValid"))
			{
				return Boolean.valueOf(base.isOpen());
			}
			// Isolation requests are accepted and ignored; MetaDonnees reports SERIALIZABLE as the
			// supported level.
			if (nom.equals("setTransactionIsolation"))
			{
				return null;
			}
			if (nom.equals("getMetaData"))
			{
				return proxy(DatabaseMetaData.class, new MetaDonnees(base));
			}
			throw nonAssure(nom);
		}

		/**
		 * Commits when valider is true by marking the transaction successful before
		 * endTransaction; otherwise endTransaction alone rolls it back. Does nothing when no
		 * transaction is open.
		 */
		private void terminer(boolean valider)
		{
			if (base.inTransaction())
			{
				if (valider)
				{
					base.setTransactionSuccessful();
				}
				base.endTransaction();
			}
		}
	}

	/**
	 * Statement et PreparedStatement : les valeurs sont liées aux paramètres « ? ».
	 */
	private static final class Instruction extends Objet
	{
		private final SQLiteDatabase base;
		private String sql;
		/**
		 * The parameter at 1-based position i is stored at index i-1, and gaps stay null, which
		 * binds as SQL NULL.
		 */
		private final ArrayList<Object> valeurs = new ArrayList<Object>();
		/**
		 * Cursor of the last query, closed and cleared before each new execution.
		 */
		private Cursor resultat = null;
		/**
		 * Stays -1 until a non-query statement runs, then holds the count that statement reports.
		 */
		private int nbModifies = -1;

		Instruction(SQLiteDatabase base, String sql)
		{
			this.base = base;
			this.sql = sql;
		}

		@Override
		Object appeler(String nom, Object[] args) throws Exception
		{
			// Any setXxx(int, value, ...) call is treated as a parameter binding, whatever the
			// value type; the three statement settings are excluded by name. The list grows with
			// nulls up to the index, so setString(3, "a") on an empty list gives [null, null,
			// "a"]. setNull stores null whatever its SQL type argument. Indexes start at 1, and 0
			// would make set throw IndexOutOfBoundsException.
			if (nom.startsWith("set") && args.length >= 2 && args[0] instanceof Integer && !nom.equals("setFetchSize")
					&& !nom.equals("setMaxRows") && !nom.equals("setQueryTimeout"))
			{
				int index = ((Integer) args[0]).intValue();
				while (valeurs.size() < index)
				{
					valeurs.add(null);
				}
				valeurs.set(index - 1, nom.equals("setNull") ? null : args[1]);
				return null;
			}
			if (nom.equals("execute"))
			{
				// An SQL argument replaces the stored text, so a plain Statement keeps the last
				// SQL it was given; the returned flag is true when a cursor was produced.
				if (args.length > 0)
				{
					sql = (String) args[0];
				}
				return Boolean.valueOf(executer());
			}
			if (nom.equals("executeQuery"))
			{
				if (args.length > 0)
				{
					sql = (String) args[0];
				}
				executer();
				// For text that is not a query no cursor is kept, so this returns null.
				return getResultSet();
			}
			if (nom.equals("executeUpdate"))
			{
				if (args.length > 0)
				{
					sql = (String) args[0];
				}
				executer();
				// For a query nbModifies stays -1.
				return Integer.valueOf(nbModifies);
			}
			if (nom.equals("getResultSet"))
			{
				return getResultSet();
			}
			if (nom.equals("getUpdateCount"))
			{
				return Integer.valueOf(nbModifies);
			}
			if (nom.equals("clearParameters"))
			{
				valeurs.clear();
				return null;
			}
			if (nom.equals("close"))
			{
				fermer();
				return null;
			}
			// Accepted and ignored.
			if (nom.equals("setFetchSize") || nom.equals("setMaxRows") || nom.equals("setQueryTimeout"))
			{
				return null;
			}
			throw nonAssure(nom);
		}

		private ResultSet getResultSet()
		{
			// Each call wraps the same cursor in a new Resultat, so all the wrappers share its
			// position.
			return resultat != null ? proxy(ResultSet.class, new Resultat(resultat)) : null;
		}

		private void fermer()
		{
			if (resultat != null)
			{
				resultat.close();
				resultat = null;
			}
		}

		/**
		 * Exécute l'ordre ; vrai s'il produit des lignes.
		 */
		private boolean executer()
		{
			// The previous cursor is closed and the count reset before anything else, so a failing
			// execution leaves no earlier result behind.
			fermer();
			nbModifies = -1;
			String debut = sql.trim().toUpperCase(Locale.ROOT);
			if (debut.startsWith("SELECT") || debut.startsWith("PRAGMA") || debut.startsWith("WITH") || debut.startsWith("VALUES"))
			{
				// The factory binds the parameters onto the SQLiteQuery as the cursor is created.
				// This keeps BLOBs, numbers and nulls typed, which the String[] selection
				// arguments of rawQuery would not.
				resultat = base.rawQueryWithFactory(new SQLiteDatabase.CursorFactory()
				{
					@Override
					public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver pilote, String table, SQLiteQuery requete)
					{
						for (int i = 0; i < valeurs.size(); i++)
						{
							lier(requete, i + 1, valeurs.get(i));
						}
						return new SQLiteCursor(pilote, table, requete);
					}
				}, sql, null, null);
				return true;
			}
			// Any other statement is compiled, bound and closed in finally, even if execution
			// throws.
			SQLiteStatement instruction = base.compileStatement(sql);
			try
			{
				for (int i = 0; i < valeurs.size(); i++)
				{
					lier(instruction, i + 1, valeurs.get(i));
				}
				// INSERT reports one row and discards the rowid that executeInsert returns. UPDATE
				// and DELETE report the rows changed, and anything else, such as CREATE or DROP,
				// reports 0.
				if (debut.startsWith("INSERT"))
				{
					instruction.executeInsert();
					nbModifies = 1;
				}
				else if (debut.startsWith("UPDATE") || debut.startsWith("DELETE"))
				{
					nbModifies = instruction.executeUpdateDelete();
				}
				else
				{
					instruction.execute();
					nbModifies = 0;
				}
			}
			finally
			{
				instruction.close();
			}
			return false;
		}

		/**
		 * Maps Java values to SQLite storage classes: Double, Float and BigDecimal become REAL,
		 * other Numbers become INTEGER through longValue, Boolean becomes 1 or 0, byte[] becomes a
		 * BLOB, and anything else becomes its toString() text. The floating types must be tested
		 * before the generic Number branch, or 2.5 would bind as 2.
		 */
		private static void lier(SQLiteProgram instruction, int index, Object v)
		{
			if (v == null)
			{
				instruction.bindNull(index);
			}
			else if (v instanceof byte[])
			{
				instruction.bindBlob(index, (byte[]) v);
			}
			else if (v instanceof Double || v instanceof Float || v instanceof java.math.BigDecimal)
			{
				instruction.bindDouble(index, ((Number) v).doubleValue());
			}
			else if (v instanceof Number)
			{
				instruction.bindLong(index, ((Number) v).longValue());
			}
			else if (v instanceof Boolean)
			{
				instruction.bindLong(index, ((Boolean) v).booleanValue() ? 1L : 0L);
			}
			else
			{
				instruction.bindString(index, v.toString());
			}
		}
	}

	/**
	 * ResultSet sur un curseur Android (colonnes numérotées à partir de 1).
	 */
	private static final class Resultat extends Objet
	{
		private final Cursor curseur;
		/**
		 * Set by every generic getXxx read and returned by wasNull, as JDBC requires.
		 */
		private boolean dernierNul = false;

		Resultat(Cursor curseur)
		{
			this.curseur = curseur;
		}

		/**
		 * Integer keys are JDBC 1-based and become 0-based cursor indexes (2 gives 1) without a
		 * range check. String keys try the cursor's own lookup, then a case-insensitive scan; an
		 * unknown name raises SQLException carrying that name.
		 */
		private int colonne(Object cle) throws SQLException
		{
			if (cle instanceof Integer)
			{
				return ((Integer) cle).intValue() - 1;
			}
			int index = curseur.getColumnIndex((String) cle);
			if (index < 0)
			{
				for (int i = 0; i < curseur.getColumnCount(); i++)
				{
					if (curseur.getColumnName(i).equalsIgnoreCase((String) cle))
					{
						return i;
					}
				}
				throw new SQLException((String) cle);
			}
			return index;
		}

		/**
		 * Returns the value in its stored SQLite type, so one column may give Long on one row and
		 * String on another; TEXT and any other type are read as strings.
		 */
		private Object valeur(int index)
		{
			switch (curseur.getType(index))
			{
				case Cursor.FIELD_TYPE_NULL:
					return null;
				case Cursor.FIELD_TYPE_INTEGER:
					return Long.valueOf(curseur.getLong(index));
				case Cursor.FIELD_TYPE_FLOAT:
					return Double.valueOf(curseur.getDouble(index));
				case Cursor.FIELD_TYPE_BLOB:
					return curseur.getBlob(index);
				default:
					return curseur.getString(index);
			}
		}

		@Override
		Object appeler(String nom, Object[] args) throws Exception
		{
			if (nom.equals("next"))
			{
				return Boolean.valueOf(curseur.moveToNext());
			}
			if (nom.equals("close"))
			{
				curseur.close();
				return null;
			}
			if (nom.equals("isClosed"))
			{
				return Boolean.valueOf(curseur.isClosed());
			}
			if (nom.equals("isBeforeFirst"))
			{
				// JDBC answers false for an empty result, hence the count test.
				return Boolean.valueOf(curseur.isBeforeFirst() && curseur.getCount() > 0);
			}
			if (nom.equals("getRow"))
			{
				// JDBC rows are numbered from 1 and are 0 when the cursor is not on a row, so
				// cursor position 0 gives row 1.
				return Integer.valueOf(curseur.isBeforeFirst() || curseur.isAfterLast() ? 0 : curseur.getPosition() + 1);
			}
			if (nom.equals("wasNull"))
			{
				return Boolean.valueOf(dernierNul);
			}
			if (nom.equals("getMetaData"))
			{
				return proxy(ResultSetMetaData.class, new MetaResultat(curseur));
			}
			if (nom.equals("findColumn"))
			{
				return Integer.valueOf(colonne(args[0]) + 1);
			}
			// Every other getter with a column argument is handled here: the raw value is read,
			// the wasNull state is updated, and the value is then converted according to the
			// method name.
			if (nom.startsWith("get") && args.length >= 1)
			{
				Object v = valeur(colonne(args[0]));
				dernierNul = v == null;
				return convertir(nom, v);
			}
			throw nonAssure(nom);
		}

		/**
		 * String and byte conversions use the platform default charset. getTimestamp takes numbers
		 * as epoch milliseconds and parses text with Timestamp.valueOf, which needs the yyyy-mm-dd
		 * hh:mm:ss form.
		 */
		private static Object convertir(String nom, Object v)
		{
			if (nom.equals("getObject"))
			{
				return v;
			}
			if (nom.equals("getString"))
			{
				return v == null ? null : (v instanceof byte[] ? new String((byte[]) v) : v.toString());
			}
			if (nom.equals("getBytes"))
			{
				return v == null ? null : (v instanceof byte[] ? (byte[]) v : v.toString().getBytes());
			}
			if (nom.equals("getTimestamp"))
			{
				if (v == null)
				{
					return null;
				}
				if (v instanceof Number)
				{
					return new Timestamp(((Number) v).longValue());
				}
				return Timestamp.valueOf(v.toString());
			}
			if (nom.equals("getBoolean"))
			{
				// True for a nonzero number, or for the text "1" or "true" in any case; NULL gives
				// false.
				return Boolean.valueOf(v != null && (v instanceof Number ? ((Number) v).longValue() != 0 : v.toString().equals("1") || v.toString().equalsIgnoreCase("true")));
			}
			// NULL becomes 0, as JDBC requires, and text is parsed with Double.parseDouble. "12.7"
			// read with getInt therefore gives 12, while unparseable text throws
			// NumberFormatException.
			double d = v == null ? 0.0 : (v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString()));
			if (nom.equals("getInt"))
			{
				return Integer.valueOf((int) d);
			}
			if (nom.equals("getLong"))
			{
				// Numbers keep their full long value instead of passing through double, which
				// loses precision above 2^53.
				return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : Long.valueOf((long) d);
			}
			if (nom.equals("getShort"))
			{
				return Short.valueOf((short) d);
			}
			if (nom.equals("getDouble"))
			{
				return Double.valueOf(d);
			}
			if (nom.equals("getFloat"))
			{
				return Float.valueOf((float) d);
			}
			// Any other getter name, getDate for instance, ends here with an unchecked exception
			// rather than SQLException.
			throw new UnsupportedOperationException(nom);
		}
	}

	/**
	 * ResultSetMetaData : noms et nombre des colonnes.
	 */
	private static final class MetaResultat extends Objet
	{
		private final Cursor curseur;

		MetaResultat(Cursor curseur)
		{
			this.curseur = curseur;
		}

		/**
		 * Column numbers are 1-based; label and name are both the cursor's column name. A cursor
		 * does not expose nullability or auto-increment, so fixed answers are returned for these.
		 */
		@Override
		Object appeler(String nom, Object[] args) throws Exception
		{
			if (nom.equals("getColumnCount"))
			{
				return Integer.valueOf(curseur.getColumnCount());
			}
			if (nom.equals("getColumnLabel") || nom.equals("getColumnName"))
			{
				return curseur.getColumnName(((Integer) args[0]).intValue() - 1);
			}
			if (nom.equals("isAutoIncrement"))
			{
				return Boolean.FALSE;
			}
			if (nom.equals("isNullable"))
			{
				return Integer.valueOf(ResultSetMetaData.columnNullableUnknown);
			}
			throw nonAssure(nom);
		}
	}

	/**
	 * DatabaseMetaData : tables et colonnes de la base.
	 */
	private static final class MetaDonnees extends Objet
	{
		private final SQLiteDatabase base;

		MetaDonnees(SQLiteDatabase base)
		{
			this.base = base;
		}

		@Override
		Object appeler(String nom, Object[] args) throws Exception
		{
			if (nom.equals("getTables"))
			{
				// Only the table name pattern, the third argument, is used; the catalog, schema
				// and type filters are not read. A null pattern becomes "%", and both tables and
				// views match.
				String table = (String) args[2];
				Cursor c = base.rawQuery("SELECT name AS TABLE_NAME FROM sqlite_master WHERE type IN ('table','view') AND name LIKE ?",
						new String[] { table != null ? table : "%" });
				return proxy(ResultSet.class, new Resultat(c));
			}
			if (nom.equals("getColumns"))
			{
				// The third argument is the table and the fourth the column filter.
				return proxy(ResultSet.class, new Resultat(colonnes((String) args[2], (String) args[3])));
			}
			if (nom.equals("supportsTransactionIsolationLevel"))
			{
				// SERIALIZABLE is the one level reported as supported.
				return Boolean.valueOf(((Integer) args[0]).intValue() == Connection.TRANSACTION_SERIALIZABLE);
			}
			if (nom.equals("getDatabaseProductName"))
			{
				return "SQLite";
			}
			throw nonAssure(nom);
		}

		/**
		 * Colonnes d'une table (PRAGMA table_info), sous les noms de colonnes de JDBC.
		 */
		private Cursor colonnes(String table, String colonne)
		{
			// The result columns use the standard JDBC names, so callers can read them by name,
			// for example getString("COLUMN_NAME").
			MatrixCursor resultat = new MatrixCursor(new String[] { "TABLE_NAME", "COLUMN_NAME", "TYPE_NAME", "NULLABLE", "COLUMN_DEF" });
			// The table is quoted with inner double quotes doubled, so a name like my"t becomes
			// "my""t". It is used as a literal name, not a LIKE pattern, and an unknown table
			// gives an empty result.
			Cursor info = base.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
			try
			{
				while (info.moveToNext())
				{
					String nomColonne = info.getString(info.getColumnIndex("name"));
					// A null or "%" filter keeps every column; otherwise the column name must
					// match exactly, ignoring case.
					if (colonne != null && !colonne.equals("%") && !colonne.equalsIgnoreCase(nomColonne))
					{
						continue;
					}
					// A NOT NULL column maps to columnNoNulls and any other to columnNullable.
					int nullable = info.getInt(info.getColumnIndex("notnull")) != 0 ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable;
					resultat.addRow(new Object[] { table, nomColonne, info.getString(info.getColumnIndex("type")), Integer.valueOf(nullable),
							info.getString(info.getColumnIndex("dflt_value")) });
				}
			}
			finally
			{
				info.close();
			}
			return resultat;
		}
	}
}
