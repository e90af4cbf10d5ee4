/*
 * Checks each element of a collection traversal during an assignment, raising an error that names
 * the element's type when it is not a web-service XSD entity. An entity whose WSDL element differs
 * from the holder's element type is rebound to the holder's WSDL document and element type, and
 * its cached value node is reset and dropped. Its value is then reloaded.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class WSEntiteAssignTask extends CollectionTraversal {
	private final ZROuterHolder outer;

	WSEntiteAssignTask(final ZROuterHolder owner, final IWDCollection parent, final WDObjet var, final WDObjet where, final WDObjet start, final boolean force, final boolean link) {
		super(parent, var, where, start, force, link);
		outer = owner;
	}

	@Override
	protected void processElement() {
		// The base step runs first so that current refers to the element being processed.
		super.processElement();
		WDWSEntiteXSD member = current.checkType(WDWSEntiteXSD.class);
		if (member == null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(errorPrefix, current.getNomType(), ValueConverter.getTypeLabel(2005)));
		} else if (member.getWsdlElement() != outer.elementType) {
			// Copier les informations WSDL du type
			member.wsdlDocument = outer.holder.wsdlDocument;
			// The comparison above is by reference, so only a different element object leads to a
			// rebind and reload.
			member.wsdlElement = outer.elementType;
			member.valueNode.reset();
			member.valueNode = null;
			member.loadValue();
		}
	}

	private static final String errorPrefix = decodeString(toChars(""));

	/**
	 * Each char is XORed in place with a key picked by its index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString(char[] array) {
		int count = array.length;
		for (int i = 0; count > i; i++) {
			char c = array[i];
			int mod = i % 5;
			int key;
			switch (mod) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 83;
			}
			array[i] = (char) (c ^ key);
		}
		return new String(array).intern();
	}

	/**
	 * A one-char input gets an extra XOR with the last key before decoding.
	 */
	private static char[] toChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 83);
		}
		return array;
	}
}
