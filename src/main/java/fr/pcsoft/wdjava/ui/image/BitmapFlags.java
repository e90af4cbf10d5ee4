/*
 * Packs an image type code into the low 16 bits of an int and a rotation code into bits 16 to 19.
 * mapFlagsToType and toRotationFlags reverse encodeFlags for each listed type and for rotations 0
 * to 8. getByte and setByteAt read and replace one byte of a long.
 */
package fr.pcsoft.wdjava.ui.image;

/**
 * Utilitaires d'encodage des drapeaux d'image (type et orientation).<br>
 * <br>
 */
public class BitmapFlags {
	public static final int	SHIFT_0					= 0x0;
	public static final int	SHIFT_8					= 0x00000008;
	public static final int	SHIFT_16					= 0x00000010;
	public static final int	SHIFT_24					= 0x00000018;
	public static final int	SHIFT_32					= 0x00000020;
	public static final int	SHIFT_40					= 0x00000028;

	public static byte getByte(final long val, final int shift) {
		return (byte) (((val >> shift) & 0xFF));
	}

	public static int mapFlagsToType(final int flags) {
		final int f = flags & 0xFFFF;
		// Wider masks are tested first because a value of 7 would also pass the test for 6, and
		// the rotation bits are masked off beforehand. The encodeFlags default value, 1, matches
		// no test and gives 78.
		if ((f & 0xA) == 10) {
			return 10;
		} else if ((f & 9) == 9) {
			return 9;
		} else if ((f & 8) == 8) {
			return 8;
		} else if ((f & 7) == 7) {
			return 7;
		} else if ((f & 6) == 6) {
			return 72;
		} else if ((f & 5) == 5) {
			return 5;
		} else if ((f & 4) == 4) {
			return 77;
		} else if ((f & 3) == 3) {
			return 69;
		} else if ((f & 2) == 2) {
			return 67;
		}
		return 78;
	}

	public static int encodeFlags(final int type, final int rotation) {
		int flags = 1;
		switch (type) {
			case 5:
				flags = 5;
				break;
			case 67:
				flags = 2;
				break;
			case 69:
				flags = 3;
				break;
			case 72:
				flags = 6;
				break;
			case 77:
				flags = 4;
				break;
			case 7:
				flags = 7;
				break;
			case 8:
				flags = 8;
				break;
			case 9:
				flags = 9;
				break;
			case 10:
				flags = 10;
				break;
			default:
				flags = 1;
				break;
		}
		switch (rotation) {
			case 1:
				flags |= 0x40000;
				break;
			case 2:
				flags |= 0x80000;
				break;
			case 3:
				flags |= 0x10000;
				break;
			case 4:
				flags |= 0x10000 | 0x40000;
				break;
			case 5:
				flags |= 0x10000 | 0x80000;
				break;
			case 6:
				flags |= 0x20000;
				break;
			case 7:
				flags |= 0x20000 | 0x40000;
				break;
			case 8:
				flags |= 0x20000 | 0x80000;
				break;
		}
		return flags;
	}

	public static final long getBuildStamp() {
		return 1100820250625L;
	}

	public static final long setByteAt(final long value, final int shift, final byte b) {
		// Masking with 0xFF stops a negative byte from sign-extending; for example,
		// setByteAt(0x1234, SHIFT_8, 0x56) gives 0x5634.
		return (value & ~(((long) 0xFF) << shift)) | (((long) (b & 0xFF)) << shift);
	}

	public static String passThrough(String msg) {
		return msg;
	}

	public static int toRotationFlags(final int pFlags) {
		final int flags = pFlags & 0xF0000;
		// 0x10000 gives 1 and wins over 0x20000. The 0x40000 or 0x80000 bit then picks the result,
		// so 0x20000|0x40000 gives 7, the bits encodeFlags writes for rotation 7.
		int iR = (flags & 0x10000) == 0x10000 ? 1 : ((flags & 0x20000) == 0x20000 ? 2 : 0);
		if ((flags & 0x40000) == 0x40000) {
			return iR != 0 ? (iR != 2 ? 4 : 7) : 1;
		} else if ((flags & 0x80000) == 0x80000) {
			return iR != 0 ? (iR != 2 ? 5 : 8) : 2;
		} else {
			return iR != 0 ? (iR != 2 ? 3 : 6) : 0;
		}
	}
}
