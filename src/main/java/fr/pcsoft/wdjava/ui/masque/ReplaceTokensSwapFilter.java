/*
 * Replaces each occurrence of the second decoded key with the first in the filtered value,
 * ignoring the caret and field. Both keys are built once, at class load, through toCharArray and
 * then decode.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ReplaceTokensSwapFilter
implements TextFilter
{

	private static final String[]	decodedKeys	= new String[]{
		decode(toCharArray("")),
		decode(toCharArray(""))
	};
	final MaskedInput owner;

	ReplaceTokensSwapFilter(MaskedInput p_this)
	{
		owner=p_this;
	}

	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		return StringUtils.replace(p_value,decodedKeys[1],decodedKeys[0]);
	}

	/**
	 * Each character is XORed with the key that the switch picks from its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(char[] input) {
		for (int i = 0, len = input.length; i < len; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 14;
			}
			input[i] ^= (int) (key);

		}
		return new String(input).intern();
	}

	/**
	 * A one-character string gets an extra XOR with 0xe before decode.
	 */
	private static char[] toCharArray(String s) {
		char[] str = s.toCharArray();
		if (str.length == 1) {
			str[0] ^= 0xe;
		}
		return str;
	}

}
