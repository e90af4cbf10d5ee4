/*
 * Builds random strings for a requested length. With a char set, each position is an independent
 * pick from it. Without one, a length of 1 gives a single character from tabCar or from tabDigit
 * on a coin flip, and longer lengths are assembled from chunks until the requested length is
 * reached or passed: a tabCar character followed by a tabDigit character, a tabId pattern
 * formatted with one tabDigit character, or single characters between '2' and '9' placed just
 * after a random position. A length of zero or less returns an empty string.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Random;

public class RandomStringGenerator 
{
	/**
	 * Generates a random string of nLongueur characters, taken from sCharSet,
	 * or built from the internal patterns when no char set is given.
	 */
	public final static String generate(int nLongueur,String sCharSet) {
		if(nLongueur>0) {
			Random rand = new Random();
			if (!StringUtils.isEmpty(sCharSet)) {
				int nNbCar = sCharSet.length();
				if (nNbCar==1) {
					return "";
				}// if
				StringBuilder sb = new StringBuilder(nLongueur);
				for (int i = 0; i < nLongueur; i++) {
					// Each position is drawn independently from sCharSet.
					sb.append(sCharSet.charAt(Math.abs(rand.nextInt())%nNbCar));
				}// for
				return sb.toString();
			}// if
			if (nLongueur==1) {
				if (Math.abs(rand.nextInt())%2==0) {
					return String.valueOf(randomChar(rand));
				}// if
				return String.valueOf(randomDigit(rand));
			}// if
			StringBuilder sb = new StringBuilder(nLongueur);
			// Random position after which the run of single '2'..'9' characters starts.
			int nCarJocker = Math.abs(rand.nextInt())%nLongueur;
			// nLongueur is at least 2 here, so the divisor is at least 1; the final modulo caps
			// the run value below 5, e.g. nLongueur 10 gives 0..4.
			int nnbCarJocker = (Math.abs(rand.nextInt())%(nLongueur/2))%5;
			int i = 0;
			while (i < nLongueur) {
				String id = null;
				// Only positions strictly between nCarJocker and nCarJocker + nnbCarJocker
				// qualify, so a run value of k yields at most k - 1 characters.
				if (i>nCarJocker && i<nCarJocker+nnbCarJocker) {
					id = String.valueOf((char)(50+(Math.abs(rand.nextInt())%8)));
				} else {
					// A tabId pattern is considered only when exactly 3 or at least 5 positions
					// remain, and then only on a coin flip; otherwise a character and digit pair
					// is appended.
					if ((nLongueur-i==3 || nLongueur-i>=5) && Math
						.abs(rand.nextInt())%2==0) {
						String sId = tabId[Math.abs(rand.nextInt())%tabId.length];
						id = StringUtils.format(sId, new String[]{String
								.valueOf(randomDigit(rand))});
					} else { 
						id = String.valueOf(randomChar(rand))+String
							.valueOf(randomDigit(rand));
					}// else
				}// else
				sb.append(id);
				// Advances by the chunk's actual length, since chunks differ in size.
				i += id.length();
			}// while
			return sb.toString();
		}// if
		return "";
	}
	private final static char randomChar(Random rand) {
		return tabCar.charAt(Math.abs(rand.nextInt()) % 39);
	}
	private final static char randomDigit(Random rand) {
		return tabDigit.charAt(Math.abs(rand.nextInt())%11);
	}
	private final static String[] tabId = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		
	}
	;


	private static final String tabDigit = decrypt(toKeyChars(""));
	private static final String tabCar = decrypt(toKeyChars(""));
	/**
	 * XORs each character with a key cycling over five values and interns the result.
	 */
	private static String decrypt(char[] arrStr) {
		for (int i=0;i<arrStr.length;i++) {
			arrStr[i] = (char)(arrStr[i] ^ (i%5==0 ? 20 : (i%5==1 ? 80 : (i%5==2 ? 24 : (i%5==3 ? 88 : 2)))));
		}// for
		return new String(arrStr).intern();
	}// decrypt
	private static char[] toKeyChars(String b){
		char[] data = b.toCharArray();
		if (data.length == 1) {
			data[0] = (char) (1 << 1 ^ data[0]);
		}
		return data;
	}
}
