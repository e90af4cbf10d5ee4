/*
 * Bounded cache that drops the least recently accessed entries once the sum of entry sizes goes
 * over a maximum. The LinkedHashMap runs in access order, so its first entry is always the one
 * touched longest ago. put adds the new size, then calls evictOverflow, which removes entries from
 * the head until the total fits. onEvict runs outside the lock for replaced, removed and
 * overflow-evicted values, but not on clear. Subclasses can override sizeOf and onEvict.
 */
package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * Classe qui permet de créer un ensemble d'objet qui restitue lors de la
 * recherche d'un élément le dernier objet associé à une clef.
 * </p>
 */
public class LruCache<C, V>
         implements Cache<C, V>
{
   /**
    * Messages decoded once at class load; put, evictOverflow and the constructor pass them to
    * AssertChecks.
    */
   private final static String[] MESSAGES= {
         decrypt(toChars("")),
         decrypt(toChars("")),
         decrypt(toChars("")),
   };
   /**
    * The access-order flag (true) makes get and put move a key to the tail, so iteration starts at
    * the least recently used key.
    */
   private final LinkedHashMap<C, V> map;
   /**
    * Running sum of sizeOf over the stored entries, compared against maxSize after each put.
    */
   private int currentSize= 0;
   private int maxSize= 0;

   public LruCache(int maxSize)
   {
      // maxSize must be positive.
      AssertChecks.assertGreater(maxSize, 0, MESSAGES[2]);
      this.maxSize= maxSize;
      map= new LinkedHashMap<>(0, 0.75f, true);
   }

   /**
    * The default size of 1 turns maxSize into an entry count: with maxSize 3, a fourth put evicts
    * the least recently used key.
    */
   protected int sizeOf(C key, V value)
   {
      return 1;
   }

   @Override
   public V get(C key)
   {
      if (key == null) {
         return null;
      }
      synchronized (this)
      {
         return map.get(key);
      }
   }

   @Override
   public V put(C key, V value)
   {
      V previous= null;
      AssertChecks.assertFalse(key == null || value == null, MESSAGES[0]);
      if (key == null || value == null)
      {
         return previous;
      }

      synchronized (this)
      {
         // The new size is added before the put; if the key already existed, the old value's size
         // is subtracted, so the net change is new size minus old size.
         currentSize+= Math.abs(sizeOf(key, value));
         previous= map.put(key, value);
         if (previous != null)
         {
            currentSize-= Math.abs(sizeOf(key, previous));
         }
      }

      if (previous != null)
      {
         // The replaced value is reported after the lock is released.
         onEvict(previous);
      }
      evictOverflow();
      return previous;
   }

   @Override
   public V remove(C key)
   {
      V previous= null;
      if (key == null)
      {
         return previous;
      }

      synchronized (this)
      {
         previous= map.remove(key);
         if (previous != null)
         {
            currentSize-= sizeOf(key, previous);
         }
      }

      if (previous != null)
      {
         onEvict(previous);
      }

      return previous;
   }

   @Override
   public synchronized void clear()
   {
      if (map != null)
      {
         map.clear();
      }
      currentSize= 0;
   }

   protected void onEvict(V value)
   {
   }

   private void evictOverflow()
   {
      while (true)
      {
         V value= null;
         synchronized (this)
         {
            // The size sum counts as inconsistent when it is negative, or when the map is empty
            // but the sum is not zero; in that case the cache is reset and eviction stops.
            boolean bEmpty= !(currentSize < 0 || (map.isEmpty() && currentSize != 0));
            AssertChecks.assertFalse(!bEmpty, MESSAGES[1]);
            if (!bEmpty)
            {
               currentSize= 0;
               map.clear();
               break;
            }
            if (currentSize <= maxSize || map.isEmpty())
            {
               break;
            }

            // The head of the access-ordered map is the least recently used entry.
            Map.Entry<C, V> toEvict= map.entrySet().iterator().next();
            C key= toEvict.getKey();
            value= toEvict.getValue();

            map.remove(key);
            currentSize-= sizeOf(key, value);
         }
         // The callback runs outside the lock, and the lock is taken again on the next pass of the
         // loop.
         onEvict(value);
      }
   }

   /**
    * Each character is XORed with a key picked by its index mod 5, then the result is interned.
    */
   private static String decrypt(char[] it)
   {
      int i= it.length;
      int j= 0;
      while (i > j)
      {
         char c= it[j];
         char c_= ((char)(j % 5));
         it[j]= (char)(c ^ (c_ == 0
               ? 30
               : (c_ == 1
                     ? 101
                     : (c_ == 2 ? 30 : (c_ == 3 ? 76 : 12)))));
         j++;
      }
      return new String(it).intern();
   }

   private static char[] toChars(String s)
   {
      char[] data= s.toCharArray();
      if (data.length == 1)
         data[0]^= 12;
      return data;
   }
}
