/*
 * Static array helpers: null-or-empty tests, a resize that leaves the array untouched when it
 * should grow and keep its tail, an identity search, and joining elements into a string.
 */
package fr.pcsoft.wdjava.core.utils;

import java.lang.reflect.Array;

public class ArrayUtils {

	public static boolean isEmptyObjects( Object[] t ) {
		return t==null || t.length==0;
	}

	public static boolean isEmptyInts( int[] t ) {
		return t==null || t.length==0;
	}

	public static boolean isEmptyBytes( byte[] t ) {
		return t==null || t.length==0;
	}

	/**
	 * Reallocates only when the length changes and the array either shrinks or keepTail is false.
	 * For example, going from length 5 to 8 with keepTail returns the same 5-element array, while
	 * without keepTail it returns a new 8-slot array whose last three slots are null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] copyOf(final T[] original, int newLength, boolean keepTail) {
		final int size = original.length;
		if (size!=newLength && (newLength<size || !keepTail)) {
			// (WD) La taille souhaité est différente de la taille courante
			final Object[] copy = (Object[]) Array.newInstance(original.getClass().getComponentType(), newLength);
			System.arraycopy( original,0,copy,0, Math.min(size,newLength) );
			return (T[]) copy;
		}
		// (WD) Aucune action, la taille est la même ou on demande à agrandir
		// sans réallocation
		return original;
	}

	public static <T> int indexOf( T[] tab, T t ) {
		if (tab != null ) {
			int n=0;
			for (T i:tab) {
				// The comparison uses ==, so only the very same instance matches, never an equal
				// one; the result is -1 when tab is null or holds no such instance.
				if (i == t) {
					return n;
				}
				n++;
			}
		}
		return -1;    
	}

	public static String join( Object[] tab, String sep ) {
		// tab must not be null; null elements print as "null", and an empty array gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		final int nSize = tab.length;
		for (int n=0; n<nSize; n++) {
			if ( n>0 ) {
				sb.append(sep);
			}
			sb.append(tab[n]);
		}
		return sb.toString();
	}
}
