/*
 * Replaces each occurrence of the second decoded key with the first in the filtered value,
 * ignoring the caret and field. Both keys are built once, at class load.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ReplaceTokensFlipFilter
implements TextFilter
{


	final MaskedInput owner;
	ReplaceTokensFlipFilter(MaskedInput p_this)
	{
		owner=p_this;
	}
	private static final String[]	decodedKeys	= new String[]{
		decode(toCharArray("")),
		decode(toCharArray(""))
	};

	@Override
	public String filter(String p_value,int pCaretPosition,InputField p_iField) {
		return StringUtils.replace(p_value,decodedKeys[1],decodedKeys[0]);
	}

	/**
	 * Each character is XORed with a key picked by its index modulo 5, and the result is interned.
	 */
	private static String decode(char[] input) {
		int len = input.length;
		for(int i = 0;len>i;++i) {
			char c = input[i];
			int mod = i % 5;
			input[i] = ((char)(c ^ (mod==0?45:(mod==1?92:(mod==2?66:(mod==3?89:83))))));
		}

		return new String(input).intern();
	}

	/**
	 * A one-character string gets an extra XOR with 0x53 before decode.
	 */
	private static char[] toCharArray(String s) {
		char[] str = s.toCharArray();
		if (str.length == 1) {
			str[0] ^= 0x53;
		}
		return str;
	}

}
