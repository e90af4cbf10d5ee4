/*
 * Represents in-app billing failures, with an optional numeric code. The constructor that takes a
 * code appends a localized description to the caller's message and keeps the code for getCode.
 * describeError picks that description from the static keys table. The table is built once at
 * class load by passing each literal through toChars and then decode.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public class BillingException extends WDBaseException
{
	public static final int CODE_INCONNU = 690016;
	public static final int CODE_ANNULE = 690025;
	public static final int CODE_NON_DISPONIBLE = 690023;
	public static final int CODE_ERREUR_SERVICE = 690022;
	public static final int CODE_ERREUR_PAIEMENT = 690019;
	public static final int CODE_ERREUR_ACHAT = 690017;
	public static final int CODE_ERREUR_CONSOMMATION = 690020;
	public static final int CODE_ERREUR_ARTICLE = 690024;
	public static final int CODE_ERREUR_RECU = 690018;
	public static final int CODE_ERREUR_INDISPONIBLE = 690021;

	private final static String[] keys = { //$NON-NLS-1$
			// 0
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			// 8
			decode( toChars("")), //$NON-NLS-1$
		};

	/**
	 * Stays 0 unless the constructor that takes a code ran, so getCode returns 0 for the two
	 * constructors that take only messages.
	 */
	private int code = 0;
	public BillingException(String pMessage) {
		super( pMessage);
	}
	public BillingException(String pMessage, String pSupplement) {
		super( pMessage, pSupplement);
	}
	public BillingException(String pMessage, int pCode) {
		// Example: with pCode set to CODE_ANNULE, the final message is pMessage, then a newline,
		// then the localized text found for keys[1].
		super( pMessage + "\n" + describeError( pCode)); //$NON-NLS-1$
		code = pCode;
	}
	@Override
	public int getCode()
	{
		return code;
	}

	/**
	 * Maps each known code to an index in keys and looks up the localized text with no arguments.
	 * Any code not listed, CODE_INCONNU included, falls through to keys[8].
	 */
	private static final String describeError( int code)
	{
		String message;
		switch( code) {
			case CODE_ERREUR_PAIEMENT :
				message = LocalizedMessages.getMessage( keys[4], new String[0]);
				break;
			case CODE_ERREUR_CONSOMMATION :
				message = LocalizedMessages.getMessage( keys[5], new String[0]);
				break;
			case CODE_ERREUR_INDISPONIBLE :
				message = LocalizedMessages.getMessage( keys[0], new String[0]);
				break;
			case CODE_ERREUR_SERVICE :
				message = LocalizedMessages.getMessage( keys[3], new String[0]);
				break;
			case CODE_NON_DISPONIBLE :
				message = LocalizedMessages.getMessage( keys[2], new String[0]);
				break;
			case CODE_ERREUR_ARTICLE :
				message = LocalizedMessages.getMessage( keys[2], new String[0]);
				break;
			case CODE_ANNULE :
				message = LocalizedMessages.getMessage( keys[1], new String[0]);
				break;
			case CODE_ERREUR_ACHAT :
				message = LocalizedMessages.getMessage( keys[6], new String[0]);
				break;
			case CODE_ERREUR_RECU :
				message = LocalizedMessages.getMessage( keys[7], new String[0]);
				break;
			default : // CODE_INCONNU : 
				message = LocalizedMessages.getMessage( keys[8], new String[0]);
				break;
		}
		return message;
	}

	/**
	 * A one-character input has that character XORed with 75 before decode runs. Empty or longer
	 * inputs come back as their plain character array.
	 */
	private static char[] toChars( final String pString) {

		char[] rgc = pString.toCharArray();
		if( rgc.length == 1) {
			rgc[0] = (char)((int)rgc[0] ^ 75);
		}
		return rgc;
	}

	private static String decode( final char[] pDecodeEntree) {

		int i = 0;
		final int nLength = pDecodeEntree.length;
		for( ; nLength > i; ++i) {
			// Each character is XORed in place with a value chosen by its index modulo 5: 3, 96,
			// 21, 64 and 75 for remainders 0 to 4. So index 7, with remainder 2, uses 21.
			pDecodeEntree[i] = (char)((int)pDecodeEntree[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? (75) : (64)) : (21)) : (96)) : (3)));
		}
		// Interning makes equal decoded strings share one instance.
		return new String( pDecodeEntree).intern();
	}

}
