/*
 * Traversal over a TagCollection. Once the base traversal is initialized, it checks that the loop
 * variable can hold the collection's element class. If it cannot, it raises a localized error
 * naming both types.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ElementIterator extends CollectionTraversal {

	@Override
	protected void initialize() {
		super.initialize();
		// A null from checkType means the loop variable's type cannot take the element class. The
		// message carries the variable's type name and the label of the collection's element type
		// code.
		if (loopVariable.checkType(tagCollection.getElementClass()) == null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(lookupName,
				loopVariable.getNomType(), ValueConverter.getTypeLabel(tagCollection
					.getTypeElement())));
			return;
		}
	}

	final TagCollection tagCollection;

	ElementIterator(TagCollection tagCollection, IWDCollection collection,
			WDObjet start, WDObjet stop, WDObjet step, boolean bForward,
			boolean bAutoRemove) {
		super(collection, start, stop, step, bForward, bAutoRemove);
		this.tagCollection = tagCollection;
	}

	private final static String lookupName = decode(encode(""));

	/**
	 * Each character is XORed with one of five keys picked by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(char[] result) {
		for (int type = result.length, index = 0; type > index; ++index) {
			int key = index % 5;
			result[index] ^= key == 0 ? 99 : key == 1 ? 16 : key == 2 ? 17 : key == 3 ? 66 : 51;
		}
		return new String(result).intern();
	}

	private static char[] encode(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1)
			result[0] ^= 51;
		return result;
	}

}
