package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * <br>
 *         <br>
 *         Classe g√©rant une variable non allou√©e.
 */
public class WDVarNonAllouee extends Browsable {
	private final static String encodedMessage = decodeChars( prepareKey( "" ) );

	/**
	 * <br>
	 *         <br>
	 *         R√©f√©rence vers la variable : WDVarNonAllouee.ref
	 */
	public static WDVarNonAllouee ref=new WDVarNonAllouee();

	/**
	 * Constructeur par d√©faut.
	 */
	private WDVarNonAllouee() {
	}

	/**
	 * R√©cup√©re la r√©f√©rence de la variable.
	 * 
	 * @return Une erreur est g√©n√©r√©e lors de l'appel : null.
	 * @see fr.pcsoft.wdjava.core.Browsable#getRefProxy()
	 */
	public WDObjet getRefProxy() {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( encodedMessage, new String[0] ) );
		return null;
	}

	/**
	 * Lib√®re la variable : rien.
	 */
	public void release() {
	}
	private static char[] prepareKey(final String key) {
		final char[] res=key.toCharArray();
		if (res.length==1) {
			res[0]^=122;
		}
		return res;
	}
	private static String decodeChars(final char[] chars) {
		final int l=chars.length;
		char ca;
		for (int i=0; l>i; i++) {
			ca=chars[i];
			switch (i%5) {
				case 0:
					ca=(char)(ca^102);
				break;
				case 1:
					ca=(char)(ca^23);
				break;
				case 2:
					ca=(char)(ca^58);
				break;
				case 3:
					ca=(char)(ca^90);				
				break;
				default:
					ca=(char)(ca^122);	
			}
			chars[i]=ca;
		}
		return new String(chars).intern();	
	}
}
