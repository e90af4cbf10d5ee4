/*
 * Holds one schema's named complex types and global elements, keyed by qualified names that
 * include the target namespace. The factory methods create definitions, groups and element items
 * bound to this context, but register only the non-local or global ones. findItem searches
 * elements first and then complex types. Set the target namespace before creating items, because
 * each item captures it in its qualified name when constructed. clear releases every registered
 * item and drops all references.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.wsdl.Descriptor;
import fr.pcsoft.wdjava.xml.QName;
import java.util.HashMap;
import java.util.Map;

public class SchemaContext {


	/**
	 * Decoded once at class load; setEnabledFromString compares its input against this value.
	 */
	private static final String decodedKey = decode( prepareKey(  ""  ) );

	private String name = "";
	private Descriptor parent = null;
	private String targetNamespace = "";
	private Map<QName, ComplexType> complexTypes = null;
	private Map<QName,ElementItem> elements = null;	
	
	private boolean enabled = false;
	public SchemaContext(String n) {
		name = n;
	}
	
	public void clear() {
		parent = null;
		name = null;
		targetNamespace = null;
		if( complexTypes != null ) {
			for( ComplexType t : complexTypes.values() ) {
				t.release();
			}
			complexTypes.clear();
			complexTypes = null;
		}
		if( elements != null ) {
			for( ElementItem t : elements.values() ) {
				t.release();
			}
			elements.clear();
			elements = null;
		}
	}

	public final String getName() {
	    return name;
	}

	public final void setTargetNamespace(String namespace) {
		// Null becomes an empty string, so SchemaItem's constructor never reads a null namespace
		// from here.
		targetNamespace = namespace != null? namespace : "";
	}
	
	public String getTargetNamespace() {
		return targetNamespace;
	}
	
	public final void setParent(Descriptor p) {
		parent = p;
	}
	
	public final Descriptor getParent() {
		return parent;
	}
	
	/**
	 * A local definition is returned but not registered, so findComplexType and findItem never
	 * find it.
	 */
	public final ComplexDefinition newElement(String name,boolean local) {
		ComplexDefinition itm = new ComplexDefinition( name, this );
		if( local == false ) {
			putComplexType(itm);
		}
		return itm;
	}

	public final GroupDefinition newGroup(String name,boolean local) {
		GroupDefinition itm = new GroupDefinition( name, this );
		if( local == false ) {
			putComplexType(itm);
		}
		return itm;
	}

	private final void putComplexType( ComplexType type ) {
		if( complexTypes == null ) {
			complexTypes = new HashMap<QName, ComplexType>();
		}
		// A later type with the same qualified name replaces the earlier one.
		complexTypes.put(type.getQualifiedName(), type);
	}

	private final void putElement( ElementItem element ) {
		if( elements == null ) {
			elements = new HashMap<QName, ElementItem>();
		}
		elements.put(element.getQualifiedName(), element);
	}

	public final ElementItem newElementItem(String name,boolean global) {
		ElementItem e = new ElementItem(name, this);
		if( global ) {
			putElement( e );
		}
		return e;
	}

	
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabledFromString(String text) {
		// Exact, case-sensitive comparison; null text gives false.
		this.enabled = decodedKey.equals(text);
	}
	
	
	public final ComplexType findComplexType(QName name) {
		return complexTypes != null? complexTypes.get(name) : null;
	}
	
	/**
	 * Elements take priority: if both maps hold the same name, the element is returned and the
	 * complex type stays hidden. Null is returned when neither map has the name.
	 */
	public final SchemaItem findItem( QName name ) {
		ElementItem e = null;
		if( elements != null ) {
			e = elements.get(name);
		}
		ComplexType t;
		if( e == null ) {			
			t = complexTypes != null? complexTypes.get(name) : null;	
		} else {
			t = null;
		}
		return t != null? t : e;
	}

	
	// XOR cyclique sur 5 cles
	private static String decode( char[] chars ) {
		int length = chars.length;
		for( int i = 0;length > i; i++ ) {
			char c = chars[i];
												switch( i % 5) {
												case 0:
													c ^= 57;
													break;												
													
												case 1:
													c ^= 116;
													break;												
													
												case 2:
													c ^= 41;
													break;												
													
												case 3:
													c ^= 78;
													break;												
													
												default:
													c ^= 56;
													break;												
													
												}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String key ) {
		char[] r = key.toCharArray();
		if( r.length == 1 ) {
			r[0] ^= 56;
		}
		return r;
	}

}
