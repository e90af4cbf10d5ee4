/*
 * Groups a qualified name with an ordered list of element items and a list of attribute maps. Both
 * lists are created lazily on the first add. The iterators return null until something has been
 * added. release releases every item and map before dropping them.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.xml.QName;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ComplexNode implements HtmlListener, Element2 {

	private QName qname = null;
	private LinkedList<ElementItem> items = null;
	private LinkedList<AttributeMap> attributeMaps = null;

	@Override
	public void release() {
		qname = null;
		if( items != null ) {
			for( ElementItem itm : items ) {
				itm.release();
			}
			items.clear();
			items = null;
		}
		if( attributeMaps != null ) {
			for( AttributeMap am : attributeMaps ) {
				am.release();
			}
			attributeMaps.clear();
			attributeMaps = null;
		}
	}

	public final void setQname(QName qname) {
		this.qname = qname;
	}

	@Override
	public void addItem(ElementItem item) {
		if( items == null ) {
			items = new LinkedList<ElementItem>();
		}
		items.add(item);
	}

	/**
	 * Callers must check for null, since no empty iterator is returned when no item has been
	 * added.
	 */
	public final Iterator<ElementItem> iterateItems() {
		return items != null? items.iterator():null;
	}

	public void addAttributeMap( AttributeMap d ) {
		if( attributeMaps == null ) {
			attributeMaps = new LinkedList<AttributeMap>();
		}
		attributeMaps.add(d);
	}

	public final Iterator<AttributeMap> iterateAttributeMaps() {
		return attributeMaps != null?attributeMaps.iterator() : null;
	}

	public final QName getQname() {
		return qname;
	}

	/**
	 * Creates an empty map and registers it on this node, so this node's release also releases
	 * that map.
	 */
	public final AttributeMap createAttributeMap() {
		AttributeMap r = new AttributeMap();
		addAttributeMap(r);
		return r;
	}
}
