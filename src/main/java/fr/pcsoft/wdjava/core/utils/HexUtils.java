/*
 * Converts between bytes or integers and hexadecimal text. formatBytes groups bytes into 1-, 2- or
 * 4-byte numbers with a chosen byte order, spaces and line breaks, and parseBytes reads such text
 * back into bytes. Both report any other group size through WDErreurManager. formatObject and
 * parseHexLong handle single integer values, and byteToHex and charToHex format one value with the
 * FORMAT pattern.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier8;

import java.io.ByteArrayOutputStream;

public class HexUtils {

	private final static String[] STRINGS = {
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
		decode( encode("") ) ,
	};

	//--------------------------------------------------	
	private static final String FORMAT = STRINGS[6];
	private static final String FORMAT2= STRINGS[3];
	private static final String FORMAT4= STRINGS[1];
	//--------------------------------------------------	
	public final static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	//--------------------------------------------------
	public static final String formatBytes(byte[] data, int nNrFormat, int nDefline) {
		// nNrFormat 0 means single bytes with no spaces. In nDefline, 0x200 puts the most
		// significant byte first and 0x400 suppresses line breaks. The value left after clearing
		// those flags is the number of bytes per line: 16 when zero, and never less than the group
		// size.
		final int nSize = data.length;
		final boolean bSep = nNrFormat!=0;
		if (!bSep) {
			nNrFormat = 1;
		}
		if (nNrFormat == 1 || nNrFormat == 2 || nNrFormat == 4) {
			// (WD) ordre iso
			final boolean bMsbFirst = (nDefline & 0x200) > 0;
			if (bMsbFirst) {
				nDefline &= ~0x200;
			}
			final boolean bKeepLines = (nDefline & 0x400) > 0;
			if (bKeepLines) {
				nDefline &= ~0x400;
			}
			// (WD) On coupe à la ligne à un minimum du format demandé
			final int nMaxLine = Math.max( nDefline==0 ? 16 : nDefline, nNrFormat );
			// (WD) nombre d'octets sur la ligne courante
			int cnt = 0;
			// The initial capacity assumes about two characters per byte.
			final StringBuilder sb = new StringBuilder(nSize<<1);
			for (int n = 0; n < nSize;) {
				// Once fewer bytes than a full group remain, the rest of the data is written as
				// single bytes, and that switch is never undone; for example, 6 bytes with format
				// 4 give one 4-byte group and then two single bytes.
				if ( nNrFormat == 2 && n+1 >= nSize ) {
					// (WD) Pas assez d'octets, on repasse en octet simple
					nNrFormat = 1;
				}
				if ( nNrFormat == 4 && n+3 >= nSize ) {
					// (WD) Pas assez d'octets, on repasse en octet simple
					nNrFormat = 1;
				}
				if (nNrFormat == 1) { // (WD) un octet lu
					sb.append( byteToHex( data[n++] ) );
					cnt++;
				} else {
					// (WD) deux octets lus (nNrFormat==2)
					if (nNrFormat == 2) {
						final int val;
						if (bMsbFirst) {
							val = (( data[n  ] & 0xFF ) << 8 ) + ( data[n + 1] & 0xFF );
						} else {
							// Without 0x200 the least significant byte comes first, so bytes 01 02
							// give the value 0x0201.
							val = (( data[n+1] & 0xFF ) << 8 ) + ( data[n  ] & 0xFF );
						}
						n += 2;
						cnt+=2;
						sb.append( String.format( FORMAT2, val ) );
					} else if (nNrFormat == 4) {
						final int val;
						if (bMsbFirst) {
							val =    (( data[ n ] & 0xFF ) << 24 ) + 
									 (( data[n+1] & 0xFF ) << 16 ) +
									 (( data[n+2] & 0xFF ) <<  8 ) +
									  ( data[n+3] & 0xFF );
						} else {
							val =   (( data[n+3] & 0xFF ) << 24 ) + 
									(( data[n+2] & 0xFF ) << 16 ) +
									(( data[n+1] & 0xFF ) <<  8 ) +
									 ( data[n  ] & 0xFF );
						}
						n += 4;
						cnt+=4;
						sb.append( String.format( FORMAT4, val ) );
					}
				}
				// (WD) si nécessaire, on coupe la ligne.
				if (!bKeepLines && cnt >= nMaxLine && n < nSize) {
					// cnt counts bytes, not groups. Nothing is appended after the last group, and
					// a break replaces the space that would otherwise follow.
					sb.append(STRINGS[2]);
					cnt = 0;
				} else 
				if (bSep && n < nSize) {
					// (WD) on insère un espace entre 2 nombres. 
					sb.append(' ');
				}
			}
			return sb.toString();
		} else {
			// For an unsupported group size, the error is raised and an empty string is returned.
			WDErreurManager.raiseError( Messages.getMessage( STRINGS[0], new String[0] ) );
			return "";
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	public static final byte[] parseBytes(String s, int nNrFormat, int nFlags) {
		// (WD) ordre iso
		final boolean bMsbFirst = (nFlags & 0x200) > 0;
		// Reads consecutive pairs of hex digits, skipping spaces, CR and LF between pairs, and
		// collects them into groups of nNrFormat bytes. Each group is written in text order with
		// 0x200, or reversed otherwise, and a final short group is written as it stands. Example:
		// "0102 03" with format 2 and no flag gives 02 01 03.
		if (nNrFormat == 0) {
			nNrFormat = 1;
		}
		if (nNrFormat != 1 && nNrFormat != 2 && nNrFormat != 4) {
			WDErreurManager.raiseError(Messages.getMessage(STRINGS[0], new String[0]));
			return new byte[0];
		} else {
			// sans les espaces et fins de ligne finales, pour écrire le dernier nombre même incomplet
			final int nSize = s.replaceFirst("[\r\n ]+$", "").length();
			// (WD) va contenir le nombre valide
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final int taille = nNrFormat;
			final byte temp[] = new byte[taille];
			int nTaille = 0;
			int n = 0;
			// nSize excludes trailing spaces and line ends, so the loop stops right after the last
			// digit pair and the check below flushes a partial group.
			while (n < nSize) {
				final char c = s.charAt(n);
				// (WD) saut des lignes et des espaces
				if (c == '\n' || c == '\r' || c == ' ') {
					++n;
					continue;
				}
				if (!((c >= '0' && c <= '9')
				|| (c >= 'A' && c <= 'F')
				|| (c >= 'a' && c <= 'f')
				)) {
					WDErreurManager.raiseError( Messages.getMessage( STRINGS[4], new String[0] ) );
				}
				// The second digit of a pair must follow the first directly, because whitespace is
				// only skipped between pairs.
				if (n + 1 >= nSize) {
					WDErreurManager.raiseError( Messages.getMessage( STRINGS[4], new String[0] ) );
				}
				final char c2 = s.charAt(n + 1);
				// (WD) va retourner un octet
				final byte oct = (byte) (( Character.digit(c, 16) << 4) + 
						Character.digit(c2, 16));
				if (nTaille < taille) {
					temp[nTaille++] = oct;
				}
				n += 2;
				// Collection continues until the group is full, unless the input has ended; in
				// that case a partial group falls through and is flushed.
				if (nTaille != taille && n < nSize) {
					continue;
				}
				// (WD) ordre des octets
				if (bMsbFirst) {
					for (int i = 0; i < nTaille; ++i) {
						baos.write(temp[i]);
					}
				} else {
					for (int i = nTaille-1; i>=0; --i) {
						baos.write(temp[i]);
					}
				}
				nTaille = 0;
			}
			return baos.toByteArray();
		}
	}
	//--------------------------------------------------
	public final static String formatObject(WDObjet v, int format) {
		// A value of type WDEntier8 is written as a 64-bit number padded to 16 digits; any other
		// value is written as 32-bit, padded to 8. Digits are upper case, and negative values
		// appear in two's complement.
		final StringBuilder sb = new StringBuilder();
		final int nb;
		WDEntier8 e = (WDEntier8) v.getValeur().checkType(WDEntier8.class);
		if (e != null) {
			sb.append( Long.toHexString(v.getLong()) .toUpperCase() );
			nb = 16;
		} else {
			sb.append( Integer.toHexString(v.getInt()).toUpperCase() );
			nb = 8;
		}
		while (sb.length()<nb) {
			sb.insert( 0, '0' );
		}
		// (WD) si on a un format on ajoute les espaces correspondant
		format = Math.max(0, format);
		if (format>0 && format < nb) {
			// Groups are counted from the right, so leftover digits form the first group. With 8
			// digits and format 3, n is 2, spaces go in at 2 and then 6, and "12345678" becomes
			// "12 345 678". A format of 0, a negative format, or one not below the digit count
			// adds no spaces.
			int n = nb%format;
			if (n>0) {
				sb.insert(n, ' ');
				n++;
			}
			while ( (n+=format) < sb.length() ) {
				sb.insert(n, ' ');
				n++;
			}
		}
		return sb.toString();
	}
	//--------------------------------------------------
	/**
	 * @param txt chaine hexadécimale
	 * @return la valeur lue, 0 si la chaine n'est pas valide
	 */
	public final static long parseHexLong(String txt) {
		// parseLong accepts a leading minus sign. On failure the result is 0 and each non-hex
		// character is reported, so empty text, or all-hex text beyond the long range, returns 0
		// with no error.
		long val;
		try {
			val = Long.parseLong( txt, 16 );
		} catch( NumberFormatException e ) {
			val = 0;
			for (int i=0,size=txt.length(); i<size; i++) {
				final char c = txt.charAt(i);
				switch (c) {
				default: WDErreurManager.raiseError( Messages.getMessage( STRINGS[5], String.valueOf(c))); break;
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
				case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
				case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
					break;					
				}
			}
		}
		return val;
	}
	//--------------------------------------------------
	public static String byteToHex(byte value) {
		// The mask maps negative bytes to 128..255 before formatting.
		return String.format( FORMAT, value & 0xFF );
	}
	//--------------------------------------------------
	public static String charToHex(char value) {
		// The char is formatted by its UTF-16 code unit value.
		return String.format( FORMAT, (int)value );
	}
	//--------------------------------------------------
  private static String decode(char[] t) {
    final int size = t.length;
    for (int n=0;size>n;n++) {
    	char c = t[n];
      switch (n%5) {
        default: c^= 26; break;	
        case 0: c^= 126; break;	
        case 1: c^= 47; break;	
        case 2: c^= 104; break;	
        case 3: c^= 123; break;	
      }
      t[n]=c;
    }
    return new String(t).intern();
  }  
//--------------------------------------------------	
  private static char[] encode(String s) {
    final char[] t = s.toCharArray();
    if (t.length==1) {
    	t[0] = (char) (t[0]^26);
    }
    return t;
  }
}
