/*
 * Formats, converts and computes dates, times, date-times and durations for the WDDate,
 * WDDateHeure, WDHeure and WDDuree runtime types. It covers pattern-driven formatting, conversion
 * between this class's 1 = Monday day numbering and java.util.Calendar's, time-zone offset
 * arithmetic, and calendar results such as week and month bounds, week dates and Easter. Pattern
 * tokens, message keys, time-zone aliases and name keys all come from the static strings table,
 * which is built at class load. The month and day lookup maps are filled by the static block, and
 * the alias map is built on the first getTimeZone call. Names come first from the project's
 * linguistic options through WDAppelContexte, with Messages as the fallback. Methods that adjust a
 * passed WDDate work on a clone unless isVariableInterne() is true, in which case the argument
 * itself is modified and returned.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateTimeUtils {
   /**
    * Time-zone alias table mapping one strings entry to another. It stays null until getAliasMap
    * first runs, and that call creates and fills it.
    */
   private static HashMap<String, String> aliases;
   /**
    * Day numbers in this class's convention run from 1 for Monday to 7 for Sunday. This is the
    * numbering fromCalendarDayOfWeek returns and toCalendarDayOfWeek accepts.
    */
   public static final byte MONDAY = 1;
   public static final byte THURSDAY = 4;
   public static final byte WEDNESDAY = 3;
   public static final byte TUESDAY = 2;
   public static final byte FRIDAY = 5;
   public static final byte SUNDAY = 7;
   public static final byte SATURDAY = 6;
   /**
    * Month numbers are 1-based, one more than java.util.Calendar's 0-based months;
    * fromCalendarMonth and toCalendarMonth convert between the two.
    */
   public static final int JANUARY = 1;
   public static final int MARCH = 3;
   public static final int OCTOBER = 10;
   public static final int AUGUST = 8;
   public static final int NOVEMBER = 11;
   public static final int JULY = 7;
   public static final int JUNE = 6;
   public static final int SEPTEMBER = 9;
   public static final int APRIL = 4;
   public static final int FEBRUARY = 2;
   public static final int MAY = 5;
   public static final int DECIMAL_BASE = 10;
   public static final int DAYS_PER_WEEK = 7;
   /**
    * Shared text table that the rest of the class reads by index: pattern tokens, message keys,
    * alias pairs and regular expressions. It holds 283 entries, and the highest index used here is
    * 282. Each entry comes from xorDecode(toXorChars(...)) during class initialization. Neither
    * helper reads a static field, so calling them this early is allowed.
    */
   private static final String[] strings = new String[]{
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
   /**
    * Days per month in a common year, with index 0 for January. formatDateDifference works on a
    * clone with February set to 29, so this array itself is not written.
    */
   private static final int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
   /**
    * Upper-case month-name key to its 1-based month number. The static block fills it with two
    * keys per month, and it is read only through getMonthNumber.
    */
   protected static final Map<String, Integer> MONTH_NUMBERS = new HashMap(20);
   /**
    * Upper-case day-name key to its day number, 1 for Monday to 7 for Sunday. The static block
    * fills it with two keys per day.
    */
   protected static final Map<String, Integer> DAY_NUMBERS = new HashMap(60);
   /**
    * 24 × 3,600,000 ms.
    */
   public static final long MILLIS_PER_DAY = 86400000L;
   public static final int MILLIS_PER_HOUR = 3600000;
   public static final int MILLIS_PER_MINUTE = 60000;
   public static final int MILLIS_PER_SECOND = 1000;
   /**
    * 31 × 86,400,000 = 2,678,400,000 ms.
    */
   public static final long MILLIS_31_DAYS = 2678400000L;
   public static final long REFERENCE_MILLIS = 977616000000L;
   public static final int MONTHS_PER_YEAR = 12;
   public static String cachedFormat = null;
   public static String cachedPattern = null;

   /**
    * Scans the pattern left to right, matching tokens against an upper-cased copy so they are
    * found in either case. Output text and literal characters come from the original pattern. At
    * each position the longest run is tried first: four, then two A/Y letters for the year; four,
    * three, two, then one D/J letters for the day; a single L for the day initial; and several M
    * forms for the month. Any other character is copied unchanged.
    */
   public static final String formatWithPattern(WDDate date, String pattern) {
      // The date's own validity check runs before any of its fields is read.
      date.checkValidity(true);
      StringBuffer buffer = new StringBuffer("");
      // A pattern equal to table entry 244 is swapped for the project's linguistic option 0, so
      // the project setting supplies the layout.
      if (pattern.equals(strings[244])) {
         pattern = WDAppelContexte.getContexte().getProject().getOptionLinguistique(0, 0).toString();
      }

      // Positions found in upperPattern are also used to index into pattern and to advance through
      // both.
      String upperPattern = pattern.toUpperCase();
      // Scratch array filled with the current letter, so that runs of 4, 3, 2 or 1 of it can be
      // built as search strings.
      char[] repeated = new char[4];
      int length = pattern.length();
      int index = 0;

      while(index < length) {
         char current = upperPattern.charAt(index);
         if (current == 'A' || current == 'Y') {
            Arrays.fill(repeated, current);
            // An indexOf from index that returns exactly index means the run starts here. For
            // example, at an AAAA run the four-letter test matches, the full year string is
            // appended and index moves on by 4.
            if (upperPattern.indexOf(new String(repeated, 0, 4), index) == index) {
               buffer.append(date.getYearString());
               index += 4;
            } else if (upperPattern.indexOf(new String(repeated, 0, 2), index) == index) {
               // The two-letter year keeps characters 2 and 3 of the year string, so 2024 gives
               // 24.
               buffer.append(date.getYearString().substring(2, 4));
               index += 2;
            } else {
               // A lone A or Y that starts no run is copied as a literal.
               buffer.append(pattern.charAt(index));
               ++index;
            }
         } else if (current == 'D' || current == 'J') {
            Arrays.fill(repeated, current);
            if (upperPattern.indexOf(new String(repeated, 0, 4), index) == index) {
               String dayName = date.getDayName();
               int end = index + 4;
               String token = pattern.substring(index, end);
               // The exact-case token from the original pattern picks the output. Table entries
               // 258 or 257 give a capitalized day name, entries 263 or 261 give it in upper case,
               // and any other spelling gives the name as the date returns it.
               if (!token.equals(strings[258]) && !token.equals(strings[257])) {
                  if (!token.equals(strings[263]) && !token.equals(strings[261])) {
                     buffer.append(dayName);
                  } else {
                     buffer.append(dayName.toUpperCase());
                  }
               } else {
                  buffer.append(StringUtils.capitalize(dayName));
               }

               index = end;
            } else if (upperPattern.indexOf(new String(repeated, 0, 3), index) == index) {
               String shortDayName = date.getShortDayName();
               int end = index + 3;
               String token = pattern.substring(index, end);
               // Same rule for the three-letter short day name: entries 267 or 264 capitalize it,
               // entries 265 or 254 upper-case it, and anything else leaves it as returned.
               if (!token.equals(strings[267]) && !token.equals(strings[264])) {
                  if (!token.equals(strings[265]) && !token.equals(strings[254])) {
                     buffer.append(shortDayName);
                  } else {
                     buffer.append(shortDayName.toUpperCase());
                  }
               } else {
                  buffer.append(StringUtils.capitalize(shortDayName));
               }

               index = end;
            } else if (upperPattern.indexOf(new String(repeated, 0, 2), index) == index) {
               buffer.append(date.getDayString());
               index += 2;
            } else if (pattern.indexOf(new String(repeated, 0, 1), index) == index) {
               buffer.append(date.getDay());
               ++index;
            } else {
               buffer.append(pattern.charAt(index));
               ++index;
            }
         } else if (current == 'L') {
            // only an upper-case 'L' stands for the day-of-week initial
            if (pattern.charAt(index) == current) {
               buffer.append(getDayInitial(date.getDayOfWeek()).toUpperCase());
            } else {
               buffer.append(pattern.charAt(index));
            }

            ++index;
         } else if (current == 'M') {
            // The exact-case checks in pattern must come before the upperPattern check of the same
            // length. Otherwise the case-insensitive match would catch every spelling first, and
            // the capitalized and upper-case forms would never be chosen.
            if (pattern.indexOf(strings[255], index) == index) {
               buffer.append(StringUtils.capitalize(date.getMonthName()));
               index += 4;
            } else if (pattern.indexOf(strings[266], index) == index) {
               buffer.append(date.getMonthName().toUpperCase());
               index += 4;
            } else if (upperPattern.indexOf(strings[256], index) == index) {
               buffer.append(date.getMonthName());
               index += 4;
            } else if (pattern.indexOf(strings[260], index) == index) {
               buffer.append(StringUtils.capitalize(date.getShortMonthName()));
               index += 3;
            } else if (pattern.indexOf(strings[262], index) == index) {
               buffer.append(date.getShortMonthName().toUpperCase());
               index += 3;
            } else if (upperPattern.indexOf(strings[259], index) == index) {
               buffer.append(date.getShortMonthName());
               index += 3;
            } else if (upperPattern.indexOf(strings[251], index) == index) {
               // Table entry 251 is the two-letter month token here, and formatTime also replaces
               // it with the minutes.
               buffer.append(date.getMonthString());
               index += 2;
            } else {
               if (pattern.indexOf("", index) == index) {
                  buffer.append(date.getMonth());
               } else {
                  buffer.append(pattern.charAt(index));
               }

               ++index;
            }
         } else {
            buffer.append(pattern.charAt(index));
            ++index;
         }
      }

      return buffer.toString();
   }

   /**
    * Creates the alias table on the first call and returns that same instance on every later call.
    * Several keys map to a single value, so different spellings lead to one zone ID.
    */
   private static HashMap<String, String> getAliasMap() {
      if (aliases == null) {
         aliases = new HashMap(175);
         aliases.put(strings[34], strings[206]);
         aliases.put(strings[147], strings[206]);
         aliases.put(strings[82], strings[169]);
         aliases.put(strings[62], strings[188]);
         aliases.put(strings[235], strings[188]);
         aliases.put(strings[93], strings[188]);
         aliases.put(strings[96], strings[94]);
         aliases.put(strings[213], strings[52]);
         aliases.put(strings[161], strings[52]);
         aliases.put(strings[236], strings[192]);
         aliases.put(strings[57], strings[192]);
         aliases.put(strings[184], strings[192]);
         aliases.put(strings[197], strings[192]);
         aliases.put(strings[111], strings[176]);
         aliases.put(strings[18], strings[176]);
         aliases.put(strings[42], strings[78]);
         aliases.put(strings[80], strings[78]);
         aliases.put(strings[123], strings[133]);
         aliases.put(strings[38], strings[196]);
         aliases.put(strings[35], strings[196]);
         aliases.put(strings[65], strings[78]);
         aliases.put(strings[51], strings[78]);
         aliases.put(strings[179], strings[99]);
         aliases.put(strings[172], strings[99]);
         aliases.put(strings[100], strings[162]);
         aliases.put(strings[230], strings[162]);
         aliases.put(strings[124], strings[43]);
         aliases.put(strings[22], strings[43]);
         aliases.put(strings[153], strings[154]);
         aliases.put(strings[29], strings[68]);
         aliases.put(strings[224], strings[155]);
         aliases.put(strings[114], strings[155]);
         aliases.put(strings[134], strings[67]);
         aliases.put(strings[26], strings[67]);
         aliases.put(strings[128], strings[67]);
         aliases.put(strings[207], strings[116]);
         aliases.put(strings[157], strings[116]);
         aliases.put(strings[182], strings[151]);
         aliases.put(strings[195], strings[151]);
         aliases.put(strings[138], strings[177]);
         aliases.put(strings[121], strings[177]);
         aliases.put(strings[214], strings[181]);
         aliases.put(strings[118], strings[181]);
         aliases.put(strings[229], strings[175]);
         aliases.put(strings[173], strings[175]);
         aliases.put(strings[222], strings[191]);
         aliases.put(strings[117], strings[39]);
         aliases.put(strings[130], strings[39]);
         aliases.put(strings[30], strings[143]);
         aliases.put(strings[149], strings[143]);
         aliases.put(strings[226], strings[143]);
         aliases.put(strings[193], strings[143]);
         aliases.put(strings[233], strings[91]);
         aliases.put(strings[220], strings[91]);
         aliases.put(strings[119], strings[135]);
         aliases.put(strings[185], strings[135]);
         aliases.put(strings[208], strings[41]);
         aliases.put(strings[61], strings[228]);
         aliases.put(strings[95], strings[228]);
         aliases.put(strings[210], strings[41]);
         aliases.put(strings[212], strings[41]);
         aliases.put(strings[90], strings[187]);
         aliases.put(strings[113], strings[187]);
         aliases.put(strings[156], strings[19]);
         aliases.put(strings[98], strings[19]);
         aliases.put(strings[72], strings[55]);
         aliases.put(strings[107], strings[55]);
         aliases.put(strings[144], strings[85]);
         aliases.put(strings[186], strings[85]);
         aliases.put(strings[36], strings[200]);
         aliases.put(strings[139], strings[200]);
         aliases.put(strings[140], strings[47]);
         aliases.put(strings[20], strings[17]);
         aliases.put(strings[105], strings[17]);
         aliases.put(strings[209], strings[159]);
         aliases.put(strings[115], strings[17]);
         aliases.put(strings[234], strings[17]);
         aliases.put(strings[60], strings[189]);
         aliases.put(strings[180], strings[37]);
         aliases.put(strings[81], strings[37]);
         aliases.put(strings[218], strings[84]);
         aliases.put(strings[190], strings[84]);
         aliases.put(strings[110], strings[75]);
         aliases.put(strings[64], strings[75]);
         aliases.put(strings[158], strings[69]);
         aliases.put(strings[227], strings[69]);
         aliases.put(strings[54], strings[44]);
         aliases.put(strings[86], strings[44]);
         aliases.put(strings[216], strings[46]);
         aliases.put(strings[109], strings[46]);
         aliases.put(strings[141], strings[76]);
         aliases.put(strings[122], strings[76]);
         aliases.put(strings[63], strings[126]);
         aliases.put(strings[89], strings[126]);
         aliases.put(strings[202], strings[142]);
         aliases.put(strings[66], strings[142]);
         aliases.put(strings[102], strings[53]);
         aliases.put(strings[171], strings[53]);
         aliases.put(strings[27], strings[23]);
         aliases.put(strings[106], strings[23]);
         aliases.put(strings[108], strings[53]);
         aliases.put(strings[71], strings[50]);
         aliases.put(strings[97], strings[50]);
         aliases.put(strings[194], strings[146]);
         aliases.put(strings[165], strings[146]);
         aliases.put(strings[74], strings[183]);
         aliases.put(strings[204], strings[183]);
         aliases.put(strings[58], strings[125]);
         aliases.put(strings[28], strings[125]);
         aliases.put(strings[178], strings[199]);
         aliases.put(strings[92], strings[199]);
         aliases.put(strings[231], strings[219]);
         aliases.put(strings[104], strings[219]);
         aliases.put(strings[40], strings[32]);
         aliases.put(strings[166], strings[32]);
         aliases.put(strings[131], strings[88]);
         aliases.put(strings[120], strings[167]);
         aliases.put(strings[59], strings[167]);
         aliases.put(strings[21], strings[103]);
         aliases.put(strings[217], strings[103]);
         aliases.put(strings[127], strings[164]);
         aliases.put(strings[201], strings[164]);
         aliases.put(strings[203], strings[148]);
         aliases.put(strings[205], strings[148]);
         aliases.put(strings[223], strings[225]);
         aliases.put(strings[73], strings[225]);
         aliases.put(strings[70], strings[49]);
         aliases.put(strings[232], strings[49]);
         aliases.put(strings[83], strings[79]);
         aliases.put(strings[77], strings[79]);
         aliases.put(strings[33], strings[221]);
         aliases.put(strings[31], strings[221]);
         aliases.put(strings[163], strings[211]);
         aliases.put(strings[168], strings[211]);
         aliases.put(strings[45], strings[25]);
         aliases.put(strings[174], strings[25]);
         aliases.put(strings[170], strings[16]);
         aliases.put(strings[112], strings[101]);
         aliases.put(strings[198], strings[101]);
         aliases.put(strings[137], strings[136]);
         aliases.put(strings[129], strings[136]);
         aliases.put(strings[215], strings[160]);
         aliases.put(strings[87], strings[24]);
         aliases.put(strings[132], strings[24]);
         aliases.put(strings[152], strings[56]);
         aliases.put(strings[48], strings[56]);
         aliases.put(strings[98], strings[156]);
         aliases.put(strings[150], strings[156]);
         aliases.put(strings[145], strings[156]);
      }

      return aliases;
   }

   /**
    * Adds 7 minus the date's day-of-week value, so the result has value 7 (SUNDAY in this class's
    * numbering). For example, a date with value 3 gains 4 days, and one already at 7 gains none.
    */
   public static final WDDate endOfWeek(WDDate date) {
      if (!date.isVariableInterne()) {
         date = (WDDate)date.getClone();
      }

      int dayOfWeek = date.getDayOfWeek();
      date.opIncProp(EWDPropriete.PROP_JOUR, new WDEntier4(7 - dayOfWeek));
      return date;
   }

   /**
    * Moves an instant by the difference between two offsets: the target zone's offset at millis
    * and the default zone's offset at the moment of the call. Calendar fields 15 and 16 are
    * ZONE_OFFSET and DST_OFFSET, and their sum is the full offset. For example, a target of +1 h
    * and a local zone of +2 h return millis minus 3,600,000.
    */
   public static final long toTimeZone(long millis, TimeZone zone) {
      Calendar local = Calendar.getInstance();
      Calendar zoned = Calendar.getInstance(zone);
      zoned.setTimeInMillis(millis);
      int zoneOffset = zoned.get(16) + zoned.get(15);
      int localOffset = local.get(16) + local.get(15);
      return millis - (long)(localOffset - zoneOffset);
   }

   /**
    * Mirror of toTimeZone: it adds the same offset difference instead of subtracting it. It
    * therefore undoes toTimeZone whenever both calls read the same offsets.
    */
   public static final long fromTimeZone(long millis, TimeZone zone) {
      Calendar local = Calendar.getInstance();
      Calendar zoned = Calendar.getInstance(zone);
      zoned.setTimeInMillis(millis);
      int zoneOffset = zoned.get(16) + zoned.get(15);
      int localOffset = local.get(16) + local.get(15);
      return millis + (long)(localOffset - zoneOffset);
   }

   /**
    * Adds the default zone's full offset at that instant. For example, a zone one hour ahead with
    * no daylight saving adds 3,600,000.
    */
   public static final long utcToLocal(long millis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(millis);
      int offset = calendar.get(16) + calendar.get(15);
      return millis + (long)offset;
   }

   /**
    * Subtracts the default zone's offset, read with millis itself taken as the instant.
    */
   public static final long localToUtc(long millis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(millis);
      int offset = calendar.get(16) + calendar.get(15);
      return millis - (long)offset;
   }

   /**
    * Names longer than three characters are cut to their first three; shorter names, including the
    * empty name of an out-of-range day, are returned whole.
    */
   public static final String getShortDayName(int day, boolean withSuffix) {
      String name = getDayName(day);
      if (name.length() > 3) {
         name = name.substring(0, 3) + (withSuffix ? "" : "");
      }

      return name;
   }

   public static final boolean isTimePattern(String pattern) {
      // Because || binds tighter than ?:, the result is true only when three conditions all hold.
      // First, the pattern contains entry 277 or 279, or fully matches regular expression 280 or
      // 282. Second, it contains entry 251. Third, it contains entry 278 or 281. If any group
      // fails, the result is false.
      return (pattern.lastIndexOf(strings[277]) == -1 && !pattern.matches(strings[280]) && pattern.lastIndexOf(strings[279]) == -1 && !pattern.matches(strings[282])) || pattern.indexOf(strings[251]) == -1 ? false : pattern.indexOf(strings[278]) != -1 || pattern.indexOf(strings[281]) != -1;
   }

   public static final boolean isCompleteDate(WDDate date) {
      // A string form of any length other than 8 is rejected before isValid is consulted; both
      // checks must pass.
      if (date.getString().length() != 8) {
         return false;
      }

      return date.isValid();
   }

   /**
    * Produces a sign, then days padded to 7 digits, then hours, minutes, seconds and hundredths
    * padded to 2 digits each: 1 + 7 + 4 × 2 = 16 characters, the buffer's capacity. For example,
    * end minus start of 1 day 2 h 3 min 4.05 s gives +000000102030405.
    */
   public static String diffDateTimes(WDDateHeure start, WDDateHeure end) {
      long difference = end.getTotalMillis() - start.getTotalMillis();
      WDDuree duree = new WDDuree(difference);
      StringBuffer buffer = new StringBuffer(16);
      int sign;
      if (duree.isNegative()) {
         buffer.append('-');
         sign = -1;
      } else {
         buffer.append('+');
         sign = 1;
      }

      // Each part is multiplied by the sign, so a negative duration prints non-negative digits
      // after its leading minus.
      int days = duree.getDays() * sign;
      buffer.append(ValueConverter.zeroPad(days, 7));
      int hours = duree.getHours() * sign;
      buffer.append(ValueConverter.zeroPad(hours, 2));
      int part = duree.getMinutes() * sign;
      buffer.append(ValueConverter.zeroPad(part, 2));
      part = duree.getSeconds() * sign;
      buffer.append(ValueConverter.zeroPad(part, 2));
      part = duree.getHundredths() * sign;
      buffer.append(ValueConverter.zeroPad(part, 2));
      return buffer.toString();
   }

   /**
    * Returns years, months and days from start to end as 4 + 2 + 2 digits, borrowing a month when
    * end's day is smaller. It returns an empty string when either date is invalid or
    * end.opInf(start) is true. For example, 2024-01-20 to 2024-03-05 gives 0 years, 1 month and 14
    * days, written 00000114.
    */
   public static String formatDateDifference(WDDate start, WDDate end) {
      if (!start.isValid()) {
         return "";
      } else if (!end.isValid()) {
         return "";
      } else if (end.opInf(start)) {
         return "";
      } else {
         int years = end.getYear() - start.getYear();
         int months = 0;
         // When end's month is earlier than start's, a year is borrowed. For example, November to
         // February gives 12 - 11 + 2 = 3 months and one year less.
         if (end.getMonth() >= start.getMonth()) {
            months = end.getMonth() - start.getMonth();
         } else {
            months = 12 - start.getMonth() + end.getMonth();
            --years;
         }

         int days = 0;
         if (end.getDay() >= start.getDay()) {
            days = end.getDay() - start.getDay();
         } else {
            // The borrowed days come from the month before end's month, with January wrapping to
            // 12; previousMonth - 1 is its index into the array. End's year decides whether
            // February has 29 days.
            int previousMonth = end.getMonth() - 1;
            if (previousMonth == 0) {
               previousMonth = 12;
            }

            int[] daysInMonth = DAYS_IN_MONTH.clone();
            if (end.isLeapYear()) {
               daysInMonth[1] = 29;
            }

            // Worked case for 2023-11-15 to 2024-02-10: previousMonth is 1, so days = 31 - 15 + 10
            // = 26, and months drops from 3 to 2.
            days = daysInMonth[previousMonth - 1] - start.getDay() + end.getDay();
            // The borrowed month comes out of months. When months is already 0, it comes out of
            // years instead and months becomes 11.
            if (months != 0) {
               --months;
            } else {
               months = 11;
               --years;
            }
         }

         // Results that do not fit the 4/2/2 layout return an empty string: more than 9999 years,
         // or a day count of 31 or more.
         if (years <= 9999 && months < 12 && days < 31) {
            StringBuffer buffer = new StringBuffer(8);
            buffer.append(ValueConverter.zeroPad(years, 4));
            buffer.append(ValueConverter.zeroPad(months, 2));
            buffer.append(ValueConverter.zeroPad(days, 2));
            return buffer.toString();
         } else {
            return "";
         }
      }
   }

   public static boolean isLeapYear(int year) {
      return ValueConverter.getCalendar().isLeapYear(year);
   }

   /**
    * Takes from value the text at the position of token's last occurrence in mask, up to token's
    * length and clipped to the end of value. For example, value 150324, mask DDMMYY and token MM
    * give 03. The result is empty when mask lacks the token or the position lies past the end of
    * value.
    */
   public static final String extractLastSegment(String value, String mask, String token) {
      String segment = "";
      int position = mask.lastIndexOf(token);
      if (position != -1) {
         if (position < value.length()) {
            if (position + token.length() < value.length()) {
               segment = value.substring(position, position + token.length());
            } else {
               segment = value.substring(position, value.length());
            }
         }

         // For tokens equal to entry 3 or entry 2, the segment gets a prefix. A parsed value of 50
         // or less is prefixed with entry 0, and anything larger with entry 1.
         if (token.compareTo(strings[3]) == 0 || token.compareTo(strings[2]) == 0) {
            if (ValueConverter.parseInt(segment) <= 50) {
               segment = strings[0] + segment;
            } else {
               segment = strings[1] + segment;
            }
         }
      }

      return segment;
   }

   public static final WDDate startOfMonth(WDDate date) {
      if (!date.isVariableInterne()) {
         date = (WDDate)date.getClone();
      }

      // Only the day field changes; month and year are kept.
      date.setJour(1);
      return date;
   }

   public static final WDDate endOfMonth(WDDate date) {
      if (!date.isVariableInterne()) {
         date = (WDDate)date.getClone();
      }

      // The day field is set to 31 for every month. Any adjustment for shorter months is left to
      // setJour.
      date.setJour(31);
      return date;
   }

   public static final WDDate startOfYear(WDDate date) {
      if (!date.isVariableInterne()) {
         date = (WDDate)date.getClone();
      }

      // The day is set before the month, and the year is kept.
      date.setJour(1);
      date.setMois(1);
      return date;
   }

   /**
    * Difference of the two dates' getInt() values, positive when end's value is the larger.
    */
   public static final int daysBetween(WDDate start, WDDate end) {
      return end.getInt() - start.getInt();
   }

   public static final WDDate previousDay(WDDate date) {
      if (!date.isVariableInterne()) {
         date = (WDDate)date.getClone();
      }

      // Subtracts the day-of-week value minus 1, so the result has value 1 (MONDAY here). For
      // example, a date with value 5 moves back 4 days, and one at 1 stays put.
      int dayOfWeek = date.getDayOfWeek();
      date.opDecProp(EWDPropriete.PROP_JOUR, new WDEntier4(dayOfWeek - 1));
      return date;
   }

   /**
    * Calendar month 0 becomes 1, and toCalendarMonth reverses this. Neither method checks the
    * range.
    */
   public static final int fromCalendarMonth(int month) {
      return month + 1;
   }

   public static final int toCalendarMonth(int month) {
      return month - 1;
   }

   /**
    * Shortens getMonthName(month) for a 1-based month to its first three characters, or to four in
    * the case noted below. Names that are already that short are returned whole, including the
    * empty name of an out-of-range month.
    */
   public static final String getTruncatedDayName(int month) {
      String name = getMonthName(month);
      // on system type 5, June and July keep four letters
      if (ApplicationRuntime.getInstance().getLanguage() == 5 && (month == 6 || month == 7)) {
         if (name.length() > 4) {
            name = name.substring(0, 4) + "";
         }
      } else if (name.length() > 3) {
         name = name.substring(0, 3) + "";
      }

      return name;
   }

   /**
    * Maps Calendar's numbering (1 Sunday to 7 Saturday) onto this class's numbering (1 Monday to 7
    * Sunday). Calendar's 1 and any out-of-range value fall to the default case and give 7.
    */
   public static final byte fromCalendarDayOfWeek(int calendarDay) {
      switch(calendarDay) {
      case 2:
         return 1;
      case 3:
         return 2;
      case 4:
         return 3;
      case 5:
         return 4;
      case 6:
         return 5;
      case 7:
         return 6;
      default:
         return 7;
      }
   }

   /**
    * Reverse of fromCalendarDayOfWeek. Day 7 and any value outside 1 to 6 give 1, Calendar's
    * Sunday.
    */
   public static final int toCalendarDayOfWeek(int day) {
      switch(day) {
      case 1:
         return 2;
      case 2:
         return 3;
      case 3:
         return 4;
      case 4:
         return 5;
      case 5:
         return 6;
      case 6:
         return 7;
      default:
         return 1;
      }
   }

   public static final WDDate firstDayOfYear(int year) {
      // The object from Allocator.create(24) is cast to WDDate, so code 24 must yield one; every
      // date factory in this class uses the same code.
      WDDate date = (WDDate)Allocator.create(24);
      date.setAnnee(year);
      date.setMois(1);
      date.setJour(1);
      return date;
   }

   public static final WDDate lastDayOfMonth(int year, int month) {
      if (month < 1 || month > 12) {
         // A month outside 1 to 12 is reported through WDErreurManager with message key entry 275
         // before the date is built.
         WDErreurManager.raiseError(Messages.getErrorMessage(strings[275], new String[0]));
      }

      WDDate date = (WDDate)Allocator.create(24);
      date.setAnnee(year);
      date.setMois(month);
      // Day 31 is requested whatever the month, as in endOfMonth.
      date.setJour(31);
      return date;
   }

   public static final WDDate createDate(int year, int month) {
      if (month < 1 || month > 12) {
         WDErreurManager.raiseError(Messages.getErrorMessage(strings[275], new String[0]));
      }

      WDDate date = (WDDate)Allocator.create(24);
      date.setAnnee(year);
      date.setMois(month);
      // Builds day 1 of the given month and year; months are checked the same way as in
      // lastDayOfMonth.
      date.setJour(1);
      return date;
   }

   /**
    * Returns the Monday that starts a given week. Calendar fields 1, 6 and 7 are YEAR, DAY_OF_YEAR
    * and DAY_OF_WEEK, so January 1's weekday decides the shift to week 1's Monday. If January 1
    * falls on Friday, Saturday or Sunday, week 1 starts the following Monday. If it falls on
    * Tuesday, Wednesday or Thursday, week 1 starts the Monday before when allowPreviousYear is
    * true, and the Monday after otherwise.
    */
   public static final WDDate dateOfWeek(int week, int year, boolean allowPreviousYear) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(1, year);
      calendar.set(6, 1);
      int firstDayOfYear = calendar.get(7);
      int shift = 0;
      if (firstDayOfYear == 2) {
         shift = 0;
      } else if (firstDayOfYear == 1) {
         shift = 1;
      } else if (firstDayOfYear == 3) {
         shift = allowPreviousYear ? -1 : 6;
      } else if (firstDayOfYear == 4) {
         shift = allowPreviousYear ? -2 : 5;
      } else if (firstDayOfYear == 5) {
         shift = allowPreviousYear ? -3 : 4;
      } else if (firstDayOfYear == 6) {
         shift = 3;
      } else if (firstDayOfYear == 7) {
         shift = 2;
      }

      // Adds the shift plus 7 days per week after the first. For example, in 2024 January 1 is a
      // Monday, so week 10 is day 1 + 63 = March 4; in 2025 with allowPreviousYear, week 1 is
      // December 30, 2024.
      calendar.add(6, shift + (week - 1) * 7);
      // The Calendar result is turned into text by ValueConverter.formatDate and parsed back into
      // a WDDate of type code 24.
      WDDate date = (WDDate)Allocator.createFromString(24, ValueConverter.formatDate(calendar.getTime()));
      return date;
   }

   public static final String getNow() {
      return ValueConverter.formatDateTime(new Date());
   }

   public static final String getCurrentDateString() {
      return ValueConverter.formatDate(new Date());
   }

   public static final int getCurrentMonth() {
      return (new WDDate()).getMonth();
   }

   public static final int getCurrentYear() {
      return (new WDDate()).getYear();
   }

   public static final TimeZone getTimeZone(String name) {
      // A null name returns null rather than a zone.
      if (name == null) {
         return null;
      } else {
         name = name.trim();
         // The first case-insensitive occurrence of entry 268 is replaced by entry 269. The
         // position is found on an upper-cased copy but the text is cut from the original name.
         int position = name.toUpperCase().indexOf(strings[268]);
         if (position != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(name.substring(0, position));
            buffer.append(strings[269]);
            buffer.append(name.substring(position + strings[268].length(), name.length()));
            name = buffer.toString();
         }

         // The alias lookup matches exact case on the rewritten name; a name with no alias is
         // passed on as it is.
         String alias = (String)getAliasMap().get(name);
         if (alias != null) {
            name = alias;
         }

         // TimeZone.getTimeZone returns the GMT zone for an ID it does not recognise, so this
         // method returns no null for a non-null name.
         return TimeZone.getTimeZone(name);
      }
   }

   public static final String getMonthName(int month) {
      String[] names = null;
      // Linguistic option 4 is split into a list of names, and month n uses list item n - 1 only
      // when the list is long enough. For example, a six-name list serves January to June, and
      // later months fall back to their Messages key.
      Object option = WDAppelContexte.getContexte().getProject().getOptionLinguistique(4, 0);
      if (option != null) {
         names = StringUtils.splitList(option.toString());
      }

      switch(month) {
      case 1:
         return names != null && names.length >= 1 ? names[0] : Messages.getMessage(strings[15], new String[0]);
      case 2:
         return names != null && names.length >= 2 ? names[1] : Messages.getMessage(strings[6], new String[0]);
      case 3:
         return names != null && names.length >= 3 ? names[2] : Messages.getMessage(strings[10], new String[0]);
      case 4:
         return names != null && names.length >= 4 ? names[3] : Messages.getMessage(strings[13], new String[0]);
      case 5:
         return names != null && names.length >= 5 ? names[4] : Messages.getMessage(strings[7], new String[0]);
      case 6:
         return names != null && names.length >= 6 ? names[5] : Messages.getMessage(strings[4], new String[0]);
      case 7:
         return names != null && names.length >= 7 ? names[6] : Messages.getMessage(strings[12], new String[0]);
      case 8:
         return names != null && names.length >= 8 ? names[7] : Messages.getMessage(strings[8], new String[0]);
      case 9:
         return names != null && names.length >= 9 ? names[8] : Messages.getMessage(strings[14], new String[0]);
      case 10:
         return names != null && names.length >= 10 ? names[9] : Messages.getMessage(strings[11], new String[0]);
      case 11:
         return names != null && names.length >= 11 ? names[10] : Messages.getMessage(strings[5], new String[0]);
      case 12:
         return names != null && names.length >= 12 ? names[11] : Messages.getMessage(strings[9], new String[0]);
      // Months outside 1 to 12 give an empty name.
      default:
         return "";
      }
   }

   public static final String getDayName(int day) {
      String[] names = null;
      // Same scheme as getMonthName, using option 3 for days 1 to 7; other values give an empty
      // name.
      Object option = WDAppelContexte.getContexte().getProject().getOptionLinguistique(3, 0);
      if (option != null) {
         names = StringUtils.splitList(option.toString());
      }

      switch(day) {
      case 1:
         return names != null && names.length >= 1 ? names[0] : Messages.getMessage(strings[241], new String[0]);
      case 2:
         return names != null && names.length >= 2 ? names[1] : Messages.getMessage(strings[242], new String[0]);
      case 3:
         return names != null && names.length >= 3 ? names[2] : Messages.getMessage(strings[240], new String[0]);
      case 4:
         return names != null && names.length >= 4 ? names[3] : Messages.getMessage(strings[238], new String[0]);
      case 5:
         return names != null && names.length >= 5 ? names[4] : Messages.getMessage(strings[239], new String[0]);
      case 6:
         return names != null && names.length >= 6 ? names[5] : Messages.getMessage(strings[237], new String[0]);
      case 7:
         return names != null && names.length >= 7 ? names[6] : Messages.getMessage(strings[243], new String[0]);
      default:
         return "";
      }
   }

   public static final String getDayInitial(int day) {
      String name = getDayName(day);
      // Returns the first character of the day name, or the whole name when it has one character
      // or none.
      return name.length() > 1 ? name.substring(0, 1) : name;
   }

   public static final int getMonthNumber(String name) {
      // The name is upper-cased before lookup, so a null name throws NullPointerException; an
      // unknown name returns -1.
      Integer number = MONTH_NUMBERS.get(name.toUpperCase());
      if (number == null) {
         return -1;
      }

      return number;
   }

   public static final int getDayNumber(String name) {
      // Same rule as getMonthNumber, returning 1 to 7 or -1.
      Integer number = DAY_NUMBERS.get(name.toUpperCase());
      if (number == null) {
         return -1;
      }

      return number;
   }

   /**
    * XORs each character in place with a key that repeats every five positions, chosen by index
    * mod 5. It then interns the result, so equal table entries share one String instance. The
    * array passed in is overwritten.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         int position = index % 5;
         byte key;
         switch(position) {
         case 0:
            key = 127;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 94;
            break;
         default:
            key = 117;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * toCharArray gives a fresh array, so xorDecode's in-place change never touches the literal. A
    * one-character input is XORed with 0x75 here before xorDecode applies its own index-0 key.
    */
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x75;
      }

      return chars;
   }

   public static final String formatTime(WDHeure heure, String pattern, boolean fullMilliseconds) {
      // A null or empty pattern returns an empty string before any time field is read.
      if (pattern != null && !pattern.equals("")) {
         if (pattern.equals(strings[244])) {
            pattern = WDAppelContexte.getContexte().getProject().getOptionLinguistique(1, 0).toString();
         }

         int hours = heure.getHours();
         String meridiem = strings[246];
         // When the pattern contains entry 248, hours switch to a 12-hour clock. For example, 13
         // becomes 1 with entry 249, 12 stays 12 with entry 249, 0 becomes 12 with entry 246, and
         // 9 keeps entry 246.
         if (pattern.toUpperCase().indexOf(strings[248]) >= 0) {
            if (hours >= 12) {
               meridiem = strings[249];
               if (hours > 12) {
                  hours -= 12;
               }
            } else if (hours == 0) {
               hours = 12;
            }

            pattern = StringUtils.replace(pattern, strings[248], meridiem, 16);
         }

         // Replacements run one after another on the rewritten pattern. The two-digit hour token
         // (entry 250) is replaced before the minimum-width hour token (entry 245).
         pattern = StringUtils.replace(pattern, strings[250], ValueConverter.zeroPad(hours, 2), 16);
         pattern = StringUtils.replace(pattern, strings[245], ValueConverter.zeroPad(hours, 1) + "", 16);
         pattern = StringUtils.replace(pattern, strings[251], heure.getMinutesString(), 16);
         pattern = StringUtils.replace(pattern, strings[253], heure.getSecondsString(), 16);
         if (fullMilliseconds) {
            pattern = StringUtils.replace(pattern, strings[247], heure.getMillisecondsString(), 16);
         } else {
            // Without fullMilliseconds, at most the first two characters of the millisecond string
            // are used; for example, 045 gives 04.
            int count = Math.min(heure.getMillisecondsString().length(), 2);
            pattern = StringUtils.replace(pattern, strings[252], heure.getMillisecondsString().substring(0, count), 16);
         }

         return pattern;
      } else {
         return "";
      }
   }

   /**
    * There are three paths. Entry 244 joins the project's date format and time format with a
    * space. Entries 273 and 272 produce a fixed layout from entry 274 for the date and entry 271
    * for the time, including full milliseconds. Any other pattern is formatted for the date first,
    * and the result is then handed to formatTime as its pattern.
    */
   public static String formatDateTime(WDDateHeure dateHeure, String pattern) {
      if (pattern.equals(strings[244])) {
         String datePart = formatWithPattern(dateHeure.getPartieDate(), strings[244]);
         String timePart = formatTime(dateHeure.getPartieHeure(), strings[244], false);
         return datePart + " " + timePart;
      } else if (!pattern.equals(strings[273]) && !pattern.equals(strings[272])) {
         // protect the time part of the pattern while the date part is formatted
         String protectedPattern = StringUtils.replaceAll(pattern, "", CoreConstants.PLACEHOLDER);
         // The date pass must run first: entry 251 is the two-letter month token there and the
         // minutes token in formatTime.
         String dateFormatted = formatWithPattern(dateHeure.getPartieDate(), protectedPattern);
         String restored = StringUtils.replaceAll(dateFormatted, CoreConstants.PLACEHOLDER, "");
         return formatTime(dateHeure.getPartieHeure(), restored, false);
      } else {
         boolean toUtc = pattern.equals(strings[272]);
         TimeZone zone = TimeZone.getDefault();
         int offset = zone.getOffset(dateHeure.getTimeInMillis());
         if (toUtc) {
            // For entry 272, the zone offset at that instant is applied to the argument itself,
            // which is not cloned.
            dateHeure.applyOffset(offset);
         }

         String result = formatWithPattern(dateHeure.getPartieDate(), strings[274]) + "";
         result = result + formatTime(dateHeure.getPartieHeure(), strings[271], true);
         if (!toUtc && offset != 0) {
            // Hours and minutes come from the absolute offset. For example, 19,800,000 ms gives 5
            // and 330 % 60 = 30, and -12,600,000 ms gives 3 and 30. Only entry 273 with a non-zero
            // offset appends this text.
            String zoneText = String.format(Locale.getDefault(), strings[270], Integer.valueOf(Math.abs(offset / MILLIS_PER_HOUR)), Integer.valueOf(Math.abs(offset / MILLIS_PER_MINUTE % 60)));
            return result + (offset >= 0 ? "" : "") + zoneText;
         }

         return result + "";
      }
   }

   public static final String getTodayDateString() {
      // Keeps the first 8 characters of ValueConverter's timestamp text for the current time.
      return ValueConverter.formatTimestamp(new Date()).substring(0, 8);
   }

   public static int timeDifference(WDHeure start, WDHeure end) {
      // Difference of the two times' getValeur().getInt() values.
      return end.getValeur().getInt() - start.getValeur().getInt();
   }

   /**
    * Walks the pattern with a character iterator. index and the iterator must agree after every
    * step: multi-letter tokens move index and call setIndex, and single characters call next.
    * Hours, minutes and seconds are zero-padded to 2 digits, milliseconds to 3, and days are
    * unpadded. Each value is multiplied by the sign, so the minus sign appears only where a '+' in
    * the pattern adds it.
    */
   public static final String formatDuree(WDDuree duree, String pattern) {
      StringBuffer buffer = new StringBuffer("");
      int sign = 1;
      if (duree.isNegative()) {
         sign = -1;
      }

      StringCharacterIterator iterator = new StringCharacterIterator(pattern);
      char current = iterator.first();
      int index = iterator.getIndex();
      boolean hidden = false;
      // a "+n" prefix limits the output to the first n significant parts
      int maxParts = 0;
      boolean daysShown = false;
      int shownParts = 0;

      // index is reloaded from the iterator on each pass, so every branch must leave the iterator
      // on the first unread character with current holding that character.
      for(; index < iterator.getEndIndex(); index = iterator.getIndex()) {
         if (current == '+') {
            if (sign < 0) {
               buffer.append('-');
            }

            // Skips the '+' and counts the digits after it, moving the iterator once per digit.
            // For example, +2 sets maxParts to 2. A '+' with no digits leaves maxParts unchanged.
            ++index;
            int digitCount = 0;
            int end;
            while(true) {
               end = index + digitCount;
               if (end >= pattern.length() || !Character.isDigit(pattern.charAt(end))) {
                  break;
               }

               ++digitCount;
               iterator.next();
            }

            if (digitCount > 0) {
               maxParts = ValueConverter.parseInt(pattern.substring(index, end));
            }

            current = iterator.next();
         } else if (current == 'H') {
            if (pattern.indexOf(strings[250], index) == index) {
               // Before a day token has been seen, a duration with whole days shows its total
               // hours. For example, 1 day 3 h prints 27 here; after a day token it prints 3.
               int value = (!daysShown && duree.getDays() != 0 ? (int)duree.getTotal(TimeUnit2.HOUR) : duree.getHours()) * sign;
               if (maxParts > 0 && shownParts <= maxParts) {
                  // With a part limit, a zero part is hidden while nothing has been shown yet, and
                  // each shown part counts toward the limit. Once the count passes maxParts,
                  // hidden stays true for the rest. hidden also suppresses the literal characters
                  // that follow. For example, a limit of 2 with 0 h 5 min 7 s hides the hours and
                  // their separator and shows minutes then seconds.
                  hidden = value == 0 && shownParts <= 0 || ++shownParts > maxParts;
               }

               if (!hidden) {
                  buffer.append(ValueConverter.zeroPad(value, 2));
               }

               index += 2;
               current = iterator.setIndex(index);
            } else {
               if (!hidden) {
                  buffer.append(current);
               }

               current = iterator.next();
            }
         } else if (current == 'J') {
            // Days are appended unpadded, and daysShown changes the hour token's meaning for the
            // rest of the pattern.
            int value = duree.getDays() * sign;
            if (maxParts > 0 && shownParts <= maxParts) {
               if (value == 0 && shownParts <= 0) {
                  hidden = true;
               } else {
                  hidden = ++shownParts > maxParts;
               }
            }

            if (!hidden) {
               buffer.append(value);
            }

            current = iterator.next();
            daysShown = true;
         } else if (current == 'S') {
            if (pattern.indexOf(strings[253], index) == index) {
               int value = duree.getSeconds() * sign;
               if (maxParts > 0 && shownParts <= maxParts) {
                  hidden = value == 0 && shownParts <= 0 || ++shownParts > maxParts;
               }

               if (!hidden) {
                  buffer.append(ValueConverter.zeroPad(value, 2));
               }

               index += 2;
               current = iterator.setIndex(index);
            } else {
               if (!hidden) {
                  buffer.append(current);
               }

               current = iterator.next();
            }
         } else if (current == 'L') {
            if (pattern.indexOf(strings[247], index) == index) {
               int value = duree.getMilliseconds() * sign;
               if (maxParts > 0 && shownParts <= maxParts) {
                  hidden = value == 0 && shownParts <= 0 || ++shownParts > maxParts;
               }

               if (!hidden) {
                  buffer.append(ValueConverter.zeroPad(value, 3));
               }

               index += 3;
               current = iterator.setIndex(index);
            } else if (pattern.indexOf(strings[276], index) == index) {
               int value = duree.getMilliseconds() * sign;
               if (maxParts > 0 && shownParts <= maxParts) {
                  hidden = value == 0 && shownParts <= 0 || ++shownParts > maxParts;
               }

               if (!hidden) {
                  // Entry 276 shows hundredths from milliseconds / 10; for example, 457 ms gives
                  // 45.
                  buffer.append(ValueConverter.zeroPad(value / 10, 2));
               }

               index += 2;
               current = iterator.setIndex(index);
            } else {
               if (!hidden) {
                  // A lone L prints tenths. It is not counted against the part limit, but an
                  // earlier hidden part still suppresses it.
                  buffer.append(String.valueOf(duree.getTenths() * sign));
               }

               current = iterator.next();
            }
         } else if (current == 'M') {
            if (pattern.indexOf(strings[251], index) == index) {
               int value = duree.getMinutes() * sign;
               if (maxParts > 0 && shownParts <= maxParts) {
                  hidden = value == 0 && shownParts <= 0 || ++shownParts > maxParts;
               }

               if (!hidden) {
                  buffer.append(ValueConverter.zeroPad(value, 2));
               }

               index += 2;
               current = iterator.setIndex(index);
            } else {
               if (!hidden) {
                  buffer.append(current);
               }

               current = iterator.next();
            }
         } else {
            if (!hidden) {
               buffer.append(current);
            }

            current = iterator.next();
         }
      }

      return buffer.toString();
   }

   public static String formatEaster(int year) {
      // Writes year, month and day as one string with month and day zero-padded to 2, or an empty
      // string when the year is out of range. For example, 2024 gives 20240331.
      short[] components = easterComponents(year);
      if (components == null) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer(8);
         buffer.append(components[0]);
         buffer.append(ValueConverter.zeroPad(components[1], 2));
         buffer.append(ValueConverter.zeroPad(components[2], 2));
         return buffer.toString();
      }
   }

   // Gregorian Easter Sunday as {year, month, day}, or null outside 1584..9999
   static short[] easterComponents(int year) {
      if (year > 1583 && year <= 9999) {
         // Trace for 2024: golden = 11, century = 21, leapCorrection = 3, moonCorrection = 1,
         // sundayBase = 2517, epact = 139 % 30 = 19, fullMoon = 25, and day = 32 - 2542 % 7 = 31,
         // giving March 31.
         int golden = year % 19 + 1;
         int century = year / 100 + 1;
         int month = 4;
         int leapCorrection = century * 3 / 4 - 12;
         int moonCorrection = (century * 8 + 5) / 25 - 5;
         int sundayBase = year * 5 / 4 - leapCorrection - 10;
         int epact = (golden * 11 + 20 + moonCorrection - leapCorrection) % 30;
         // An epact of 24, or of 25 with golden above 11, is raised by 1 before being subtracted
         // from 44.
         int fullMoon = 44 - (epact == 25 && golden > 11 || epact == 24 ? epact + 1 : epact);
         // A value below 21 is moved up by 30, which keeps the reference day at 21 or later in
         // March's day count.
         if (fullMoon < 21) {
            fullMoon += 30;
         }

         int day = fullMoon + 7 - (sundayBase + fullMoon) % 7;
         // Days past 31 are moved into April. For example, 2025 has epact 0, fullMoon 44 and day
         // 51 - 2562 % 7 = 51, which becomes April 20.
         if (day > 31) {
            day -= 31;
         } else {
            month = 3;
         }

         short[] components = new short[]{(short)year, (short)month, (short)day};
         return components;
      } else {
         return null;
      }
   }

   static {
      // Each month gets two keys. The getters upper-case their argument, so a key containing
      // lower-case letters could never be found.
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 1);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 1);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 2);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 2);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 3);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 3);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 4);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 4);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 5);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 5);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 6);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 6);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 7);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 7);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 8);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 8);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 9);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 9);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 10);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 10);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 11);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 11);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 12);
      MONTH_NUMBERS.put(xorDecode(toXorChars("")), 12);
      // Each day from 1 (Monday) to 7 (Sunday) likewise gets two keys.
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 1);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 1);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 2);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 2);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 3);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 3);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 4);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 4);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 5);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 5);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 6);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 6);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 7);
      DAY_NUMBERS.put(xorDecode(toXorChars("")), 7);
   }

   // Autres noms des méthodes ci-dessus

   /** @see #formatWithPattern(WDDate, String) */
   public static final String formatDate(WDDate date, String pattern) {
      return formatWithPattern(date, pattern);
   }

   /** @see #formatDuree(WDDuree, String) */
   public static final String formatDuration(WDDuree duree, String pattern) {
      return formatDuree(duree, pattern);
   }

   /** Jour WL (1 : lundi .. 7 : dimanche) du jour de {@link java.util.Calendar}. @see #fromCalendarDayOfWeek(int) */
   public static final byte toDayOfWeek(int calendarDay) {
      return fromCalendarDayOfWeek(calendarDay);
   }

   /** @see #fromCalendarDayOfWeek(int) */
   public static final int toDayIndex(int calendarDay) {
      // Same mapping as toDayOfWeek, widened to int.
      return fromCalendarDayOfWeek(calendarDay);
   }

   /** @see #fromCalendarDayOfWeek(int) */
   public static final int toDayOffset(int calendarDay) {
      return fromCalendarDayOfWeek(calendarDay);
   }

   /** Jour de la semaine d'une règle de répétition : le numéro du jour de {@link java.util.Calendar} (1 : dimanche). */
   public static final String dayOfWeekToString(int calendarDay) {
      // The number's decimal text is returned unchanged; for example, 1 gives 1.
      return String.valueOf(calendarDay);
   }

   /** Nom abrégé du jour WL. @see #getShortDayName(int, boolean) */
   public static final String getDayLabel(int day) {
      // Passes false for withSuffix, so this gives the same text as getDayLabel(day, true).
      return getShortDayName(day, false);
   }

   /** Nom du jour WL, abrégé ou complet. */
   public static final String getDayLabel(int day, boolean abbreviated) {
      return abbreviated ? getShortDayName(day, false) : getDayName(day);
   }

   /** @see #getShortDayName(int, boolean) */
   public static final String getAbbreviatedDayName(int day, boolean withSuffix) {
      return getShortDayName(day, withSuffix);
   }

   /** Date et heure courantes (chaîne de date-heure WL). @see #getNow() */
   public static final fr.pcsoft.wdjava.core.WDObjet getCurrentDateTime() {
      // Wraps getNow()'s text in a new WDChaine on every call.
      return new fr.pcsoft.wdjava.core.types.WDChaine(getNow());
   }

   /** Nom du jour WL, abrégé ou complet. @see #getDayLabel(int, boolean) */
   public static final String getDayName(int day, boolean abbreviated) {
      // Abbreviated names go through getShortDayName with withSuffix false, and full names through
      // getDayName(int).
      return getDayLabel(day, abbreviated);
   }
}
