/*
 * Base for named schema entries. The qualified name is fixed at construction from the owner's
 * target namespace and the given name, with null treated as empty. Subclasses supply the type and
 * the child items.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.xml.QName;

public abstract class SchemaItem implements HtmlListener {

	protected QName qname = null;
	protected SchemaContext owner = null;

	SchemaItem(final String n,SchemaContext o) {
		qname = new QName(o.getTargetNamespace(),n != null? n : "");
		owner = o;
	}	
	
	@Override
	public void release() {
		qname = null;
		owner = null;
	}

	public final SchemaContext getOwner() {
		return owner;
	}

	public final QName getQualifiedName() {
		return qname;
	}

	public final String getName() {
		return qname.getLocalPart();
	}

	public abstract ValueType getType();

	public abstract ElementItem getItem( int index );

	public abstract int countItems();

	/**
	 * A direct name match wins. Otherwise, an item with exactly one child delegates to that child,
	 * so a wrapper around a single element matches that element's name. Null or a non-SchemaItem
	 * gives false.
	 */
	public boolean matchesItem(Object itm) {
		boolean r = false;
		if( itm != null && itm instanceof SchemaItem ) {
			r = qname.equals(((SchemaItem)itm).getQualifiedName());
			// si on n'a pas de correspondance, et que notre element
			// contient un seul element, on compare cet element
			if( r == false ) {
				if( this.countItems() == 1 ) {
					r = (getItem(0)).matchesItem(itm);
				}
			}
		}
		return r;
	}

}
