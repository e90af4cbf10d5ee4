/*
 * Holds byte-size figures: fixed constants, estimates for strings and byte arrays, and a mapping
 * from numeric type codes to sizes.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Classe permettant de gérer la taille des types.
 *
 */
public class TypeSizes {

	public final static int SIZE_A = 16;
	public final static int SIZE_B = 16;
	public final static int SIZE_C = 24;
	public final static int SIZE_D = 16;
	public final static int SIZE_E = 24;
	public final static int SIZE_F = 72;
	public final static int SIZE_G = 16;
	public final static int SIZE_H = 8;
	public final static int SIZE_I = 16;
	public final static int SIZE_J = 4;
	public final static int SIZE_K = 56;
	public final static int SIZE_L = 12;
	public final static int SIZE_M = 24;
	public final static int SIZE_N = 16;

	/**
	 * @param s
	 * @return la taille alloué par une chaine de caractère.
	 */
	public static long sizeOfString(String s) {
		// The estimate is 38 plus two per character, so "abc" gives 44 and null gives 0.
		return s == null ? 0 : 38 + s.length() * 2;
	}

	public static long sizeOfBytes(byte[] data) {
		// The estimate is 14 plus the array length; data must not be null, unlike the argument of
		// sizeOfString.
		return 14 + data.length;
	}

	public static int sizeOfType(int nType) {
		// Listed codes map to 1, 2, 4, 8, 9, 10, 16 or 32, and any other code returns 0.
		switch (nType) {
		case 2:
		case 6:
		case 17:
		case 81:
			return 1;
		case 3:
		case 7:
			return 2;
		// -----------------------------------------------
		case 1:
		case 4:
		case 8:
		case 16:
		case 19:
		case 28:
		case 30:
		case 36:
		case 37:
		case 111:
			return 4;
		// -----------------------------------------------
		case 5:
		case 9:
		case 12:
		case 14:
		case 26:
		case 27:
		case 150:
			return 8;
			// -----------------------------------------------
		case 24:
			return 9;
		// -----------------------------------------------
		case 10:
		case 13:
		case 25:
			return 10;
			// -----------------------------------------------
		case 151:
		case 154:
			return 16;
			// -----------------------------------------------
		case 155:
			return 32;
		// -----------------------------------------------
		}
		return 0;
	}
}
