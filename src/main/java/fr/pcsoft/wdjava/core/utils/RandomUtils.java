package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DigestFactory;

import java.util.Random;
import java.util.UUID;

/**
 * Utility class to generate random numbers and UUIDs
 */
public class RandomUtils {

	public static final int FORMAT_BRACED = 1;

	public static final int FORMAT_ALT = 2;

	public static final int FORMAT_PLAIN = 0;
	private final static String[] STRINGS = {
		decode( encode("") ) ,
		decode( encode("") ) ,
	};
	public static Random random = new Random();
//--------------------------------------------------
	/**
	 * @param nMin
	 * @param nMax
	 * @return un entier aléatoire.
	 */
	public static final synchronized int randomInt(int nMin, int nMax) {
		if (nMax==Integer.MAX_VALUE) {
			nMax--;
		}
		if (nMin>nMax) {
			WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], Messages.getMessage(STRINGS[0])));
		}
		int nRange = Math.abs(nMax-nMin)+1;
		return random.nextInt(nRange) + nMin;
	}
//--------------------------------------------------
	/**
	 * @param seed graine, -1 pour utiliser l'heure courante
	 */
	public static final synchronized void setSeed(int seed) {
		if (seed == -1) {
			random.setSeed(System.currentTimeMillis());
		} else {
			random.setSeed(seed);
		}
	}
	//--------------------------------------------------
	// (WD) Chaine aléatoire
	//--------------------------------------------------
	/**
	 * Chaine aléatoire
	 * 
	 * @param nFormat Format de la chaine voulue
	 * @return Chaine aléatoire
	 */
	public static final String newUuid(int nFormat) {
		if (nFormat==FORMAT_ALT) {
			return DigestFactory.generate().toString();
		}
		String s = UUID.randomUUID().toString();
		switch (nFormat) {
		case FORMAT_PLAIN: return StringUtils.replace(s, "", "");
		default: return '{'+s+'}';   	// (WD) entre acco
		}
	}
	/**
	 * Retourne un nombre décimal aléatoire entre 0 et 1
	 * 
	 * @return nombre décimal aléatoire
	 */
	public static final synchronized double randomDouble() {
		return random.nextDouble();
	}
//--------------------------------------------------
  private static String decode(char[] t) {
    final int size = t.length;
    for (int n=0;size>n;n++) {
    	char c = t[n];
      switch (n%5) {
        default: c^= 116; break;	
        case 0: c^= 123; break;	
        case 1: c^= 81; break;	
        case 2: c^= 105; break;	
        case 3: c^= 11; break;	
      }
      t[n]=c;
    }
    return new String(t).intern();
  }  
//--------------------------------------------------	
  private static char[] encode(String s) {
    final char[] t = s.toCharArray();
    if (t.length==1) {
    	t[0] = (char) (t[0]^116);
    }
    return t;
  }
//--------------------------------------------------	

	/** @see StringUtils#generateId(int) */
	public static String generateId(int length)
	{
		return StringUtils.generateId(length);
	}
}
