package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Input stream spécifique pour la lecture de chaine au format WD.
 */
public final class StringDataInputStream extends DataInputStream {
	
	private static final String[] strings = new String[] {
		decryptString(encryptString("")),
		decryptString(encryptString(""))
	};
	
	/**
	 * Lit et retourne une chaine.
	 */
	public final String readString() throws IOException {
		int length = readInt();
		AssertChecks.assertGreaterEqual((long) length, 0L, strings[0]);
		if (length <= 0) {
			return null;
		} else if (length == 1) {
			read(); // lecture de l'octet ignoré
			return "";
		} else {
			length--;
			byte[] buffer = new byte[length];
			readFully(buffer, 0, length);
			read(); // lecture de l'octet ignoré

			return ValueConverter.decodeBytes(buffer, strings[1]);
		}
	}
	
	/**
	 * Constructeur.
	 */
    public StringDataInputStream(final byte[] pContent) {
        super(new ByteArrayInputStream(pContent));
    }

// Conversion d'une chaine en tableau de caractères
private static char[] encryptString(final String pString) {
final char[] result = pString.toCharArray();
if (result.length == 1) { result[0] ^= 0x4F; }
return result;
}

// Déchiffrement par XOR avec une clé de 5 caractères
private static String decryptString(final char[] pCharArray) {
final char [] key = {0x10,0x23,0x55,0x67,0x4F};
int i = 0;
final int l = pCharArray.length;
final int kl = key.length;
while (l > i) { pCharArray[i] = (char) (key[i % kl] ^ pCharArray[i]); i++;}
return new String(pCharArray).intern();
}
    
}
