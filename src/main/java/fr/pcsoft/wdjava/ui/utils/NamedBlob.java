/*
 * Pairs a byte signature with a label and a code, and exposes four shared constants of this type.
 * toString returns the label, and the class tracks the longest signature length across all
 * instances.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.file.ByteSignature;

final class NamedBlob extends ByteSignature
{

	public final static NamedBlob EMPTY_FIRST = new NamedBlob(new byte[ 0], decodeString(toXorChars("")), decodeString(toXorChars("")));

	public final static NamedBlob EMPTY_SECOND = new NamedBlob(new byte[ 0], decodeString(toXorChars("")), decodeString(toXorChars("")));

	public final static NamedBlob EMPTY_THIRD = new NamedBlob(new byte[ 0], decodeString(toXorChars("")), decodeString(toXorChars("")));

	public final static NamedBlob EMPTY_FOURTH = new NamedBlob(new byte[ 0], decodeString(toXorChars("")), decodeString(toXorChars("")));

	private String label;

	private String code;

	private NamedBlob(byte[] _hash, String _label, String _value)
	{
		super(_hash);
		// maxDataLength has no initializer, so the values written here while the static constants
		// are built are kept. With all four arrays empty, it stays 0.
		maxDataLength = Math.max(maxDataLength, _hash.length);
		label = _label;
		code = _value;
	}
	@Override
	public String toString()
	{
		return label;
	}

	public static final int getMaxDataLength()
	{
		return maxDataLength;
	}

	public final String getCode()
	{
		return code;
	}
	private static int maxDataLength;

	/**
	 * XORs each char in place with a key that repeats every five positions, then returns the
	 * interned string.
	 */
	private final static String decodeString(char _string[])
	{
			int _length = _string.length;
			for(int i = 0; _length > i; i++)
			_string[i] = (char)(_string[i] ^ ((i % 5 != 0) ? (i % 5 != 1) ? (i % 5 != 2) ? (i % 5 != 3) ? 89 : 113 : 98 : 57 : 83));
		return new String(_string).intern();
	}
	
	private final static char[] toXorChars(String _string)
	{
		char _chars[] = _string.toCharArray();
		if(_chars.length == 1)
			_chars[0] = (char)(_chars[0] ^ 89);
		return _chars;
	}

}
