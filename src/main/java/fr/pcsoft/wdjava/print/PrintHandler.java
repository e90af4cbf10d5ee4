/*
 * A print handler whose operations do nothing. The constructor ignores both arguments, isSupported
 * always returns false, and release, start, stop and reset have empty bodies. A static label is
 * built when the class loads by passing a literal through stringToChars and then xorDecode.
 */
package fr.pcsoft.wdjava.print;

public class PrintHandler
{
	private static final String decodedLabel=xorDecode(stringToChars(""));
	private String title=null;

	public PrintHandler(String printName, String printArea)
	{
	}
	/**
	 * Each char is XORed with a key picked by its index modulo 5: 32, 92, 82, 114, then 47 at
	 * index 4. For example, index 7 uses 82. The result is interned.
	 */
	private static String xorDecode(char[] data)
	{
		int length = data.length;
		for (int i = 0; length > i; i++)
		{
			char tmp = data[i];
			switch (i % 5)
			{
				case 0: {
					tmp ^= 32;
					break;
				}

				case 1: {
					tmp ^= 92;
					break;
				}

				case 2: {
					tmp ^= 82;
					break;
				}

				case 3: {
					tmp ^= 114;
					break;
				}

				default: {
					tmp ^= 47;
					break;
				}

			}
			data[i] = tmp;
		}
		String name = (new String(data)).intern();
		return name;
	}
	/**
	 * Only a one-character input is changed here, by XOR with 47, before xorDecode applies its
	 * index-0 key of 32.
	 */
	private static char[] stringToChars(String data)
	{
		char[] chars = data.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 47;
		return chars;
	}

	/**
	 * Indique si l'impression est supportée.
	 * @return toujours <code>false</code>.
	 */
	public final boolean isSupported()
			{
				return false;
			}

	public final void release(){}

	public void start(){}

	public void stop(){}

	public void reset(){}
}
