/*
 * Builds the SQL text this program sends to an external database reached through JDBC: column
 * definitions, CREATE statements followed by per-field constraint statements, index clauses, alias
 * expressions, identifier unquoting and a single-value query. Every text fragment comes from the
 * STRINGS table, which the static initializer fills once. The builder methods join those fragments
 * with field names, lengths and values. buildCreateStatements calls describeField for each
 * non-computed field, and buildClause hands off to buildIndexClause. queryLongValue and
 * openWithIsolation work on the connection field, and queryLongValue records SQL failures in
 * errorCode and errorMessage instead of throwing.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.TextFormatUtils;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.Storable;
import fr.pcsoft.wdjava.database.hf.requete.parsing.AltLimitClauseBuilder;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlRequeteBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Dialecte SQL pour la gestion des tables dans une base de données externe accédée par JDBC
 */
public class JdbcSqlDialect extends SqlStatementDialect implements Storable
{
	// Format de mise en forme d'un identifiant
	private static final String IDENTIFIER_FORMAT;
	// Chaines de caractères liées à JdbcSqlDialect
	private static final String[] STRINGS;
	/**
	 * Runs once at class load and fills IDENTIFIER_FORMAT and the STRINGS table. Each entry passes
	 * through prepareChars and then decodeChars, so each one is an interned string.
	 */
	static
	{
		// Every index used by the methods below falls within 0..41, so a new fragment also needs a
		// larger array.
		String[] strings = new String[42];
		IDENTIFIER_FORMAT = decodeChars(prepareChars(""));
		strings[0] = decodeChars(prepareChars(""));
		strings[1] = decodeChars(prepareChars(""));
		strings[2] = decodeChars(prepareChars(""));
		strings[3] = decodeChars(prepareChars(""));
		strings[4] = decodeChars(prepareChars(""));
		strings[5] = decodeChars(prepareChars(""));
		strings[6] = decodeChars(prepareChars(""));
		strings[7] = decodeChars(prepareChars(""));
		strings[8] = decodeChars(prepareChars(""));
		strings[9] = decodeChars(prepareChars(""));
		strings[10] = decodeChars(prepareChars(""));
		strings[11] = decodeChars(prepareChars(""));
		strings[12] = decodeChars(prepareChars(""));
		strings[13] = decodeChars(prepareChars(""));
		strings[14] = decodeChars(prepareChars(""));
		strings[15] = decodeChars(prepareChars(""));
		strings[16] = decodeChars(prepareChars(""));
		strings[17] = decodeChars(prepareChars(""));
		strings[18] = decodeChars(prepareChars(""));
		strings[19] = decodeChars(prepareChars(""));
		strings[20] = decodeChars(prepareChars(""));
		strings[21] = decodeChars(prepareChars(""));
		strings[22] = decodeChars(prepareChars(""));
		strings[23] = decodeChars(prepareChars(""));
		strings[24] = decodeChars(prepareChars(""));
		strings[25] = decodeChars(prepareChars(""));
		strings[26] = decodeChars(prepareChars(""));
		strings[27] = decodeChars(prepareChars(""));
		strings[28] = decodeChars(prepareChars(""));
		strings[29] = decodeChars(prepareChars(""));
		strings[30] = decodeChars(prepareChars(""));
		strings[31] = decodeChars(prepareChars(""));
		strings[32] = decodeChars(prepareChars(""));
		strings[33] = decodeChars(prepareChars(""));
		strings[34] = decodeChars(prepareChars(""));
		strings[35] = decodeChars(prepareChars(""));
		strings[36] = decodeChars(prepareChars(""));
		strings[37] = decodeChars(prepareChars(""));
		strings[38] = decodeChars(prepareChars(""));
		strings[39] = decodeChars(prepareChars(""));
		strings[40] = decodeChars(prepareChars(""));
		strings[41] = decodeChars(prepareChars(""));
		STRINGS = strings;
	}

	/**
	 * Retourne la description SQL d'un champ
	 */
	@Override
	public String describeField(final ClauseParser clauseParser, final HFField hfField)
	{
		// The result is the quoted name, a space, the type fragment, an optional default and an
		// optional not-null fragment, in that order.
		final StringBuffer stringbuffer = new StringBuffer("");
		stringbuffer.append(hfField.getQuotedName(true, this));
		stringbuffer.append(" ");
		// A type code with no case appends nothing, which leaves only the name and a space.
		// Several codes share one fragment; for example, 11, 14 and 34 all get STRINGS[38].
		switch (hfField.getType())
		{
			case 2:
			case 39:
			{
				stringbuffer.append(STRINGS[37]);
				// No separator is added here, so a length of 50 goes directly after the
				// STRINGS[37] fragment.
				stringbuffer.append(hfField.getLength());
				stringbuffer.append("");
				break;
			}
			case 3:
			case 9:
			{
				stringbuffer.append(STRINGS[30]);
				break;
			}
			case 4:
			{
				stringbuffer.append(STRINGS[33]);
				break;
			}
			case 5:
			case 26:
			{
				stringbuffer.append(STRINGS[25]);
				break;
			}
			case 6:
			{
				stringbuffer.append(STRINGS[27]);
				break;
			}
			case 7:
			case 41:
			{
				stringbuffer.append(STRINGS[28]);
				break;
			}
			case 11:
			case 14:
			case 34:
			{
				stringbuffer.append(STRINGS[38]);
				break;
			}
			case 12:
			{
				stringbuffer.append(STRINGS[32]);
				break;
			}
			case 17:
			{
				stringbuffer.append(STRINGS[26]);
				break;
			}
			case 24:
			{
				stringbuffer.append(STRINGS[29]);
				break;
			}
			case 25:
			case 27:
			case 35:
			{
				stringbuffer.append(STRINGS[23]);
				break;
			}
			case 28:
			{
				stringbuffer.append(STRINGS[24]);
				stringbuffer.append(hfField.getLength());
				stringbuffer.append("");
				break;
			}
			case 29:
			case 40:
			{
				stringbuffer.append(STRINGS[36]);
				break;
			}
			case 30:
			{
				stringbuffer.append(STRINGS[40]);
				break;
			}
			case 36:
			{
				stringbuffer.append(STRINGS[35]);
				break;
			}
			case 37:
			{
				stringbuffer.append(STRINGS[31]);
				break;
			}
			case 38:
			{
				stringbuffer.append(STRINGS[41]);
				break;
			}
		}
		// Identity fields never get a default, even when getDefault returns one.
		if (hfField.getDefault() != null && !hfField.isIdentity())
		{
			stringbuffer.append(STRINGS[39]);
			stringbuffer.append(formatValue(hfField, hfField.getDefault(), 0));
		}
		// The not-null fragment is left out for primary keys as well as for nullable fields.
		if (!hfField.isNullable() && !hfField.isPrimaryKey())
		{
			stringbuffer.append(STRINGS[34]);
		}
		return stringbuffer.toString();
	}

	/**
	 * Retourne les instructions de création de la table, suivies des contraintes des champs
	 */
	@Override
	public String[] buildCreateStatements(final ClauseParser clauseParser)
	{

		// Only constraint statements collect here during the loop. The table statement is inserted
		// at index 0 afterwards, so element 0 of the result is always the creation statement and
		// the constraints follow in field-map order.
		final java.util.ArrayList<String> arraylist = new java.util.ArrayList<String>();
		final StringBuffer stringbuffer = new StringBuffer(STRINGS[2]);
		stringbuffer.append(clauseParser.getNomAffiche(true, this));
		stringbuffer.append("");
		final Collection<HFField> collection = clauseParser.getFieldMap().values();
		for (final HFField hfField : collection)
		{
			// A computed field gets no column definition but is still passed to
			// describeConstraint.
			if (!hfField.isComputed())
			{
				stringbuffer.append(describeField(clauseParser, hfField));
				// The separator follows every column, including the last one, which is why the
				// trailing comma is stripped below.
				stringbuffer.append(STRINGS[3]);
			}

			final String s = describeConstraint(clauseParser, hfField);
			{
				// A null or empty constraint produces no statement.
				if (s != null && !s.equals(""))
				{
					arraylist.add(s.toString());
				}
			}

		}

		// The text is trimmed first so that whitespace after the last separator does not hide the
		// final comma from the check.
		String s1 = stringbuffer.toString().trim();
		// Retire la virgule finale éventuelle
		if (s1.lastIndexOf(',') == s1.length() - 1)
			s1 = s1.substring(0, s1.length() - 1);
		arraylist.add(0, s1 + "");
		arraylist.trimToSize();
		final String as[] = new String[arraylist.size()];
		int i = 0;
		for (final String s2 : arraylist)
		{
			as[i++] = s2;
		}

		return as;
	}

	@Override
	public long queryLongValue(final ClauseParser clauseParser, final HFField hfField)
	{
		// The result is -1 after an SQL error, 0 when the query returns no row, and otherwise the
		// first column read with getLong, which JDBC turns into 0 for SQL NULL.
		long l = -1;
		Statement statement = null;
		try
		{
			final StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(STRINGS[11]);
			stringbuffer.append(hfField.getQuotedName(true, this));
			stringbuffer.append(STRINGS[12]);
			stringbuffer.append(clauseParser.getNomAffiche(true, this));
			statement = connection.createStatement();
			statement.executeQuery(stringbuffer.toString());
			if (statement.getResultSet().next())
				l = statement.getResultSet().getLong(1);
			else
				l = 0;
		}
		catch (final SQLException sqlexception)
		{
			// On failure l stays at -1, and the caller must read errorCode and errorMessage to
			// learn why.
			errorCode = sqlexception.getErrorCode();
			errorMessage = sqlexception.getLocalizedMessage();
		}
		finally
		{
			// If close fails, the method returns -1 even when the query succeeded, and the close
			// error replaces any earlier error details.
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (final SQLException sqlexception1)
				{
					errorCode = sqlexception1.getErrorCode();
					errorMessage = sqlexception1.getLocalizedMessage();
					return -1L;
				}
			}
		}
		return l;
	}

	/**
	 * Fixed answers for this dialect: no field is accepted, the default size is 0 and there is no
	 * default value.
	 */
	@Override
	public boolean acceptsField(final ClauseParser clauseParser, final HFField hfField)
	{
		return false;
	}

	@Override
	public int getDefaultSize()
	{
		return 0;
	}

	@Override
	public Object getDefaultValue()
	{
		return null;
	}

	/**
	 * Retourne la définition SQL du type passé en argument
	 * @param i
	 * @return String
	 */
	@Override
	public String getTypeName(final int i)
	{
		// Only codes 50/51 and 54/55 are mapped here. Every other code goes to the superclass
		// mapping.
		switch (i)
		{
			case 50:
			case 51:
				return STRINGS[6];
			case 54:
			case 55:
				return STRINGS[5];
		}
		return super.getTypeName(i);
	}

	@Override
	public boolean isSupportedFeature()
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public String buildClause(final String s, final String s1, final String s2, final String s3, final long l, final long l1, final String s4, final boolean flag)
	{
		// A clause is built only when l is zero; any other value returns an empty string. s4 and
		// flag are ignored. l1 is narrowed to int, so a value such as -1 reaches buildIndexClause
		// as -1 and takes its negative branch.
		if (l == 0L)
		{
			return buildIndexClause(s, s1, s2, s3, (int) l1);
		}
		return "";
	}

	@Override
	public String buildIndexClause(final String s, final String s1, final String s2, final String s3, final int i)
	{
		final StringBuffer stringbuffer = new StringBuffer("");
		// For i = 0 or 10, STRINGS[8] is followed by that number. Any negative i gives STRINGS[9]
		// with no number. Then s, STRINGS[7], s1, s2 and s3 are concatenated without any separator
		// added here.
		if (i > -1)
		{
			stringbuffer.append(STRINGS[8]);
			stringbuffer.append(i);
		}
		else
		{
			stringbuffer.append(STRINGS[9]);
		}
		stringbuffer.append(s);
		stringbuffer.append(STRINGS[7]);
		stringbuffer.append(s1);
		stringbuffer.append(s2);
		stringbuffer.append(s3);
		return stringbuffer.toString();
	}

	/**
	 * Only codes 11, 14 and 34 wrap s between two fragments. Any other code returns an empty
	 * string, not s itself.
	 */
	public static String wrapByType(final String s, final int i)
	{
		final StringBuffer stringbuffer = new StringBuffer();
		switch (i)
		{
			case 11:
			{
				stringbuffer.append(STRINGS[22]);
				stringbuffer.append(s);
				stringbuffer.append(STRINGS[19]);
				break;
			}
			case 14:
			{
				stringbuffer.append(STRINGS[18]);
				stringbuffer.append(s);
				stringbuffer.append(STRINGS[20]);
				break;
			}
			case 34:
			{
				stringbuffer.append(STRINGS[21]);
				stringbuffer.append(s);
				stringbuffer.append(STRINGS[17]);
				break;
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Retire les délimiteurs d'un identifiant et le met en forme
	 * @param s
	 * @return String
	 */
	@Override
	public String unquoteIdentifier(final String s)
	{
		// Exactly one character is removed from each end, so stripping matches the quote only when
		// getIdentifierQuote returns one character. For example, with quote " the input "Nom"
		// becomes Nom. The length check leaves a lone quote character untouched, even though it
		// starts and ends with itself.
		String s1 = getIdentifierQuote();
		String s2 = s;
		if (s1 == null || s1.equals("") || !s2.startsWith(s1) || !s2.endsWith(s1) || s2.length() <= 1)
		{
			s2 = s;
		}
		else
		{
			s2 = s2.substring(1, s2.length() - 1);
		}
		// The format receives the stripped name first and the untouched input second.
		return TextFormatUtils.format(IDENTIFIER_FORMAT, new String[]
		{
				s2, s
		});
	}

	/**
	 * Ouvre une connexion SQL
	 * @return boolean
	 */
	@Override
	public boolean openWithIsolation(String sServer, String sBase, String sLogin, String sPassword, String sTransactionLevel)
	{
		// The isolation level is changed only after the parent open succeeds, and only when the
		// driver metadata reports READ_UNCOMMITTED as supported.
		boolean bTmp = super.openWithIsolation(sServer, sBase, sLogin, sPassword, sTransactionLevel);
		if (bTmp)
		{
			try
			{
				if (connection != null && connection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
				{
					connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				}
			}
			catch (SQLException e)
			{
				// A failed isolation change is reported but does not change bTmp, so the method
				// still returns the parent's success.
				WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[1],sServer,sLogin) +"\n"+ LocalizedMessages.getMessage(STRINGS[0],sLogin,String.valueOf(e.getErrorCode()),e.getMessage()));
			}
		}
		return bTmp;
	}

	@Override
	public String getSchemaPrefix()
	{
		return STRINGS[10];
	}

	public String getTableSuffix()
	{
		return STRINGS[4];
	}

	/**
	 * Construit l'expression d'un identifiant avec son alias
	 * @param sIdentifier
	 * @param sAlias
	 * @return String
	 */
	@Override
	public String quoteAs(String sIdentifier, String sAlias)
	{
		// The alias appears twice: STRINGS[14], alias, STRINGS[16], identifier, STRINGS[15],
		// alias, STRINGS[13].
		StringBuffer stringbuffer = new StringBuffer(STRINGS[14]);
		stringbuffer.append(sAlias);
		stringbuffer.append(STRINGS[16]);
		stringbuffer.append(sIdentifier);
		stringbuffer.append(STRINGS[15]);
		stringbuffer.append(sAlias);
		stringbuffer.append(STRINGS[13]);
		return stringbuffer.toString();
	}

	@Override
	protected Object readTimestamp(HFField hffield, ResultSet resultset, int i) throws SQLException
	{
		// Column i is read as a plain JDBC timestamp, and hffield plays no part in the conversion.
		return resultset.getTimestamp(i);
	}

	@Override
	public boolean executeStatement(String stmt, Object[] arguments)
	{
		return super.executeStatement(stmt, arguments);
	}

	@Override
	public SqlRequeteBuilder createParser()
	{
		// Each call returns a new AltLimitClauseBuilder bound to this dialect.
		return new AltLimitClauseBuilder(this);
	}

	// Déchiffre une chaîne par XOR avec une clé cyclique de 5 valeurs
	private static String decodeChars(char[] chars)
	{
		// The key for position i is chosen by i % 5, so positions 0, 5 and 10 share a key. The
		// array passed in is changed in place, and the result is interned.
		for (int i = 0, ln = chars.length; ln > i; ++i)
		{
			int r = i % 5;
			chars[i] = (char) (chars[i] ^ (r == 0 ? 45 : r == 1 ? 65 : r == 2 ? 9 : r == 3 ? 61 : 96));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		// A one-character input gets an extra XOR with 96 here, so its only character is combined
		// with both 96 and the position-0 key in decodeChars. Longer inputs pass through
		// unchanged.
		if (chars.length == 1)
		{
			chars[0] ^= 96;
		}
		return chars;
	}
}
