package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.Browsable;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Proxy dont l'accès par référence déclenche une erreur via {@link WDErreurManager}.
 * La libération n'a aucun effet.
 *
 * @see fr.pcsoft.wdjava.core.Browsable
 */
final class UnsupportedRefProxy extends Browsable {
	private static final String MESSAGE = decodeChars(encodeChars(""));

	/**
	 * Déclenche une erreur.
	 *
	 * @return toujours {@code null}.
	 */
	@Override
	public WDObjet getRefProxy(){
		WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGE));
		return null;
	}

	private static String decodeChars(char[] c){
		for( int i=0,l=c.length; l>i; i++ ){
			char c2=c[i];
			switch( i % 5 ){
				case 0:
					c2^=0x67;
					break;
				case 1:
					c2^=0xa;
					break;
				case 2:
					c2^=0x3e;
					break;
				case 3:
					c2^=0x25;
					break;
				case 4:
					c2^=0x30;
					break;
				default:
					break;
			}
			c[i] = c2;
		}
		return new String(c).intern();
	}

	private static char[] encodeChars(String name){
		char[] c=name.toCharArray();
		if( c.length==1 ){
			c[0]^=0x30;
		}
		return c;
	}

	/**
	 * Implémentation vide : aucune ressource à libérer.
	 */
	@Override
	public void release(){}
}
