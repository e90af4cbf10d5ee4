/*
 * Cache that holds its values through SoftReference, so the garbage collector may reclaim them
 * under memory pressure. A reclaimed value then reads as null while its key stays in the map. get,
 * put and remove synchronize on the instance; null keys and null values are rejected.
 */
package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * <p>
 * Classe permettant de créer un ensemble d'objet dont les valeurs sont
 * conservées par des références souples (SoftReference).
 * </p>
 */
public class SoftCache<C, V>
         implements Cache<C, V>
{
   private final static String ASSERT_MESSAGE= decrypt(toChars(""));

   private final HashMap<C, SoftReference<V>> map= new HashMap<>();

   @Override
   public V get(C key)
   {
      if (key == null) {
         return null;
      }
      synchronized (this)
      {
         // The containsKey check avoids calling get() on a missing reference; a present reference
         // can still yield null if its value was collected.
         if (map.containsKey(key))
         {
            return map.get(key).get();
         }
         return null;
      }
   }

   @Override
   public V remove(C key)
   {
      if (key == null)
      {
         return null;
      }

      synchronized (this)
      {
         V p= null;
         if (map.containsKey(key))
         {
            // Returns the value as it is at removal time, or null if it was already collected.
            p= map.remove(key).get();
         }
         return p;
      }
   }

   @Override
   public V put(C key, V value)
   {
      AssertChecks.assertFalse(key == null || value == null, ASSERT_MESSAGE);
      if (key == null || value == null)
      {
         return null;
      }

      synchronized (this)
      {
         V p= null;
         if (map.containsKey(key))
         {
            // The previous value is returned only if it is still reachable.
            p= map.get(key).get();
         }
         map.put(key, new SoftReference<>(value));
         return p;
      }
   }

   @Override
   public void clear()
   {
      if (map != null) {
         map.clear();
      }
   }

   /**
    * Same per-index XOR scheme as the other classes, with different keys.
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
               ? 39
               : (c_ == 1
                     ? 127
                     : (c_ == 2 ? 31 : (c_ == 3 ? 102 : 43)))));
         j++;
      }
      return new String(it).intern();
   }

   private static char[] toChars(String s)
   {
      char[] data= s.toCharArray();
      if (data.length == 1)
         data[0]^= 43;
      return data;
   }

}
