/*
 * Exposes the named-value list operations (create, add, search, browse, sort, delete) to generated
 * application code by forwarding every call to MemManager. Each overload that takes a list name
 * opens a default context keyed by its own lookupKeys entry, calls MemManager inside try, and
 * releases the context in finally, so the open and release stay paired even when MemManager
 * throws. Overloads without a name resolve it first with MemManager.getCurrentZoneName and then
 * call the named overload, which opens the context. Results of boolean or int type are wrapped in
 * WDBooleen or WDEntier4 before being returned.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIMem {

	/**
	 * Moves back one entry in the named list through MemManager.previous and returns whatever it
	 * yields. The finally block releases the context on both normal return and exception.
	 */
	public static WDObjet memPrecedent(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[6]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.previous(memName);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Empties the named list through MemManager.deleteAll; the list itself is not removed by this
	 * method.
	 */
	public static void memSupprimeTout(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[11]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.deleteAll(memName);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Looks up nameOfValue in the named list; noCaseSensitive is passed through unchanged, and the
	 * two-argument overload below always passes true.
	 */
	public static WDObjet memRecherche(String memName, WDObjet nameOfValue, boolean noCaseSensitive) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[8]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.search(memName, nameOfValue, noCaseSensitive);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Returns the key of the current entry as MemManager.getKeyValue reports it.
	 */
	public static WDObjet memValCle(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[0]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.getKeyValue(memName);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Wraps the boolean from MemManager.isFound in a WDBooleen so the caller gets a framework
	 * value rather than a Java primitive.
	 */
	public static WDBooleen memTrouve(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[10]);
		try {
			return new WDBooleen(fr.pcsoft.wdjava.mem.MemManager.isFound(memName));
		} finally {
			contexte.release();
		}
	}

	/**
	 * Uses the flags (true, true) to resolve the list name, like most no-name overloads; the
	 * context is opened only inside the named overload it calls.
	 */
	public static WDBooleen memEnDehors() {
		return memEnDehors(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	/**
	 * Removes the entry at positionOfValue; the position is passed as given, with no range check
	 * here.
	 */
	public static void memSupprime(String memName, int positionOfValue) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[13]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.delete(memName, positionOfValue);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Sorts the named list in the direction given by ascendantOrder; the single-argument overload
	 * sorts ascending.
	 */
	public static void memTrie(String memName, boolean ascendantOrder) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[17]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.sort(memName, ascendantOrder);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet memPremier(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[7]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.first(memName);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet memSuivant(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[1]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.next(memName);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Moves the cursor of the named list to positionOfCursor and returns what MemManager.position
	 * yields for that place.
	 */
	public static WDObjet memPositionne(String memName, int positionOfCursor) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[2]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.position(memName, positionOfCursor);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Reports the cursor position of the resolved list, converting the int from
	 * MemManager.getCurrentPosition into a WDEntier4.
	 */
	public static WDEntier4 memEnCours() {
		return memEnCours(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	/**
	 * Counts entries by wrapping MemManager.getOccurrence; for a list with 3 entries the caller
	 * receives a WDEntier4 holding 3.
	 */
	public static WDEntier4 memOccurrence(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[9]);
		try {
			return new WDEntier4(fr.pcsoft.wdjava.mem.MemManager.getOccurrence(memName));
		} finally {
			contexte.release();
		}
	}

	public static WDObjet memPrecedent() {
		return memPrecedent(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	/**
	 * Defaults the search to case-insensitive by calling the three-argument overload with true.
	 */
	public static WDObjet memRecherche(String memName, WDObjet nameOfValue) {
		return memRecherche(memName, nameOfValue, true);
	}

	public static WDEntier4 memOccurrence() {
		return memOccurrence(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	public static WDObjet memDernier(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[16]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.last(memName);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Context keyed by lookupKeys[4]; MemManager.getCurrentPosition supplies the int that is
	 * wrapped.
	 */
	public static WDEntier4 memEnCours(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[4]);
		try {
			return new WDEntier4(fr.pcsoft.wdjava.mem.MemManager.getCurrentPosition(memName));
		} finally {
			contexte.release();
		}
	}

	/**
	 * Resolves the list name with (true, false), unlike most other no-name overloads, which pass
	 * (true, true).
	 */
	public static void memSupprimeTout() {
		memSupprimeTout(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, false));
	}

	public static WDBooleen memExiste(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[3]);
		try {
			return new WDBooleen(fr.pcsoft.wdjava.mem.MemManager.exists(memName));
		} finally {
			contexte.release();
		}
	}

	/**
	 * Replaces the name and value of the entry at positionOfValue in a single MemManager.modify
	 * call.
	 */
	public static void memModifie(String memName, WDObjet newNameOfValue, WDObjet value, int positionOfValue) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[5]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.modify(memName, newNameOfValue, value, positionOfValue);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Wraps MemManager.isOut, the test whether the cursor has left the list, in a WDBooleen.
	 */
	public static WDBooleen memEnDehors(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[15]);
		try {
			return new WDBooleen(fr.pcsoft.wdjava.mem.MemManager.isOut(memName));
		} finally {
			contexte.release();
		}
	}

	/**
	 * Reads the entry at position without going through the cursor-based calls above.
	 */
	public static WDObjet memRecupere(String memName, int position) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[14]);
		try {
			return fr.pcsoft.wdjava.mem.MemManager.retrieve(memName, position);
		} finally {
			contexte.release();
		}
	}

	/**
	 * The value comes before its name in this signature, and the same order is kept in the call to
	 * MemManager.add.
	 */
	public static void memAjoute(String memName, WDObjet value, WDObjet nameOfValue) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[18]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.add(memName, value, nameOfValue);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Creates the named list; operations on a name are expected to follow this call.
	 */
	public static void memCree(String memName) {
		WDContexte contexte = ContextRegistry.openContextDefault(lookupKeys[12]);
		try {
			fr.pcsoft.wdjava.mem.MemManager.create(memName);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet memSuivant() {
		return memSuivant(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	/**
	 * Resolves the list name with (false, false), the only overload here that passes false as the
	 * first flag.
	 */
	public static WDObjet memValCle() {
		return memValCle(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(false, false));
	}

	public static WDObjet memRecupere(int positionOfValue) {
		return memRecupere(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true), positionOfValue);
	}

	public static WDObjet memPremier() {
		return memPremier(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	public static WDObjet memDernier() {
		return memDernier(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	public static WDBooleen memTrouve() {
		return memTrouve(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true));
	}

	/**
	 * Appends to the list resolved with (true, true), keeping the value-then-name order of the
	 * three-argument overload.
	 */
	public static void memAjoute(WDObjet value, WDObjet nameOfValue) {
		memAjoute(fr.pcsoft.wdjava.mem.MemManager.getCurrentZoneName(true, true), value, nameOfValue);
	}

	public static void memTrie(String memName) {
		memTrie(memName, true);
	}

	// Private part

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
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray(""))
			};

	/**
	 * Copies the string into a new char array; a one-character input is XORed with a fixed
	 * constant before it is passed to decodeString.
	 */
	private static char[] toCharArray(String value){
		char[] result = value.toCharArray();
		if (result.length==1){
			result[0] ^=101;
		}
		return result;
	}
	
	/**
	 * XORs each character in place with a five-entry key chosen by i % 5, so the key pattern
	 * repeats every five characters.
	 */
	private static String decodeString(char[] array){
		for (int i = 0, count=array.length; i < count; i++) {
			array[i] ^=(char)(new int[] {
						80,
						58,
						14,
						89,
						101,
					}[i%5]);
		}
		// Interning returns the canonical String instance, so equal keys share one object.
		return new String(array).intern();
	}
}
