/*
 * SOAP complex property holding an ordered list of named child properties, exposed to ksoap as a
 * KvmSerializable. loadFrom maps a received object onto the existing children by name, reusing
 * each slot once and appending copies for extra occurrences or typeMapping-built children for
 * unknown names. fillFrom pushes a WD value down into the children, and trim later cuts the list
 * back to the count given at construction. The modified flag is cleared by loading, filling and
 * adding, and indexOf can skip children that report modified.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.schema.ElementItem;
import fr.pcsoft.wdjava.ws.schema.ValueType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Propriété complexe pour SOAP, contenant une liste de propriétés.
 */
public class WSComplexProperty extends WSBaseProperty implements KvmSerializable, Cloneable {
	/**
	 * Assertion messages: index 0 for a child position out of range, 1 for an empty child name, 2
	 * for an unsupported loadFrom input.
	 */
	private static final String[] messages = {decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};
	protected String namespace = null;
	protected ArrayList<WSProperty> children = null;
	/**
	 * Number of children declared at construction; trim keeps only this many, dropping copies
	 * appended later.
	 */
	private int declaredCount = 0;
	public fr.pcsoft.wdjava.ws.schema.ComplexDefinition typeMapping = null;
	public boolean modified = false;

	/**
	 * A rowCount of zero uses the list's default capacity, otherwise it presizes the list; either
	 * way it becomes declaredCount.
	 */
	public WSComplexProperty(final int rowCount) {
		if (rowCount == 0) {
			children = new ArrayList<>();
		} else {
			children = new ArrayList<>(rowCount);
		}
		declaredCount = rowCount;
	}

	public final void setTypeMapping(final fr.pcsoft.wdjava.ws.schema.ComplexDefinition cplx) {
		typeMapping = cplx;
	}

	public final void setModified(final boolean value) {
		modified = value;
	}

	@Override
	public boolean loadFrom(final Object o) {
		modified = false;
		if (o instanceof WSComplexProperty) {
			// on recopie simplement les enfants
			children = ((WSComplexProperty) o).children;
			return true;
		}
		if (o instanceof KvmSerializable) {
			KvmSerializable xmlo = (KvmSerializable) o;
			// Marks which existing children already received a value in this pass; it is sized
			// before any appends, so appended copies fall outside it.
			boolean[] apuVals = new boolean[children.size()];
			final PropertyInfo child = new PropertyInfo();
			int rowCount = xmlo.getPropertyCount();
			boolean somethingOk = false;
			for (int icpt = 0; icpt < rowCount; icpt++) {
				WSProperty myChild = null;
				xmlo.getPropertyInfo(icpt, null, child);
				int ownidx;
				String strCh = child.getName();
				// Example with children [a, b, a] and incoming a, a, a: the first goes to index 0,
				// the second skips 0 and takes index 2, and the third finds both taken, so a
				// trimmed copy of child 0 is appended and loaded.
				int prevIdx = indexOf(strCh, 0, false);
				if (prevIdx >= 0) {
					// cherche la première occurrence de ce nom pas encore renseignée
					ownidx = prevIdx;
					while ((ownidx >= 0) && ((ownidx >= apuVals.length) || apuVals[ownidx])) {
						ownidx++;
						strCh = child.getName();
						ownidx = indexOf(strCh, ownidx, false);
					}
					if (ownidx >= 0) {
						myChild = getChild(ownidx);
						if (ownidx < apuVals.length) {
							apuVals[ownidx] = true;
						}
					} else {
						// toutes les occurrences sont prises : on en ajoute une copie
						myChild = getChild(prevIdx).copy();
						// Trimming the copy drops any children beyond its declared count before it
						// is loaded.
						myChild.trim();
						addChild(myChild);
					}
				}
				if (myChild != null) {
					if (myChild.loadFrom(xmlo.getProperty(icpt))) {
						somethingOk = true;
					}
				} else if (rowCount == 1) {
					return loadFrom(xmlo.getProperty(0));
				} else {
					// Unmatched names are built from typeMapping only when the element exists and
					// has a non-wildcard type; others are skipped.
					if (typeMapping == null) {
						continue;
					}
					final ElementItem item = typeMapping.findElement(strCh);
					if (item == null) {
						continue;
					}

					ValueType cx = item.getType();
					if ((cx != null) && !cx.isWildcard()) {
						myChild = cx.createValue();
						myChild.setName(item.getName());
						myChild.loadFrom(xmlo.getProperty(icpt));
						addChild(myChild);
						somethingOk = true;
					}
				}
			}
			// True when at least one child loaded a value.
			return somethingOk;
		}
		// Only the first element of a Vector is loaded; an empty Vector gives false.
		if (o instanceof Vector) {
			Vector vect = (Vector) o;
			if (!vect.isEmpty()) {
				final Object ox = vect.get(0);
				return loadFrom(ox);
			}
			return false;
		}
		AssertChecks.assertUnconditional(messages[0x2]);
		return false;
	}

	@Override
	public Object getProperty(final int idx) {
		return (children != null ? children.get(idx).getValue() : null);
	}

	@Override
	public int getPropertyCount() {
		return (children != null ? children.size() : 0);
	}

	public void setProperty(final int idx, final Object o) {
		if ((children != null) && (idx >= 0) && (idx < children.size())) {
			children.set(idx, (WSProperty) o);
		}
	}

	@Override
	public void getPropertyInfo(final int idx, final Hashtable prop, final PropertyInfo info) {
		if ((children != null) && (idx >= 0) && (idx < children.size())) {
			final WSProperty myProp = children.get(idx);
			info.name = myProp.getName();
			info.type = myProp.getType();
			if (namespace != null) {
				info.namespace = namespace;
			}
			if (myProp.isSet()) {
				info.flags |= 1;
			} else {
				info.flags &= ~1;
			}
		}
	}

	@Override
	public void trim() {
		if (children != null) {
			int icpt = 0;
			for (final Iterator<WSProperty> it = children.iterator(); it.hasNext(); ) {
				final WSProperty prop = it.next();
				if (icpt < declaredCount) {
					prop.trim();
				} else {
					it.remove();
				}
				icpt++;
			}
		}
	}

	@Override
	public Class getType() {
		return ownClass;
	}

	private static final Class ownClass = WSComplexProperty.class;

	@Override
	public final String getNamespace() {
		return namespace;
	}

	public void setNamespace(final String s) {
		namespace = s;
	}

	@Override
	public boolean isSet() {
		if (children == null || children.isEmpty()) {
			return false;
		}
		for (int icpt = 0, nb = children.size(); icpt < nb; icpt++) {
			if (!children.get(icpt).isSet()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		if (children != null) {
			for (WSProperty child : children) {
				child.reset();
			}
			children.clear();
			children = null;
		}
		typeMapping = null;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		final WSComplexProperty myClone = (WSComplexProperty) super.clone();
		if (children != null) {
			myClone.children = (ArrayList) children.clone();

			for (int icpt = 0, nb = children.size(); icpt < nb; icpt++) {
				myClone.children.set(icpt, (WSProperty) children.get(icpt).copy());
			}
		}
		return myClone;
	}

	@Override
	public WDObjet getWDValue() {
		if (children.size() == 0x1) {
			return children.get(0).getWDValue();
		}
		return new WDChaine();
	}

	/**
	 * Asserts a non-empty name before appending.
	 */
	public void addChild(final WSProperty prop) {
		modified = false;
		AssertChecks.assertNotEmptyString(prop.getName(), messages[1]);
		children.add(prop);
	}

	public void insertChild(final WSProperty prop, final int pos) {
		modified = false;
		AssertChecks.assertNotEmptyString(prop.getName(), messages[0x1]);
		// Clamps the position: with 3 children, pos 7 appends at 3 and pos -2 inserts at 0.
		int opos = Math.max(0, Math.min(pos, children.size()));
		children.add(opos, prop);
	}

	public void removeChildren(final String strName) {
		// Walks backwards so each removal does not shift children not yet visited.
		for (int icpt = children.size() - 1; icpt >= 0; icpt--) {
			final WSProperty p = children.get(icpt);
			if (p.getName().equals(strName)) {
				children.remove(icpt);
				continue;
			}
		}
	}

	public void setChild(final WSProperty prop, final int pos) {
		final boolean ok = ((children != null) && (pos >= 0) && (pos < children.size()));
		AssertChecks.assertTrue(ok, messages[0]);
		if (ok) {
			// A replacement with an empty name inherits the name of the child it replaces.
			if (prop.getName().equals("")) {
				prop.setName(children.get(pos).getName());
			}
			children.set(pos, prop);
		}
	}

	public WSProperty getChild(final int pos) {
		final boolean ok = ((children != null) && (pos >= 0) && (pos < children.size()));
		AssertChecks.assertTrue(ok, messages[0]);
		if (ok) {
			return children.get(pos);
		}
		return null;
	}

	/**
	 * Linear search from start; with withPrimaryDataOnly, children reporting isModified are
	 * skipped, and -1 means no match.
	 */
	public int indexOf(final String name, final int start, final boolean withPrimaryDataOnly) {
		for (int icpt = start, nb = children.size(); icpt < nb; icpt++) {
			final WSProperty prop = children.get(icpt);
			if (prop.getName().equals(name)) {
				if (!withPrimaryDataOnly || !prop.isModified()) {
					return icpt;
				}
			}
		}
		return -1;
	}

	/**
	 * Example: children [a, b, a] with name a gives 2, counting matches at indexes 0 and 2.
	 */
	public int countOf(final String name, final boolean withPrimaryDataOnly) {
		int res = 0;
		int pos = indexOf(name, 0, withPrimaryDataOnly);

		while (pos >= 0) {
			res++;
			pos = indexOf(name, pos + 1, withPrimaryDataOnly);
		}
		return res;
	}

	/**
	 * On a miss, the search continues only into the first child, and only when that child is
	 * complex.
	 */
	public WSProperty findChild(final String name, final boolean withPrimaryDataOnly) {
		int pos = indexOf(name, 0, withPrimaryDataOnly);
		if (pos >= 0) {
			return getChild(pos);
		}
		if (!children.isEmpty()) {
			WSProperty child = children.get(0);
			if (child instanceof WSComplexProperty) {
				return ((WSComplexProperty) child).findChild(name, withPrimaryDataOnly);
			}
		}
		return null;
	}

	@Override
	public void fillFrom(final WDObjet o) {
		modified = false;
		IWDCollection coll = o.checkType(IWDCollection.class);
		if (coll != null) {
			// Example with 3 elements: child 0 is filled from element 0, then when it is a
			// collection, a copy filled from element 1 and a copy of that copy filled from element
			// 2 are appended, giving 3 children.
			if ((WSComplexProperty.this.getPropertyCount() == 1) && (coll.getNbElementTotal() > 0)) {
				// chaque élément suivant de la collection est ajouté comme copie du précédent
				WSProperty child = getChild(0);
				child.fillFrom(coll.getElementByIndice(0));
				if ((child != null) && child.isCollection()) {
					for (long icpt = 1; icpt < coll.getNbElementTotal(); icpt++) {
						child = child.copy();
						child.fillFrom(coll.getElementByIndice(icpt));
						WSComplexProperty.this.addChild(child);
					}
				}
			}
		} else if (WSComplexProperty.this.getPropertyCount() == 1) {
			final WSProperty child = getChild(0);
			if ((child != null) && child.isCollection()) {
				child.fillFrom(o);
			}
		} else {
			// Children whose name has no element in the value keep their current content.
			for (int icpt = 0, nb = WSComplexProperty.this.getPropertyCount(); icpt < nb; icpt++) {
				final WSProperty child = getChild(icpt);
				if (child != null) {
					WDObjet cchild = o.getElement(child.getName());
					if (cchild != null) {
						child.fillFrom(cchild);
					}
				}
			}
		}
	}

	@Override
	public Object getValue() {
		return this;
	}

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
					key = 4;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 68;
			}
			array[i] = (char) (c ^ key);
		}
		return new String(array).intern();
	}

	private static char[] toChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 68);
		}
		return array;
	}

	@Override
	public boolean isCollection() {
		return false;
	}
}
