/*
 * Base for XSD web-service entities that also act as collections, with subclasses required to
 * implement fill for a target collection.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;

abstract class WSCollectionEntite extends WDWSEntiteXSD implements IWDCollection {
	WSCollectionEntite(final Service2 myService, final SchemaItem item) {
		super(myService, item);
	}

	public abstract void fill(final IWDCollection coll);
}
