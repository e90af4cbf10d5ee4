/*
 * Turns Java values into SQL literal text for an HFField, maps keyword type codes to entries of a
 * static string table, and builds clause and select-list fragments from a ClauseParser and its
 * fields. Subclasses supply quoting, ranges, options and state through the abstract methods.
 * formatValue picks a branch from the field's numeric flag and type code and hands text to
 * escapeText, which calls the subclass's getSuffix when it escaped a wildcard. wrapWith relies on
 * the subclass's getText. count and prefix are shared state that reset puts back to zero and
 * empty.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.jdbc.SqlStatementDialect;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlRequeteBuilder;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;

public abstract class SqlQueryBuilder implements Storable, Cloneable {

   /**
    * Value 92 is the backslash character: escapeText writes it before an escaped % or _, and
    * doubles it for SqlStatementDialect instances.
    */
   protected static final char ESCAPE_CHAR = 92;

   /**
    * String table read by index across the class, with 65 entries, so valid indices are 0 to 64.
    * buildClause uses entries 0 to 4, formatValue 5 to 9, getKeyword draws from 8 and 10 to 63,
    * and copy uses 64. Each entry is built once at class load, by prepareChars and then
    * decodeChars.
    */
   private static final String[] keywords = {
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars("")),
         decodeChars(prepareChars(""))
   };

   /**
    * Returned by getAlias; clearAlias sets it to null, so getAlias can return null after that
    * call.
    */
   protected String alias = "";

   /**
    * Returned by getCount and set back to 0 by reset.
    */
   protected int count = 0;
   /**
    * Returned by getPrefix; reset makes it empty again, while clearAlias makes it null.
    */
   protected String prefix = "";

   protected String extra = null;

   /**
    * Returns the SQL text for value in the column of field. A null value gives keywords[8], and
    * numeric fields give an unquoted number chosen by field.getType(). A few non-numeric type
    * codes wrap date or time objects between a prefix entry and keywords[7]. Everything else goes
    * through escapeText, and sqlType is used only there, as its match mode.
    */
   public String formatValue(final HFField field, final Object value, final int sqlType) {
      if (value == null) {
         return keywords[8];
      }
      // The branch depends on field.isNumeric(), not on the value's class, so a String holding
      // digits for a numeric field is parsed rather than quoted.
      if (field.isNumeric()) {
         // True for any java.lang.Number value, such as Integer, Double or BigDecimal.
         boolean isObjetWD = (value instanceof Number);
         // A SQL number cannot be infinite, so the field's own bounds replace infinity: positive
         // infinity gives getMaxValue() and negative infinity gives getMinValue(). NaN is not
         // infinite and goes on to the switch.
         if (isObjetWD && Double.isInfinite(((Number) value).doubleValue())) {
            double doubleVal = ((Number) value).doubleValue();
            if (doubleVal == Double.POSITIVE_INFINITY) {
               return field.getMaxValue().toString();
            }
            return field.getMinValue().toString();
         }
         final int type = field.getType();
         String strVal;
         // Each group converts value to one Java type, trying Number first, then WDObjet, then
         // parsing value.toString().
         switch (type) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 26:
            case 36:
            case 38:
               // intValue() truncates toward zero, so a Double 3.9 becomes "3".
               if (isObjetWD) {
                  strVal = String.valueOf(((Number) value).intValue());
               } else if (value instanceof WDObjet) {
                  strVal = String.valueOf(((WDObjet) value).getInt());
               } else {
                  strVal = String.valueOf(ValueConverter.parseInt(value.toString()));
               }
               break;
            case 6:
            case 7:
               // A Number keeps its own toString(), so a Double 2.5 gives "2.5" and an Integer 2
               // gives "2", with no conversion to double.
               if (isObjetWD) {
                  strVal = value.toString();
               } else if (value instanceof WDObjet) {
                  strVal = String.valueOf(((WDObjet) value).getDouble());
               } else {
                  strVal = String.valueOf(ValueConverter.parseDouble(value.toString()));
               }
               break;
            // Types 17 and 41 share the Number and text branches but read a WDObjet differently:
            // getBigDecimal for 41, getCurrency for 17.
            case 17:
            case 41:
               if (isObjetWD) {
                  strVal = value.toString();
               } else if (value instanceof WDObjet) {
                  if (type == 41) {
                     strVal = String.valueOf(((WDObjet) value).getBigDecimal());
                  } else {
                     strVal = String.valueOf(((WDObjet) value).getCurrency());
                  }
               } else {
                  strVal = String.valueOf(ValueConverter.parseDouble(value.toString()));
               }
               break;
            case 24:
            case 25:
            case 27:
               // longValue keeps the 64-bit range that the intValue group above would cut down.
               if (isObjetWD) {
                  strVal = String.valueOf(((Number) value).longValue());
               } else if (value instanceof WDObjet) {
                  strVal = String.valueOf(((WDObjet) value).getLong());
               } else {
                  strVal = String.valueOf(ValueConverter.parseLong(value.toString()));
               }
               break;
            // isObjetWD is not consulted here, so a Number that is not a WDObjet is parsed from
            // its toString() text.
            case 37: {
               boolean boolVal;
               if (value instanceof Boolean) {
                  boolVal = ((Boolean) value).booleanValue();
               } else if (value instanceof WDObjet) {
                  boolVal = ((WDObjet) value).getBoolean();
               } else {
                  boolVal = ValueConverter.parseBoolean(value.toString());
               }
               strVal = boolVal ? "" : "";
               break;
            }
            // Numeric type codes not listed above use value.toString() unchanged.
            default:
               strVal = value.toString();
               break;
         }
         return strVal;
      }

      // On the non-numeric path, wrapping depends on both the type code and the runtime class of
      // value. A mismatch, such as a String for type 14, falls through to escapeText.
      final String strVal = value.toString();
      switch (field.getType()) {
         case 11:
            if (value instanceof Time) {
               return keywords[9] + strVal + keywords[7];
            }
            if (value instanceof Timestamp) {
               return keywords[5] + strVal + keywords[7];
            }
            break;
         case 14:
            if (value instanceof Date) {
               return keywords[6] + strVal + keywords[7];
            }
            if (value instanceof Timestamp) {
               return keywords[5] + strVal + keywords[7];
            }
            break;
         // Type 30 always returns keywords[8], the same text as a null value, whatever value
         // holds.
         case 30:
            return keywords[8];
         // Type 34 always writes Timestamp text. A Date or Time value is first turned into a
         // Timestamp from its getTime() milliseconds, so the text carries both a date part and a
         // time part.
         case 34:
            if (value instanceof Timestamp) {
               return keywords[5] + strVal + keywords[7];
            }
            if (value instanceof Date) {
               return keywords[5] + new Timestamp(((Date) value).getTime()) + keywords[7];
            }
            if (value instanceof Time) {
               return keywords[5] + new Timestamp(((Time) value).getTime()) + keywords[7];
            }
            break;
      }
      // Reached by text fields, and by type 11, 14 and 34 values whose class matched none of the
      // checks above.
      return escapeText(strVal, sqlType);
   }

   /**
    * Maps a keyword type code to one entry of keywords. Codes 50 and 51, 54 and 55, and 72 and 110
    * share an entry, and code 33 gives the same entry formatValue returns for null.
    */
   public String getKeyword(final int keywordType) {
      String keyword = null;
      switch (keywordType) {
         case 7:
            keyword = keywords[53];
            break;
         case 8:
            keyword = keywords[44];
            break;
         case 22:
            keyword = keywords[36];
            break;
         case 23:
            keyword = keywords[42];
            break;
         case 24:
            keyword = keywords[58];
            break;
         case 25:
            keyword = keywords[22];
            break;
         case 26:
            keyword = keywords[51];
            break;
         case 27:
            keyword = keywords[11];
            break;
         case 28:
            keyword = keywords[13];
            break;
         case 29:
            keyword = keywords[24];
            break;
         case 30:
            keyword = keywords[60];
            break;
         case 31:
            keyword = keywords[20];
            break;
         case 32:
            keyword = keywords[38];
            break;
         case 33:
            keyword = keywords[8];
            break;
         case 34:
            keyword = keywords[46];
            break;
         case 35:
            keyword = keywords[21];
            break;
         case 36:
            keyword = keywords[32];
            break;
         case 37:
            keyword = keywords[37];
            break;
         case 38:
            keyword = keywords[57];
            break;
         case 39:
            keyword = keywords[23];
            break;
         case 42:
            keyword = keywords[45];
            break;
         case 43:
            keyword = keywords[34];
            break;
         case 44:
            keyword = keywords[25];
            break;
         case 45:
            keyword = keywords[50];
            break;
         case 46:
            keyword = keywords[48];
            break;
         case 50:
         case 51:
            keyword = keywords[56];
            break;
         case 52:
            keyword = keywords[52];
            break;
         case 53:
            keyword = keywords[29];
            break;
         case 54:
         case 55:
            keyword = keywords[16];
            break;
         case 56:
            keyword = keywords[26];
            break;
         case 57:
            keyword = keywords[14];
            break;
         case 59:
            keyword = keywords[19];
            break;
         case 60:
            keyword = keywords[49];
            break;
         case 61:
            keyword = keywords[18];
            break;
         case 62:
            keyword = keywords[47];
            break;
         case 63:
            keyword = keywords[54];
            break;
         case 64:
            keyword = keywords[41];
            break;
         case 65:
            keyword = keywords[35];
            break;
         case 66:
            keyword = keywords[10];
            break;
         case 67:
            keyword = keywords[15];
            break;
         case 68:
            keyword = keywords[28];
            break;
         case 69:
            keyword = keywords[27];
            break;
         case 71:
            keyword = keywords[39];
            break;
         case 72:
         case 110:
            keyword = keywords[61];
            break;
         case 84:
            keyword = keywords[43];
            break;
         case 88:
            keyword = keywords[63];
            break;
         case 94:
            keyword = keywords[55];
            break;
         case 97:
            keyword = keywords[17];
            break;
         case 100:
            keyword = keywords[62];
            break;
         case 103:
            keyword = keywords[59];
            break;
         case 106:
            keyword = keywords[40];
            break;
         case 131:
            keyword = keywords[12];
            break;
         case 132:
            keyword = keywords[33];
            break;
         case 144:
            keyword = keywords[31];
            break;
         default:
            // Unlisted codes reach the assertion with keywords[30]. keyword is then set to an
            // empty string, so a normal return is "" and never null.
            AssertChecks.assertAlways(keywords[30]);
            keyword = "";
            break;
      }
      return keyword;
   }

   public abstract Object convertValue(Object value, int type);

   public String getAlias() {
      return alias;
   }

   /**
    * Unlike reset, this leaves count untouched and sets both alias and prefix to null, so getAlias
    * and getPrefix then return null.
    */
   public void clearAlias() {
      this.alias = null;
      this.prefix = null;
   }

   public abstract String quoteName(String name);

   public abstract String joinNames(String left, String right);

   /**
    * Builds a clause from keywords[0] to keywords[4] and the display names of parser and field,
    * shaped by the field's integrity settings. A composite key ends with the list of its component
    * names, and other fields end with the field's own display name. A non-composite field that has
    * no forced integrity, no integrity check and an integrity mode other than 1 or 2 yields an
    * empty string.
    */
   public static String buildClause(final ClauseParser parser, final HFField field) {
      StringBuffer clause = new StringBuffer();
      String key;
      int i = 0;
      // Both parser names are fetched once, up front, and every branch that produces text uses
      // them.
      String requeteNomAffiche = parser.getNomAffiche(true, null);
      String fichierNomAffiche = parser.getNomAffiche(false, null);
      // For a composite key, integrity mode 1 or forced integrity opens with keywords[3], and
      // anything else opens with keywords[0]. hasIntegrityCheck is not consulted on this path.
      if (field.isCompositeKey()) {
         if (field.getIntegrityMode() == 1
               || field.isIntegrityForced()) {
            clause = new StringBuffer(keywords[3]);
         } else {
            clause = new StringBuffer(keywords[0]);
         }
         clause.append(fichierNomAffiche)
               .append("")
               .append(field.getNomAffiche(false, null))
               .append(keywords[1])
               .append(keywords[4])
               .append(requeteNomAffiche)
               .append("");

         Iterator iter;
         // Component names are the keys of getCompositeComponents(), taken in its iteration order.
         // i counts them so that keywords[2] goes only between names: keys a, b and c give a,
         // keywords[2], b, keywords[2], c.
         for (iter = field.getCompositeComponents().keySet().iterator(); iter.hasNext(); i++) {
            if (i > 0) {
               clause.append(keywords[2]);
            }
            key = (String) iter.next();
            clause.append(key);
         }
         clause.append("");
      } else if (field.isIntegrityForced()
            || field.hasIntegrityCheck()
            || field.getIntegrityMode() == 1) {
         // A non-composite field with any integrity signal opens with keywords[3], the same
         // opening a composite key gets for mode 1 or forced integrity.
         clause = new StringBuffer(keywords[3]);
         clause.append(fichierNomAffiche)
               .append("")
               .append(field.getNomAffiche(false, null))
               .append(keywords[1])
               .append(keywords[4])
               .append(requeteNomAffiche)
               .append("")
               .append(field.getNomAffiche(true, null))
               .append("");
      } else {
         // Mode 2 with no other integrity signal gives the keywords[0] form; any other mode leaves
         // clause empty.
         if (field.getIntegrityMode() == 2) {
            clause = new StringBuffer(keywords[0]);
            clause.append(fichierNomAffiche)
                  .append("")
                  .append(field.getNomAffiche(false, null))
                  .append(keywords[1])
                  .append(keywords[4])
                  .append(requeteNomAffiche)
                  .append("")
                  .append(field.getNomAffiche(true, null))
                  .append("");
         }
      }
      return clause.toString();
   }

   public abstract boolean isReady();

   // Surrounds the value with the trimmed text on both sides, when that text is not empty.
   public String wrapWith(final String value) {
      // getText() comes from the subclass and must not return null, since trim() is called on its
      // result straight away.
      String requete = getText().trim();
      if (!StringUtils.isEmpty(requete)) {
         // The capacity covers the text twice plus the value; a 5-character value with 3-character
         // text gives 11, so the buffer never grows.
         return new StringBuffer(value.length() + requete.length() * 2).append(requete)
                                                                       .append(value)
                                                                       .append(requete)
                                                                       .toString();
      }
      return value;
   }

   public abstract boolean matchesPattern(String query, final int startIdx, Object[] params);

   public abstract boolean matchesAny(String expr, String clause, String first, String second, String third);

   public SqlRequeteBuilder buildRequest() {
      // Passes this instance itself, not a copy, to each new SqlRequeteBuilder.
      return new SqlRequeteBuilder(this);
   }

   /**
    * Lists getSqlName() for each non-composite-key field of source, in the order of
    * getFields().values(), after a leading space. i counts only the names written, so separators
    * fall between them. With no eligible field, the result is a single space.
    */
   public String buildSelectList(ClauseParser source) {
      StringBuffer list = new StringBuffer(" ");
      int i = 0;
      for (HFField field : source.getFields().values()) {
         if (!field.isCompositeKey()) {
            if (i > 0) {
               list.append("");
            }
            list.append(field.getSqlName());
            i++;
         }
      }
      return list.toString();
   }

   public abstract String buildRange(String field, String lhs, String rhs, String alias, int match);

   public abstract String buildPagedRange(String fileName, String rangeMode, String alias, String param, long begin,
         long offset, String validate, boolean prepare);

   public abstract boolean setFlag(String key, boolean value);

   public abstract Integer getIntegerOption(final int key, final boolean casted);

   /**
    * Object.clone copies the fields one by one, so the copy starts with the same alias, prefix,
    * count and extra, and reference fields are shared. If cloning fails, the error is logged with
    * keywords[64] and this same instance is returned.
    */
   public SqlQueryBuilder copy() {
      try {
         return (SqlQueryBuilder) super.clone();
      } catch (CloneNotSupportedException e) {
         AssertChecks.logError(keywords[64], e);
         return this;
      }
   }

   public abstract boolean bindArguments(String command, Object[] arguments);

   public abstract Object[] sliceArray(Object[] items, int start, int count);

   public String getPrefix() {
      return prefix;
   }

   public abstract String[] getColumnNames(final ClauseParser source);

   public int getCount() {
      return count;
   }

   public abstract long getColumnSize(final ClauseParser parser, final HFField field);

   public abstract int compareOrder(final ClauseParser parser, RowCursor cursor);

   public abstract boolean hasOption(String command, int clause);

   public abstract boolean isNullable(final ClauseParser parser, final HFField field);

   public abstract String formatColumn(final ClauseParser parser, final HFField field);

   /**
    * Builds a quoted literal. Single quotes are always doubled, and backslashes are doubled only
    * for SqlStatementDialect instances. % and _ get a backslash prefix only in modes 2, 64 and
    * 128. For example, O'Brien in mode 0 becomes O''Brien, and 50% in mode 2 becomes 50\% followed
    * by the getSuffix() text.
    */
   public final String escapeText(final String value, int matchMode) {
      // Set when a wildcard is escaped; at the end it decides whether getSuffix() is added.
      boolean escapedWildcards = false;
      int wildcardMode = 0;
      // These modes use LIKE, so the wildcards % and _ of the value are escaped.
      switch (matchMode) {
         case 2:
         case 64:
         case 128:
            wildcardMode = 1;
            break;
         default:
            wildcardMode = 0;
            break;
      }

      // The capacity allows for the value plus two characters; doubled quotes or added escapes
      // simply make the buffer grow.
      StringBuffer result = new StringBuffer(value.length() + 2);
      result.append("");
      // Modes 64 and 128 add text before the value, and modes 2 and 64 add text after it, so mode
      // 64 gets both.
      if (matchMode == 64 || matchMode == 128) {
         result.append("");
      }

      final int valLen = value.length();
      char currentChar;
      for (int i = 0; i < valLen; i++) {
         currentChar = value.charAt(i);
         if (currentChar == '%'
               || currentChar == '_') {
            if (wildcardMode != 0) {
               escapedWildcards = true;
               result.append(ESCAPE_CHAR);
               result.append(currentChar);
            } else {
               result.append(currentChar);
            }
         } else if (currentChar == '\'') {
            result.append(currentChar);
            result.append(currentChar);
         } else if (currentChar == ESCAPE_CHAR) {
            // Only SqlStatementDialect instances double the backslash; other subclasses write it
            // once.
            if (this instanceof SqlStatementDialect) {
               result.append(currentChar);
               result.append(currentChar);
            } else {
               result.append(currentChar);
            }
         } else {
            result.append(currentChar);
         }
      }

      if (matchMode == 2 || matchMode == 64) {
         result.append("");
      }
      result.append("");
      // getSuffix() is asked for only after a wildcard was escaped, and only a non-empty result is
      // added, after a space.
      if (escapedWildcards) {
         String suffix = getSuffix();
         if (!StringUtils.isEmpty(suffix)) {
            result.append(' ');
            result.append(suffix);
         }
      }
      return result.toString();
   }

   public abstract boolean isEmpty();

   public abstract boolean isValid();

   public abstract boolean isDirty();

   public abstract boolean isLocked();

   public abstract int getSize();

   public abstract String getText();

   public abstract Object getValue();

   public abstract String getSuffix();

   public abstract String getSeparator();

   public abstract void flush();

   public abstract boolean isOpen();

   public abstract boolean isReadOnly();

   public abstract boolean isNested();

   public abstract boolean hasAll(final String[] keys);

   /**
    * Puts count and prefix back to their initial values but leaves alias as is, so an alias nulled
    * by clearAlias stays null.
    */
   public void reset() {
      count = 0;
      prefix = "";
   }

   // XOR-decodes a string table entry with a five-value cycling key.
   private static String decodeChars(char[] codes) {
      int len = codes.length;
      for (int i = 0; len > i; i++) {
         char c = codes[i];
         codes[i] = (char) (c ^ (i % 5 == 0 ? 40 : i % 5 == 1 ? 77 : i % 5 == 2 ? 17 : i % 5 == 3 ? 119 : 96));
      }
      // intern() makes equal decoded entries share one String instance.
      return new String(codes).intern();
   }

   /**
    * Only a one-character string is changed here: its single char is XORed with 0x60 before
    * decodeChars applies its own key. Longer or empty strings pass through unchanged.
    */
   private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x60);
      }
      return chars;
   }
}
