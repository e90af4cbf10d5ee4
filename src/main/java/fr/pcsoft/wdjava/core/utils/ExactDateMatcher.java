/*
 * Tests whether a packed date has the year, month and day spelled by the matcher's pattern, read
 * as four digits of year, then two of month and two of day.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

// Matches a date against a pattern of the form yyyyMMdd
final class ExactDateMatcher extends DateMatcher {
   @Override
   public boolean matches(PackedDate date) {
      boolean result;
      try {
         // Fields are compared in order and the test stops at the first mismatch; a pattern
         // shorter than 8 characters makes substring throw StringIndexOutOfBoundsException.
         result = date.getYear() == ValueConverter.parseInt(this.pattern.substring(0, 4)) && date.getMonth() == ValueConverter.parseInt(this.pattern.substring(4, 6)) && date.getDay() == ValueConverter.parseInt(this.pattern.substring(6, 8));
      } catch (IllegalArgumentException e) {
         throw e;
      }

      return result;
   }

   ExactDateMatcher(String pattern) {
      super(pattern);
   }
}
