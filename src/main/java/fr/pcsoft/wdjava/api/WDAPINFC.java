/*
 * Reads, writes and pushes NFC tags, and reports NFC state, for generated application code. Every
 * method opens a context, calls WDNFCManager inside try and releases the context in finally. An
 * NfcException is turned into an error signalled on that context plus a failure return value: an
 * error code, false, or an empty tag. Tag arguments pass through getTag, which raises an error
 * when the argument is not a WDNFCTag, before the underlying NFC tag is handed to
 * WDNFCManager.writeTag.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.nfc.NfcException;
import fr.pcsoft.wdjava.nfc.WDNFCManager;
import fr.pcsoft.wdjava.nfc.WDNFCTag;

public class WDAPINFC {

	/**
	 * Writes with the push flag false and no callback. Returns 1 on success; on NfcException it
	 * signals the error and returns the exception's code.
	 */
	public static WDObjet NFCEcritTag(WDObjet tag) {
		WDContexte contexte = ContextRegistry.openContext(lookupKeys[6], 37);
		try {
			WDNFCManager.writeTag(getTag(tag, 1).getTagNfc(), false, null);
			return new WDEntier4(1);
		} catch (NfcException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new WDEntier4(e.getCode());
		}finally {
			contexte.release();
		}
	}

	/**
	 * Same write as the single-argument overload but hands callback to WDNFCManager. An
	 * NfcException here also trips a debug assertion before the error is signalled.
	 */
	public static WDObjet NFCEcritTag(final WDObjet tag, CallbackSource callback) {
		WDContexte contexte = ContextRegistry.openContext(lookupKeys[6], 37);
		try {
			WDNFCManager.writeTag(getTag(tag, 1).getTagNfc(), false, callback);
			return new WDEntier4(1);
		} catch (NfcException e) {
			DebugAssert.assertFail(lookupKeys[7]);
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new WDEntier4(e.getCode());
		}finally {
			contexte.release();
		}
	}

	/**
	 * Blocks on WDNFCManager.readTag behind a GINGERBREAD_MR1 check. On NfcException it returns a
	 * new empty WDNFCTag instead of null, so the caller always gets a tag object.
	 */
	public static final WDNFCTag NFCLitTag() {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[2], 37, AndroidVersion.GINGERBREAD_MR1.getNumero());
		try {
			return new WDNFCTag(WDNFCManager.readTag());
		} catch (NfcException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new WDNFCTag();
		} finally {
			contexte.release();
		}
	}

	/**
	 * Only starts listening and returns true; the tag is delivered later through callback. A
	 * failure to start asserts in debug, signals the error and returns false.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.GINGERBREAD_MR1)
	public static final WDBooleen NFCLitTag(CallbackSource callback) {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[2], 37, AndroidVersion.GINGERBREAD_MR1.getNumero());
		try {
			WDNFCManager.startListening(callback);
			return new WDBooleen(true);
		} catch (NfcException e) {
			DebugAssert.assertFail(lookupKeys[8]);
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	// Private part

	private static final int contextCode = 5;
	
	private static final String[] lookupKeys = new String[] {
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			};

	/**
	 * rang is the argument position reported in the error message; every caller here passes 1. A
	 * null tag is reported with an empty type name.
	 */
	private static final WDNFCTag getTag(WDObjet tag, int rang)
	{
		WDNFCTag t = null;
		if (tag != null)
		{
			t = tag.checkType(WDNFCTag.class);
		}
		if (t == null)
		{
			WDErreurManager.raiseError(new String[] {
					MessageResources.getMessage(lookupKeys[5], String.valueOf(rang)),
					MessageResources.getMessage(lookupKeys[4], (tag != null ? tag.getNomType() : ""), MessageResources.formatMessage(lookupKeys[3], new String[0]))});
		}
		return t;
	}	

	/**
	 * Writes with the push flag true, which requires ICE_CREAM_SANDWICH. Returns true on success
	 * and false after signalling any NfcException.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final WDBooleen NFCEnvoieTag(WDObjet tag) {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[0], 37, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try {
			WDNFCManager.writeTag(getTag(tag, 1).getTagNfc(), true, null);
			return new WDBooleen(true);
		} catch (NfcException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new WDBooleen(false);
		}finally {
			contexte.release();
		}
	}

	/**
	 * The only method here that opens its context with contextCode rather than 37; it wraps the
	 * state int from WDNFCManager.getNfcState.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.GINGERBREAD_MR1)
	public static final WDEntier4 NFCEtat() {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[1], contextCode, AndroidVersion.GINGERBREAD_MR1.getNumero());
		try {
			return new WDEntier4(WDNFCManager.getNfcState());
		} finally {
			contexte.release();
		}
	}

	/**
	 * XORs a one-character string with a fixed constant; other lengths are returned as plain
	 * characters.
	 */
	private static char[] toCharArray(String value){
		char[] result = value.toCharArray();
		if (result.length==1){
			result[0] ^=97;
		}
		return result;
	}
	
	/**
	 * XORs each character with the key entry at i % 5, then interns the string so equal keys share
	 * one instance.
	 */
	private static String decodeString(char[] array){
		for (int i = 0, count=array.length; i < count; i++) {
			array[i] ^=(char)(new int[] {
						58,
						56,
						100,
						7,
						97,
					}[i%5]);
		}
		return new String(array).intern();
	}
}
