/*
 * Read-only collection view over the resources of a planning control. Count, index lookup and name
 * lookup all go live to planning.model, and each resource found is wrapped in a new
 * WDRessourcePlanning bound to the planning. Every mutator, sort and callback search, and
 * whole-value get or set, calls WDErreurManager.raiseError instead of changing anything. Nothing
 * is cached here, so razVariable and release have nothing to clear, and isReadOnly always answers
 * true.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;

public final class PlanningResourceCollection extends ContainerBase {

	/**
	 * Strings passed to LocalizedMessages by position: [0] for every refused change, sort or
	 * search, [1] for an unknown name, [2] for whole-value get or set, [3] for an index with no
	 * resource, [4] for a negative index and [5] for the type name.
	 */
	private static final String[] encodedStrings = {
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),
			decryptString( stringToChars( ""))

	};

	final WDChampPlanning planning;

	public PlanningResourceCollection(WDChampPlanning champPlanning) {
		this.planning = champPlanning;
	}

	@Override
	public Class getElementClass() {
		return WDRessourcePlanning.class;
	}

	@Override
	public void sortWithCallback(int i, CallbackSource callbackSource) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public void razVariable() {
	}

	@Override
	public void release() {
	}

	@Override
	public WDObjet createElement() {
		// Builds a default object of the kind given by getTypeElement, which is 0 for this
		// collection.
		return ObjetAllocator.createByTypeDefault(getTypeElement());
	}

	@Override
	public WDObjet insertElement(WDObjet wdObjet, int i) {
		// The null return is reached only if raiseError comes back without throwing.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
		return null;
	}

	private static char[] stringToChars(String sValue) {
		char[] charArray = sValue.toCharArray();
		if( charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 'I');
		}
		return charArray;
	}

	@Override
	public void deleteAll() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public int add(WDObjet wdObjet) {
		// 0 is returned only when raiseError comes back normally; nothing is added to the model.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
		return 0;
	}

	@Override
	public int findWithCallback(CallbackSource callbackSource, int i, int j, WDObjet[] objets) {
		// Searching with a callback is refused as well, even though plain reads are allowed.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
		return 0;
	}

	@Override
	public int insert(int i, WDObjet[] objets) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
		return 0;
	}

	@Override
	public void replace(WDObjet firstObjet, WDObjet secondObjet, int i) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public IWDParcours createParcours(WDObjet firstObjet, WDObjet secondObjet, WDObjet thirdObjet, WDObjet fourthObjet, boolean firstFlag, boolean secondFlag) {
		// Iteration stays available despite the read-only state; this collection is passed as both
		// the container and the source, and the first three objects and both flags are forwarded.
		return new ElementTypeValidator(this, this, firstObjet, secondObjet, thirdObjet, firstFlag, secondFlag);
	}

	@Override
	public void swap(int i, int j) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public void move(int i, int j) {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public void reverse() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	@Override
	public void sort() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
	}

	// XOR-decodes the characters with a rolling five-value key.
	private static String decryptString(char[] chars) {
		int length = chars.length;
		for(int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 'I' : '^' : 'J' : ',' : 'f'));
		}
		return new String(chars).intern();
	}

	@Override
	public void setValeur(WDObjet wdObjet) {
		// Whole-value assignment and reading use message [2], not the message for refused
		// mutations.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[2], getNomType()));
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[2], getNomType()));
		return null;
	}

	@Override
	public WDObjet get(int i) {
		if( i < 0) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[4], new String[0]));
		}
		// The caller's index goes through ValueConverter.decrementIfPositive before reaching
		// getElementByIndice, and the message for a missing resource quotes the caller's
		// unconverted i.
		WDObjet elementByIndice = getElementByIndice(ValueConverter.decrementIfPositive(i));
		if( elementByIndice == null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[3], String.valueOf(i)));
		}
		return elementByIndice;
	}

	@Override
	public WDObjet getElementByIndice(long lIndice) {
		// The long index is narrowed with an int cast before the model lookup. A new wrapper is
		// made on every call, so two reads of the same resource give distinct objects; null means
		// the model has no resource at that index.
		SchedulerItem ressource = planning.model.getRessource((int) lIndice);
		if( ressource != null) {
			return new WDRessourcePlanning(planning, ressource);
		}
		return null;
	}

	@Override
	public int getTypeElement() {
		return 0;
	}

	@Override
	public WDObjet getElementByName(String name, boolean reportError) {
		// With reportError false a missing name just yields null; with true an error naming both
		// the resource and this planning is raised as well.
		SchedulerItem ressource = planning.model.findRessource(name);
		if( ressource != null) {
			return new WDRessourcePlanning(planning, ressource);
		}
		if( reportError) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[1], name, planning.getName()));
		}
		return null;
	}

	@Override
	public String getNomType() {
		// Formatted again on each call rather than stored.
		return LocalizedMessages.formatMessage(encodedStrings[5], new String[0]);
	}

	@Override
	public long getNbElementTotal() {
		// Read live from the model, so the count follows resources as they are added to or removed
		// from the planning.
		return planning.model.getRessourceCount();
	}
}
