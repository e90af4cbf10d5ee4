/*
 * Replaces each occurrence of the second decoded key with the first in the filtered value,
 * ignoring the caret and field. Both keys are built once, at class load.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ReplaceTokensReverseFilter
implements TextFilter
{
	private static final String[]	decodedKeys	= new String[]{
		decode(toCharArray("")),
		decode(toCharArray(""))
	};

	final MaskedInput owner;

	ReplaceTokensReverseFilter(MaskedInput p_this)
	{
		owner=p_this;
	}

	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		return StringUtils.replace(p_value,decodedKeys[1],decodedKeys[0]);
	}

	/**
	 * Each character is XORed with a key picked by its index modulo 5, and the result is interned,
	 * so equal keys share one instance.
	 */
	private static String decode(char[] input) {
		int i = 0;
		int len = input.length;
		while(len > i) {
			input[i] = ((char)(input[i] ^ (i % 5 == 0 ? 86 : (i % 5 == 1 ? 91 : (i % 5 == 2 ? 23 :
				(i % 5 == 3 ? 51 : 88))))));
			++i;
		}

		return new String(input).intern();
	}

	/**
	 * A one-character string gets an extra XOR with 0x58 before decode.
	 */
	private static char[] toCharArray(String s) {
		char[] str = s.toCharArray();
		int len= str.length;
		if (len == 1) {
			str[0] ^= 0x58;

		}
		return str;
	}

}
