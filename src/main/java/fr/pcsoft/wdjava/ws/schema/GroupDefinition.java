/*
 * Groups keep no items of their own: each call resolves the referenced name again through the
 * owning schema's parent document, so a type registered after the group is read is still found,
 * and nothing is cached between calls.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.xml.QName;

/**
 * Groupe (xsd:group) d'un schéma : il reprend les éléments du type qu'il référence.
 */
public class GroupDefinition extends ComplexType
{
	private QName refName = null;

	GroupDefinition(String n,SchemaContext o)
	{
		super(n, o);
	}

	public final void setRefName(QName refName)
	{
		this.refName = refName;
	}

	/**
	 * Yields null when the name, the owner or the owner's parent is missing, or when the parent
	 * knows no type of that name.
	 */
	private ValueType reference()
	{
		return refName != null && owner != null && owner.getParent() != null ? owner.getParent().findType(refName) : null;
	}

	@Override
	public ElementItem getItem(int index)
	{
		// A group that names itself, or a non-complex type, counts as having no items, so a
		// self-reference returns null or 0 instead of recursing forever.
		ValueType t = reference();
		return t instanceof ComplexType && t != this ? ((ComplexType) t).getItem(index) : null;
	}

	@Override
	public int countItems()
	{
		ValueType t = reference();
		return t instanceof ComplexType && t != this ? ((ComplexType) t).countItems() : 0;
	}

	@Override
	public boolean isWildcard()
	{
		return false;
	}

	@Override
	public WSProperty createValue()
	{
		// Unlike the item lookups, any referenced type, simple or complex, builds the value here;
		// only a missing type or the group itself gives null.
		ValueType t = reference();
		return t != null && t != this ? t.createValue() : null;
	}

	@Override
	public void release()
	{
		super.release();
		refName = null;
	}
}
