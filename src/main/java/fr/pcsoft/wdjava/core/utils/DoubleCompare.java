/*
 * Tests numbers for near-equality: each overload converts its integer argument to double and
 * returns true when the absolute difference is below a shared tolerance.
 */
package fr.pcsoft.wdjava.core.utils;

public class DoubleCompare {
   /**
    * The bound is strict, so 2.0000005 equals 2 but 2.00001 does not.
    */
   private static double tolerance = 1.0E-6D;

   public static boolean approxEquals(double value, int other) {
      return Math.abs(value - (double)other) < tolerance;
   }

   public static boolean approxEquals(int value, double other) {
      return Math.abs((double)value - other) < tolerance;
   }

   /**
    * A long above 2^53 loses precision when converted to double, so such values compare by their
    * rounded value.
    */
   public static boolean approxEquals(long value, double other) {
      return Math.abs((double)value - other) < tolerance;
   }

   public static boolean approxEquals(double value, double other) {
      return Math.abs(value - other) < tolerance;
   }

   public static boolean approxEquals(double value, long other) {
      return Math.abs(value - (double)other) < tolerance;
   }
}
