/*
 * Holds long values in a growable array, live between head and tail inclusive, with push at the
 * end, removal at either end, indexed get and set, and min and max scans. Removing from the front
 * advances head and leaves dead slots below it. grow reclaims them by moving the live elements to
 * index 0, and allocates a larger array only when the requested capacity exceeds the current
 * length. Removing the last element resets the indexes to head 0 and tail -1.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.Arrays;

public class LongDeque implements Cloneable {
   private static final String logTag = xorDecode(toCharArrayKey(""));
   /**
    * Backing array, never shorter than 4; only indexes head through tail hold live values.
    */
   long[] data;
   int head = 0;
   /**
    * With head at 0 this marks the deque as empty, because size() is tail - head + 1.
    */
   int tail = -1;
   /**
    * When nonzero, unused slots are prefilled with it at construction and refilled above tail by
    * grow, so slots that set skips over read back as this value.
    */
   long fillValue = 0L;

   /**
    * The index is relative to head; negative indexes throw. For example, with head 2, tail 5 and
    * length 8, set(v, 7) calls grow(12), which moves the four elements to 0..3, then writes slot 7
    * and sets tail to 7, giving size 8.
    */
   public final void set(long value, int index) {
      if(index >= 0) {
         try {
            if(this.head + index >= this.data.length) {
               // The requested capacity is always larger than the current length, so grow
               // allocates, and it moves head to 0, which is why index is used here without adding
               // head.
               this.grow(Math.max(index + 1, this.data.length + this.data.length / 2));
               this.data[index] = value;
               this.tail = index;
               return;
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
         }

         index += this.head;

         try {
            this.data[index] = value;
            // tail only moves up, so writing inside the live range leaves the size unchanged.
            if(index > this.tail) {
               this.tail = index;
            }

         } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
         }
      } else {
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   // Moves the elements to the start of the array, enlarging it if needed (0 = grow by half)
   private final void grow(int capacity) {
      // Zero asks for size plus half of it. For example, with length 8, head 4 and tail 7, size 4
      // gives 6, which fits, so the four elements are moved down to 0..3 without allocating and
      // tail becomes 3.
      if(capacity == 0) {
         int size = this.size();
         capacity = size + size / 2;
      }

      if(capacity > this.data.length) {
         long[] newData = new long[capacity];
         System.arraycopy(this.data, this.head, newData, 0, this.size());
         this.data = newData;
      } else {
         // Source and target ranges overlap here; System.arraycopy copies as if through a
         // temporary array, so the elements are not corrupted.
         System.arraycopy(this.data, this.head, this.data, 0, this.size());
      }

      try {
         this.tail -= this.head;
         this.head = 0;
         // After an in-place move, slots above tail may still hold values from the old range. They
         // are overwritten only when fillValue is nonzero.
         if(this.fillValue != 0L) {
            Arrays.fill(this.data, this.tail + 1, this.data.length, this.fillValue);
         }

      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }
   }

   public long peekFirst() {
      try {
         // head <= tail means at least one element; an empty deque throws
         // ArrayIndexOutOfBoundsException.
         if(this.head <= this.tail) {
            return this.data[this.head];
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      throw new ArrayIndexOutOfBoundsException();
   }

   public final long max() {
      int size;
      try {
         size = this.size();
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      // An empty deque yields 0, the same result as a deque whose extreme value is 0.
      if(size == 0) {
         return 0L;
      } else {
         long result = Long.MIN_VALUE;

         for(int i = this.head; i <= this.tail; ++i) {
            long value = this.data[i];
            if(value > result) {
               result = value;
            }
         }

         return result;
      }
   }

   public long pollFirst() {
      try {
         // With more than one element, the front slot is zeroed and head advances, leaving dead
         // space that only grow reclaims.
         if(this.head < this.tail) {
            long value = this.data[this.head];
            this.data[this.head] = 0L;
            this.head++;
            return value;
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      // Removing the last element resets head and tail so the whole array is used again; the slot
      // itself is not cleared.
      if(this.head == this.tail) {
         long value = this.data[this.head];
         this.head = 0;
         this.tail = -1;
         return value;
      } else {
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   public int size() {
      return this.tail - this.head + 1;
   }

   public long popLast() {
      try {
         // With more than one element, the last slot is zeroed and tail moves down; the
         // single-element case below resets both indexes.
         if(this.head < this.tail) {
            long value = this.data[this.tail];
            this.data[this.tail] = 0L;
            this.tail--;
            return value;
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      if(this.head == this.tail) {
         long value = this.data[this.tail];
         this.head = 0;
         this.tail = -1;
         return value;
      } else {
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   public final long min() {
      int size;
      try {
         size = this.size();
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      if(size == 0) {
         return 0L;
      } else {
         long result = Long.MAX_VALUE;

         for(int i = this.head; i <= this.tail; ++i) {
            long value = this.data[i];
            if(value < result) {
               result = value;
            }
         }

         return result;
      }
   }

   public final long[] toArray() {
      // Copies only the live range, so an empty deque gives a zero-length array.
      long[] result = new long[this.size()];
      System.arraycopy(this.data, this.head, result, 0, result.length);
      return result;
   }

   public LongDeque copy() {
      try {
         // clone copies head, tail and fillValue but shares the array, so the array is cloned
         // separately to keep the two deques independent.
         LongDeque copy = (LongDeque)this.clone();
         copy.data = (long[])((long[])this.data.clone());
         return copy;
      } catch (CloneNotSupportedException e) {
         // The class implements Cloneable, so Object.clone does not throw here; this fallback
         // returns the same instance, not a copy.
         AssertChecks.logError(logTag, e);
         return this;
      }
   }

   public void pushLast(long value) {
      try {
         // Grows only when tail sits in the last slot. grow(0) then either moves the elements down
         // into the dead space below head or enlarges the array by half, leaving room for one more
         // element in both cases.
         if(this.tail == this.data.length - 1) {
            this.grow(0);
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      long[] array = this.data;
      this.tail++;
      array[this.tail] = value;
   }

   public long peekLast() {
      try {
         if(this.head <= this.tail) {
            return this.data[this.tail];
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      throw new ArrayIndexOutOfBoundsException();
   }

   public LongDeque(int capacity) {
      this(capacity, 0L);
   }

   public LongDeque(int capacity, long fillValue) {
      // A zero or negative capacity still yields a 4-slot array.
      this.data = new long[Math.max(4, capacity)];
      this.fillValue = fillValue;
      if(fillValue != 0L) {
         Arrays.fill(this.data, 0, this.data.length, fillValue);
      }

   }

   public long get(int index) {
      try {
         // The index is relative to head and must be below size(); otherwise
         // ArrayIndexOutOfBoundsException is thrown.
         if(index < 0 || index >= this.size()) {
            throw new ArrayIndexOutOfBoundsException();
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         throw e;
      }

      return this.data[index + this.head];
   }

   /**
    * XORs each character in place with a key chosen by its position modulo 5; the result names the
    * tag copy() logs under.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 70;
            break;
         case 1:
            key = 31;
            break;
         case 2:
            key = 22;
            break;
         case 3:
            key = 36;
            break;
         default:
            key = 37;
         }

         char decoded = (char)(c ^ key);
         chars[i] = decoded;
      }

      return (new String(chars)).intern();
   }

   private static char[] toCharArrayKey(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 37);
      }

      return chars;
   }
}
