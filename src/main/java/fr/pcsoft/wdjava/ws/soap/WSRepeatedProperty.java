/*
 * SOAP property whose children all come from createChild, giving a list of same-shaped values.
 * loadFrom discards the previous children and rebuilds the list from a complex property, a
 * serializable SOAP object or a Vector. It returns true for the last two even when no child loads.
 * getType reports ksoap's generic object class.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Propriété répétée : chaque enfant est créé par {@link #createChild()}.
 */
public abstract class WSRepeatedProperty extends WSComplexProperty implements KvmSerializable, Cloneable {
	public WSRepeatedProperty() {
		super(0);
	}

	/**
	 * Each child is reset before the list is dropped, leaving children null until loadFrom creates
	 * a new list.
	 */
	private void clearChildren() {
		if (children != null) {
			for (WSProperty child : children) {
				child.reset();
			}
			children.clear();
			children = null;
		}
	}

	@Override
	public boolean loadFrom(final Object o) {
		clearChildren();
		if (o instanceof WSComplexProperty) {
			// The parent branch then shares the source's child list.
			return super.loadFrom(o);
		} else if (o instanceof KvmSerializable) {
			KvmSerializable xmlo = (KvmSerializable) o;
			int count = xmlo.getPropertyCount();
			// A single property holding a Vector is unwrapped, so the Vector branch builds one
			// child per item.
			if ((count == 1) && (xmlo.getProperty(0) instanceof Vector)) {
				return loadFrom(xmlo.getProperty(0));
			}
			if (children == null) {
				children = new ArrayList<WSProperty>();
			}
			WSProperty prop = createChild();
			// The whole object is first tried as a single child; only if that fails is each
			// property tried. Example: 3 properties, whole load fails, 2 load, giving 2 children.
			if (prop.loadFrom(o)) {
				children.add(prop);
			} else {
				for (int i = 0; i < count; i++) {
					prop = createChild();
					if (prop.loadFrom(xmlo.getProperty(i))) {
						children.add(prop);
					}
				}
			}
			return true;
		} else if (o instanceof Vector) {
			if (children == null) {
				children = new ArrayList<WSProperty>();
			}
			Vector vect = (Vector) o;
			WSProperty prop;
			// Items that fail to load are dropped without making the result false.
			for (Object e : vect) {
				prop = createChild();
				if (prop.loadFrom(e)) {
					children.add(prop);
				}
			}
			return true;
		} else {
			AssertChecks.assertUnconditional(errorPrefix);
			return false;
		}
	}

	@Override
	public Class getType() {
		// Reports ksoap's generic object class instead of this class.
		return PropertyInfo.OBJECT_CLASS;
	}

	protected abstract WSProperty createChild();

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
					key = 24;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 24;
			}
			array[i] = (char) (c ^ key);
		}
		return new String(array).intern();
	}

	private static char[] toChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 24);
		}
		return array;
	}
}
