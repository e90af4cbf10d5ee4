/*
 * Decodes UU-encoded text back into bytes. Each line begins with a length character, and each
 * following group of four characters carries three bytes; blank lines, begin lines and end lines
 * are skipped.
 */
package fr.pcsoft.wdjava.core.utils.uu;

import java.io.ByteArrayOutputStream;

/**
 * Décodage d'un texte écrit par {@link UuEncoder} ; les lignes "begin" et "end" éventuelles sont ignorées.
 */
public final class UuDecoder
{
	private UuDecoder()
	{
	}

	private static int valeur(char c)
	{
		// Maps a character to its 6-bit value; '`' gives (96 - 32) & 63 = 0, so the encoder's
		// final line decodes to nothing.
		return (c - 32) & 0x3F;
	}

	public static byte[] decode(String texte)
	{
		final ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		for (String ligne : texte.split("\r?\n"))
		{
			if (ligne.isEmpty() || ligne.startsWith("begin") || ligne.equals("end"))
			{
				continue;
			}
			final int n = valeur(ligne.charAt(0));
			int ecrits = 0;
			for (int i = 1; i < ligne.length() && ecrits < n; i += 4)
			{
				final int c0 = valeur(ligne.charAt(i));
				final int c1 = i + 1 < ligne.length() ? valeur(ligne.charAt(i + 1)) : 0;
				final int c2 = i + 2 < ligne.length() ? valeur(ligne.charAt(i + 2)) : 0;
				final int c3 = i + 3 < ligne.length() ? valeur(ligne.charAt(i + 3)) : 0;
				final int[] octets = { (c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xFF, ((c2 << 6) | c3) & 0xFF };
				// Stops at the line's declared byte count n, which drops the padding bytes of the
				// last group.
				for (int k = 0; k < 3 && ecrits < n; k++, ecrits++)
				{
					sortie.write(octets[k] & 0xFF);
				}
			}
		}
		return sortie.toByteArray();
	}
}
