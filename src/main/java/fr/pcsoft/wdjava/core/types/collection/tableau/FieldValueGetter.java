/*
 * Reads an element's value directly from one reflected Java field and returns it as a WDObjet. An
 * IllegalAccessException is logged under a fixed tag and gives null; other reflection exceptions
 * reach the caller.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.lang.reflect.Field;

class FieldValueGetter implements Getter
{
	private static final String logTag = decode(toXorChars(""));

	private final Field field;
	private final WDTableau owner;

	FieldValueGetter(WDTableau owner, Field field)
	{
		this.owner = owner;
		this.field = field;
	}

	@Override
	public WDObjet read(WDObjet element)
	{
		try
		{
			return (WDObjet) this.field.get(element);
		}
		catch(IllegalAccessException e)
		{
			AssertChecks.logError(logTag, e);
		}
		return null;
	}

	/**
	 * Builds the log tag by XOR-ing each char with a key picked by its index modulo 5, then
	 * interns the string.
	 */
	private static String decode(char[] chars)
	{
		int len = chars.length;

		for(int index = 0; len > index; index++)
		{
			char encryptedChar = chars[index];

			chars[index] = (char)(encryptedChar ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 111 : 125 : 81 : 107 : 48));
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String input)
	{
		char[] chars = input.toCharArray();

		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 111);
		}

		return chars;
	}
}
