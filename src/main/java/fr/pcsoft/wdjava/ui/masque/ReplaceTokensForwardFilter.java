/*
 * Replaces each occurrence of the first decoded key with the second in the filtered value,
 * ignoring the caret and field. Both keys are built once, at class load.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ReplaceTokensForwardFilter
implements TextFilter
{

	private static final String[]	decodedKeys	= new String[]{
		decode(toCharArray("")),
		decode(toCharArray(""))
	};
	final MaskedInput owner;
	ReplaceTokensForwardFilter(MaskedInput p_this)
	{
		owner=p_this;
	}

	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		return StringUtils.replace(p_value,decodedKeys[0],decodedKeys[1]);
	}

	/**
	 * Each character is XORed with a key picked by its index modulo 5, and the result is interned.
	 */
	private static String decode(char[] input) {
		for (int i = 0, len = input.length; i < len; i++) {
			int mod = i % 5;
			input[i] ^= (mod == 0 ? 71 : (mod == 1 ? 5 : (mod == 2 ? 73 : (mod == 3 ? 92 : 91))));
		}
		return new String(input).intern();
	}

	/**
	 * A one-character string gets an extra XOR with 0x5b before decode.
	 */
	private static char[] toCharArray(String s) {
		char[] str = s.toCharArray();
		if (str.length == 1) {
			str[0] ^= 0x5b;
		}
		return str;
	}
}
