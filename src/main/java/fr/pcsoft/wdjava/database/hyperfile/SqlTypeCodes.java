/*
 * Static helpers for type codes and SQL parameter names. getTypeName looks up a name from the
 * names table, mapTypeCode and mapTypeCodeReverse convert between two numbering schemes, and
 * isNumericType tells which codes count as numeric. parseIndexedNames and extraireParametres pull
 * names out of text with regular expressions, and the first caches its compiled pattern in
 * indexPattern. The names table is built once at class load, by prepareChars and then decodeChars.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlTypeCodes {

   /**
    * 24 entries, indices 0 to 23. Entry 0 starts the assertion text for unknown codes in
    * mapTypeCode, and entry 1 is the regular expression that parseIndexedNames compiles.
    */
   private static final String[] names = {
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
    * Compiled on the first parseIndexedNames call and reused by later calls.
    */
   private static Pattern indexPattern = null;

   /**
    * Unlisted codes return an empty string. Several codes share an entry: 4 and 37 give names[17],
    * 5 and 38 give names[7], 24 and 25 give names[15], and 30, 44, 45, 46 and 47 give names[8].
    */
   public static String getTypeName(int typeHF) {
      String typeName = "";

      switch (typeHF) {
         case 2:
            typeName = names[22];
            break;
         case 3:
            typeName = names[21];
            break;
         case 4:
            typeName = names[17];
            break;
         case 5:
            typeName = names[7];
            break;
         case 6:
            typeName = names[5];
            break;
         case 7:
            typeName = names[10];
            break;
         case 9:
            typeName = names[16];
            break;
         case 11:
            typeName = names[6];
            break;
         case 12:
            typeName = names[19];
            break;
         case 14:
            typeName = names[3];
            break;
         case 17:
            typeName = names[13];
            break;
         case 24:
            typeName = names[15];
            break;
         case 25:
            typeName = names[15];
            break;
         case 26:
            typeName = names[18];
            break;
         case 27:
            typeName = names[20];
            break;
         case 28:
            typeName = names[11];
            break;
         case 29:
            typeName = names[4];
            break;
         case 30:
            typeName = names[8];
            break;
         case 34:
            typeName = names[12];
            break;
         case 36:
            typeName = names[9];
            break;
         case 37:
            typeName = names[17];
            break;
         case 38:
            typeName = names[7];
            break;
         case 39:
            typeName = names[14];
            break;
         case 40:
            typeName = names[23];
            break;
         case 41:
            typeName = names[2];
            break;
         case 44:
            typeName = names[8];
            break;
         case 45:
            typeName = names[8];
            break;
         case 46:
            typeName = names[8];
            break;
         case 47:
            typeName = names[8];
            break;
      }

      return typeName;
   }

   /**
    * Converts a code of the other scheme into the codes that getTypeName and isNumericType take.
    * The mapping is many-to-one: 16, 18 and 21 all give 30, and 10 and 14 both give 14. An unknown
    * code triggers the assertion with names[0] plus the code, then falls back to 2.
    */
   public static int mapTypeCode(int sqlTypei) {
      int typeHF;

      switch (sqlTypei) {
         case 1:
            typeHF = 24;
            break;
         case 2:
            typeHF = 2;
            break;
         case 3:
            typeHF = 3;
            break;
         case 4:
            typeHF = 4;
            break;
         case 5:
            typeHF = 5;
            break;
         case 6:
            typeHF = 6;
            break;
         case 7:
            typeHF = 7;
            break;
         case 9:
            typeHF = 9;
            break;
         case 10:
            typeHF = 14;
            break;
         case 11:
            typeHF = 11;
            break;
         case 12:
            typeHF = 36;
            break;
         case 14:
            typeHF = 14;
            break;
         case 15:
            typeHF = 29;
            break;
         case 16:
            typeHF = 30;
            break;
         case 17:
            typeHF = 17;
            break;
         case 18:
            typeHF = 30;
            break;
         case 19:
            typeHF = 25;
            break;
         case 20:
            typeHF = 27;
            break;
         case 21:
            typeHF = 30;
            break;
         case 22:
            typeHF = 26;
            break;
         case 23:
            typeHF = 28;
            break;
         case 24:
            typeHF = 34;
            break;
         case 25:
            typeHF = 35;
            break;
         case 26:
            typeHF = 12;
            break;
         case 27:
            typeHF = 37;
            break;
         case 28:
            typeHF = 38;
            break;
         case 29:
            typeHF = 39;
            break;
         case 30:
            typeHF = 40;
            break;
         case 31:
            typeHF = 41;
            break;
         case 34:
            typeHF = 44;
            break;
         case 35:
            typeHF = 46;
            break;
         case 36:
            typeHF = 45;
            break;
         case 37:
            typeHF = 47;
            break;
         case 38:
            typeHF = 48;
            break;
         default:
            AssertChecks.assertAlways(names[0] + sqlTypei);
            typeHF = 2;
      }

      return typeHF;
   }

   /**
    * Collects group 1 of each match of the names[1] pattern, without duplicates and in first-seen
    * order. It then stores each name at the index written after its last '#'. The array is as long
    * as the number of distinct matches, so an index at or beyond that length throws
    * ArrayIndexOutOfBoundsException. Slots that no entry fills stay null.
    */
   public static String[] parseIndexedNames(String expr) {
      if (indexPattern == null) {
         indexPattern = Pattern.compile(names[1]);
      }
      ArrayList<String> indexedNames = new ArrayList<String>(10);
      String lastBinder;
      Matcher matcher = indexPattern.matcher(expr);
      int end = 0;
      // Each search restarts at the end of the previous group 1, not at the end of the whole
      // match, so text that follows the group in one match can be matched again.
      while (matcher.find(end)) {
         lastBinder = matcher.group(1);

         if (lastBinder != null && !indexedNames.contains(lastBinder)) {
            indexedNames.add(lastBinder);
         }
         end = matcher.end(1);
      }

      String[] binderNames = new String[indexedNames.size()];

      // Each entry has the form "name#index"; the name is stored at that index.
      for (String indexedName : indexedNames) {
         // The last '#' is used, so a name containing '#' keeps it: "a#b#2" stores "a#b" at index
         // 2. An entry with no '#', or one starting with '#', is skipped.
         int charIndex = indexedName.lastIndexOf('#');
         if (charIndex > 0) {
            String binderName = indexedName.substring(0, charIndex);

            charIndex += 1;
            int decimalIndex = 0;
            try {
               decimalIndex = Integer.parseInt(indexedName.substring(charIndex, indexedName.length()));
            } catch (NumberFormatException e) {
               decimalIndex = 0;
            }
            binderNames[decimalIndex] = binderName;
         }
      }

      return binderNames;
   }

   /**
    * Works in the opposite direction to mapTypeCode, but returns 0 for unknown codes instead of
    * asserting. It cannot undo every case: mapTypeCode(10) is 14 and this gives 14 back, not 10.
    * mapTypeCode(23) gives 28, which this method maps to 0. It accepts 99, which mapTypeCode never
    * returns.
    */
   public static int mapTypeCodeReverse(int typeHF) {
      int sqlType;
      switch (typeHF) {
         case 2:
            sqlType = 2;
            break;
         case 3:
            sqlType = 3;
            break;
         case 4:
            sqlType = 4;
            break;
         case 5:
            sqlType = 5;
            break;
         case 6:
            sqlType = 6;
            break;
         case 7:
            sqlType = 7;
            break;
         case 9:
            sqlType = 9;
            break;
         case 11:
            sqlType = 11;
            break;
         case 12:
            sqlType = 26;
            break;
         case 14:
            sqlType = 14;
            break;
         case 17:
            sqlType = 17;
            break;
         case 24:
            sqlType = 1;
            break;
         case 25:
            sqlType = 19;
            break;
         case 26:
            sqlType = 22;
            break;
         case 27:
            sqlType = 20;
            break;
         case 29:
            sqlType = 15;
            break;
         case 30:
            sqlType = 18;
            break;
         case 34:
            sqlType = 24;
            break;
         case 35:
            sqlType = 25;
            break;
         case 36:
            sqlType = 12;
            break;
         case 37:
            sqlType = 27;
            break;
         case 38:
            sqlType = 28;
            break;
         case 39:
            sqlType = 29;
            break;
         case 40:
            sqlType = 30;
            break;
         case 41:
            sqlType = 31;
            break;
         case 44:
            sqlType = 34;
            break;
         case 45:
            sqlType = 36;
            break;
         case 46:
            sqlType = 35;
            break;
         case 47:
            sqlType = 37;
            break;
         case 48:
            sqlType = 38;
            break;
         case 99:
            sqlType = 23;
            break;
         default:
            sqlType = 0;

      }

      return sqlType;
   }

   /**
    * Fourteen codes count as numeric: exactly the codes in the numeric switch of
    * SqlQueryBuilder.formatValue except 37. Codes 2 and 11 return false.
    */
   public static final boolean isNumericType(int typeHF) {
      boolean isNumeric = false;
      switch (typeHF) {
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 9:
         case 17:
         case 24:
         case 25:
         case 26:
         case 27:
         case 36:
         case 38:
         case 41:
            isNumeric = true;
            break;
      }
      return isNumeric;
   }

   // XOR-decodes a string table entry with a five-value cycling key.
   private static String decodeChars(char[] codes) {
      int len = codes.length;
      for (int i = 0; len > i; i++) {
         char c = codes[i];
         codes[i] = (char) (c ^ (i % 5 == 0 ? 38 : i % 5 == 1 ? 89 : i % 5 == 2 ? 54 : i % 5 == 3 ? 106 : 7));
      }
      return new String(codes).intern();
   }

   /**
    * A one-character string has its char XORed with 7 first; other lengths are returned unchanged.
    */
   private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 7);
      }
      return chars;
   }

   // Noms des paramètres {Nom} d'un code SQL, dans l'ordre, sans doublon.
   public static String[] extraireParametres(String sql) {
      ArrayList<String> noms = new ArrayList<String>();
      Matcher m = Pattern.compile("\\{([^{}]+)\\}").matcher(sql);
      while (m.find()) {
         // Names are trimmed, so "{ id }" and "{id}" count as one. A blank name such as "{ }" is
         // dropped.
         String nom = m.group(1).trim();
         if (!nom.equals("") && !noms.contains(nom)) {
            noms.add(nom);
         }
      }
      return noms.toArray(new String[noms.size()]);
   }
}
