/*
 * Holds a time of day packed into one int and read back through hour, minute and second. isAfter
 * and isAfterOrEqual compare hour, then minute, then second, and isBefore, isBeforeOrEqual,
 * compareWith and compareTo are built from them. parse and toCodeString convert from and to digit
 * strings, while the minutes constructor, toMinutes and differenceFrom work in whole minutes and
 * ignore seconds.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

// Packed as hour (bits 0-7), minute (bits 8-15) and second (bits 16-31)
public class TimeOfDay implements Comparable {
   public static final TimeOfDay MIDNIGHT = new TimeOfDay(0, 0, 0);
   public static final TimeOfDay END_OF_DAY = new TimeOfDay(23, 59, 59);
   /**
    * Left at 0 by the no-argument constructor, which therefore gives 00:00:00.
    */
   private int packed = 0;

   @Override
   public int hashCode() {
      // The constructor masks each field into its own bit range, so times with equal fields have
      // equal packed values, in line with equals.
      return this.packed;
   }

   @Override
   public String toString() {
      // Fields are not padded, so 9:05:00 prints as "9:5:0".
      return this.hour() + ":" + this.minute() + ":" + this.second();
   }

   /**
    * Returns 1, 0 or -1; a null argument throws NullPointerException from isAfter.
    */
   public int compareWith(TimeOfDay other) {
      try {
         if(this.isAfter(other)) {
            return 1;
         }

         if(this.isSameTime(other)) {
            return 0;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      return -1;
   }

   // Builds a time from a number of minutes; values past 1440 are clamped to 23:59:59
   public TimeOfDay(int minutes) {
      // Exactly 1440 wraps to midnight; larger values store 3881751, which is 59*65536 + 59*256 +
      // 23, the packing of END_OF_DAY.
      if(minutes >= 1440) {
         if(minutes == 1440) {
            this.packed = 0;
         } else {
            this.packed = 3881751;
         }
      } else {
         // For example, 605 minutes gives hours 10 and minute 5, that is 10:05:00.
         int hours = minutes / 60;
         this.packed = (minutes % 60 & 255) << 8 | hours & 255;
      }

   }

   /**
    * True only when strictly later: hour decides first, then minute, then second.
    */
   public boolean isAfter(TimeOfDay other) {
      byte hour = this.hour();
      byte minute = this.minute();

      try {
         if(hour <= other.hour()) {
            if(hour == other.hour()) {
               if(minute > other.minute()) {
                  return true;
               }

               if(minute == other.minute() && this.second() > other.second()) {
                  return true;
               }
            }

            return false;
         }

         return true;
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   // Parses "HH", "HHmm" or "HHmmss"
   public static final TimeOfDay parse(String text) {
      int minute = 0;
      int length;
      if(text != null) {
         try {
            length = text.length();
         } catch (IllegalArgumentException e) {
            throw e;
         }
      } else {
         length = 0;
      }

      int second;
      int hour;
      if(length >= 6) {
         hour = ValueConverter.parseInt(text.substring(0, 2));
         minute = ValueConverter.parseInt(text.substring(2, 4));
         second = ValueConverter.parseInt(text.substring(4));
      } else {
         if(length >= 4) {
            hour = ValueConverter.parseInt(text.substring(0, 2));
            minute = ValueConverter.parseInt(text.substring(2));
         } else {
            if(length < 2) {
               return null;
            }

            hour = ValueConverter.parseInt(text);
         }

         second = 0;
      }

      if(hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59 && second >= 0 && second <= 59) {
         return new TimeOfDay(hour, minute, second);
      } else {
         try {
            throw new IllegalArgumentException();
         } catch (IllegalArgumentException e) {
            throw e;
         }
      }
   }

   /**
    * Each field is passed to padNumber with width 2, in the same order parse reads them back.
    */
   public final String toCodeString() {
      return new StringBuilder(6).append(ValueConverter.padNumber(this.hour(), 2)).append(ValueConverter.padNumber(this.minute(), 2)).append(ValueConverter.padNumber(this.second(), 2)).toString();
   }

   public TimeOfDay(int hour, int minute, int second) {
      // Each field is masked into its slot, so out-of-range values are cut rather than rejected:
      // minute 300 is stored as 44.
      this.packed = hour & 255 | (minute & 255) << 8 | (second & '\uffff') << 16;
   }

   public boolean isAfterOrEqual(TimeOfDay other) {
      byte hour = this.hour();
      byte minute = this.minute();

      try {
         if(hour <= other.hour()) {
            if(hour == other.hour()) {
               if(minute > other.minute()) {
                  return true;
               }

               // Unlike isAfter, equal seconds count here, so a time is after-or-equal to itself.
               if(minute == other.minute() && this.second() >= other.second()) {
                  return true;
               }
            }

            return false;
         }

         return true;
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Seconds are dropped, so 10:05:59 gives 605.
    */
   public final int toMinutes() {
      return this.hour() * 60 + this.minute();
   }

   public TimeOfDay() {
   }

   @Override
   public boolean equals(Object other) {
      try {
         // Any other type, or null, reaches Object.equals, whose identity test gives false.
         if(other instanceof TimeOfDay) {
            return this.isSameTime((TimeOfDay)other);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      return super.equals(other);
   }

   public final byte minute() {
      return (byte)(this.packed >> 8 & 255);
   }

   /**
    * The complement of isAfter, so equal times count as before-or-equal.
    */
   public boolean isBeforeOrEqual(TimeOfDay other) {
      try {
         return !this.isAfter(other);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public boolean isSameTime(TimeOfDay other) {
      // Null gives false here, whereas the ordering methods throw NullPointerException on null.
      if(other == null) {
         return false;
      } else {
         try {
            if(this.second() == other.second() && this.minute() == other.minute() && this.hour() == other.hour()) {
               return true;
            } else {
               return false;
            }
         } catch (IllegalArgumentException e) {
            throw e;
         }
      }
   }

   @Override
   public int compareTo(Object other) {
      // An argument that is not a TimeOfDay throws ClassCastException.
      return this.compareWith((TimeOfDay)other);
   }

   /**
    * Whole minutes only: 10:05 minus 09:50 gives 15, and an earlier time gives a negative result.
    */
   public final int differenceFrom(TimeOfDay other) {
      return this.toMinutes() - other.toMinutes();
   }

   public final short second() {
      return (short)(this.packed >> 16 & '\uffff');
   }

   public final byte hour() {
      return (byte)(this.packed & 255);
   }

   /**
    * The complement of isAfterOrEqual, so true only when strictly earlier.
    */
   public boolean isBefore(TimeOfDay other) {
      try {
         return !this.isAfterOrEqual(other);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /** Heure au format HHMMSS. @see #toCodeString() */
   public final String getTimePart() {
      return toCodeString();
   }

   /** @see #toCodeString() */
   public final String toText() {
      return toCodeString();
   }
}
