/*
 * Matches a date against one row of the Holidays table, chosen by index, comparing the row's first
 * two values with the date's month and day.
 */
package fr.pcsoft.wdjava.core.utils;

final class HolidayMatcher extends DateMatcher {
   final int index;

   HolidayMatcher(String s, int idx) {
      super(s);
      this.index = idx;
   }

   @Override
   public boolean matches(PackedDate date) {
      int year = date.getYear();
      // The table is loaded for the date's year before it is read, so the month and day compared
      // depend on that year; a null table gives no match.
      Holidays.ensureYearLoaded(year);
      return Holidays.getDateTable() != null && date.getMonth() == Holidays.getDateTable()[this.index][0] && date.getDay() == Holidays.getDateTable()[this.index][1];
   }
}
