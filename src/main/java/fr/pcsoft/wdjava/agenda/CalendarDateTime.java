/*
 * Holds an immutable iCalendar date or date-time as separate year, month, day and time fields,
 * plus flags for UTC and for whether a time part exists. Instances come from parse on text, from a
 * java.util.Date, from a WDDateHeure or from explicit numbers. They go back out through format,
 * toDate or toDateHeure. Month is stored 1-based throughout: the Date constructor adds 1 to
 * Calendar.MONTH and toDate subtracts it again.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date iCalendar
 */
final class CalendarDateTime {
    private static final String[] STRINGS = {decode(toCharArray("")), decode(toCharArray(""))};
    /**
     * Regex whose capture groups parse reads as year (1), month (2), day (3), hour (5), minute
     * (6), second (7) and the UTC marker (8); group 4 is not read.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile(decode(toCharArray("")));

    private final boolean utc;
    private final boolean hasTime;
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    /**
     * Every other constructor except the Date one funnels into this one, which stores the values
     * without any range check.
     */
    private CalendarDateTime(int year, int month, int day, int hour, int minute, int second, boolean utc, boolean hasTime) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.utc = utc;
        this.hasTime = hasTime;
    }

    private CalendarDateTime(CalendarDateTime other) {
        this(other.year, other.month, other.day, other.hour, other.minute, other.second, other.utc);
    }

    public static final CalendarDateTime parse(String value) {
        Matcher match = DATE_PATTERN.matcher(value);
        // Returns null instead of throwing when the pattern is not found, so callers must check
        // the result.
        if (!match.find()) {
            return null;
        }
        int year = Integer.parseInt(match.group(1));
        int month = Integer.parseInt(match.group(2));
        int day = Integer.parseInt(match.group(3));
        String sSeconds = match.group(5);
        // Without an hour group the result is date-only: hasTime is false, the time fields are
        // zero and the UTC flag is false.
        if (sSeconds == null) {
            return new CalendarDateTime(year, month, day);
        } else {
            // Y'a des heures
            // group(5) indique que l'on a des heures
            int hour=(sSeconds==null ? 0:Integer.parseInt(sSeconds));
            // On vérifie si on a des minutes,
            // group(6) indique que l'on a des minutes
            sSeconds = match.group(6);
            // Missing minute or second groups default to 0, so a value with only an hour becomes
            // hh:00:00.
            int minute=(sSeconds==null ? 0:Integer.parseInt(sSeconds));
            // On vérifie si on a des secondes
            // group(7) indique si l'on a des secondes
            sSeconds = match.group(7);
            int second=(sSeconds==null ? 0:Integer.parseInt(sSeconds));

            // group(8) donne l'indicateur UTC
            boolean bUTC = "".equals(match.group(8));
            return new CalendarDateTime(year, month, day, hour, minute, second, bUTC);
        }
    }

    /**
     * Formate la date dans une chaine
     * @param bFormatTime
     * @param bExtended
     * @return
     */
    public String format(boolean bFormatTime, boolean bExtended) {
        // Month, day and time fields go through this formatter, while the year is appended
        // unformatted.
        NumberFormat formatter = new DecimalFormat(STRINGS[0]);
        String sSeparator;
        if (bExtended) {
            sSeparator= "";
        } else {
            sSeparator = "";
        }
        String stimeSeparator;
        if (bExtended) {
            stimeSeparator= "";
        } else {
            stimeSeparator= "";
        }
        String sZ;
        if (utc) {
            sZ = "";
        } else {
            sZ = "";
        }
        StringBuilder valueBuilder=new StringBuilder();
        valueBuilder.append(year).append(sSeparator).append(formatter.format(month)).append(sSeparator).append(formatter.format(day));
        // With bFormatTime false only the date part is written, even when the instance has a time;
        // toString passes true, so it always includes the time fields.
        if (bFormatTime) {
            valueBuilder.append("").append(formatter.format(hour)).append(stimeSeparator).append(formatter.format(minute)).append(stimeSeparator).append(formatter.format(second)).append(sZ);
        }
        return valueBuilder.toString();
    }

    /**
     * Construit une date
     * @param date
     */
    public CalendarDateTime(Date date) {
        // Fields are read in the zone of the calendar supplied by ValueConverter, and the result
        // is flagged local (utc false) with a time part.
        Calendar oCalendar = ValueConverter.getFrenchCalendar();
        oCalendar.setTime(date);
        year = oCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1.
        month = oCalendar.get(Calendar.MONTH)+1;
        day = oCalendar.get(Calendar.DAY_OF_MONTH);
        hour = oCalendar.get(Calendar.HOUR_OF_DAY);
        minute = oCalendar.get(Calendar.MINUTE);
        second = oCalendar.get(Calendar.SECOND);
        utc = false;
        hasTime = true;
    }

    /**
     * Converti l'instance de CalendarDate dans un nouvelle objet date standard (java.util.Date)
     * @param localTimeZone
     * @return Une date.
     */
    public Date toDate(TimeZone localTimeZone) {
        Calendar calendar = Calendar.getInstance(localTimeZone);
        // clear resets every field, including milliseconds, so the resulting Date carries no
        // sub-second value left over from the current time.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Back to 0-based: a stored month of 12 becomes Calendar.MONTH 11.
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }

    /**
     * @return the hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * Convertit la date en objet date standard, dans le fuseau correspondant à l'indicateur utc.
     * @return Une date.
     */
    public Date toDate() {
        final TimeZone localTimeZone;
        // A UTC value is interpreted in the zone named by STRINGS[1]; otherwise the device default
        // zone applies, so the same fields give different instants on differently configured
        // devices.
        if (utc) {
            localTimeZone = TimeZone.getTimeZone(STRINGS[1]);
        } else {
            localTimeZone = TimeZone.getDefault();
        }
        return toDate(localTimeZone);
    }

    /**
     * @return the minute
     */
    public int getMinute() {
        return minute;
    }

    /**
     * Interprets the fields in the given zone, then goes through the compact date-time text form
     * to build the WDDateHeure.
     */
    public final WDDateHeure toDateHeure(TimeZone utcZone) {
        String sTmp = ValueConverter.formatDateTimeCompact(toDate(utcZone));
        return new WDDateHeure(sTmp);
    }

    /**
     * @return the utc
     */
    public boolean isUtc() {
        return utc;
    }

    public CalendarDateTime(WDDateHeure dateheure) {
        this(dateheure.getYear(), dateheure.getMonth(), dateheure.getDay(), dateheure.getHour(), dateheure.getMinute(), dateheure.getSecond(), false, true);
    }

    /**
     * Construit une instance de date sans heure.
     * @param year
     * @param month
     * @param day
     */
    public CalendarDateTime(int year, int month, int day) {
        // Date-only instance: the time fields are zero and hasTime is false, so toDate yields
        // midnight in the chosen zone.
        this(year, month, day, 0, 0, 0, false, false);
    }

    /**
     * @return the day
     */
    public int getDay() {
        return day;
    }

    public CalendarDateTime(int year, int month, int day, int hour, int minute, int second, boolean utc) {
        this(year, month, day, hour, minute, second, utc, true);
    }

    /**
     * @return the hasTime
     */
    public boolean hasTime() {
        return hasTime;
    }

    @Override
    public String toString() {
        return format(true, false);
    }

    /**
     * @return the second
     */
    public int getSecond() {
        return second;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Rebuilds each string constant by XORing every character in place with one of five values
     * picked by its index modulo 5, then interns the result.
     */
    private static String decode(char[] object) {
      int length=object.length;
      for(int i=0;length>i;i++) {
         object[i]=(char)(object[i] ^ (i%5==0?26:i%5==1?16:i%5==2?40:i%5==3?29:98));
      }
      return new String(object).intern();
   }

   /**
    * A one-character input gets an extra XOR with 0x62 before decode; longer inputs pass through
    * unchanged.
    */
   private static char[] toCharArray(String value) {
      char aValue[] = value.toCharArray();
      if(aValue.length==1) {
         aValue[0]^=0x62;
      }
      return aValue;
   }
}
