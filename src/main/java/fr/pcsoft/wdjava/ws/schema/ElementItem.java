/*
 * Describes a schema element. Its type is either set directly or given as a qualified reference,
 * which is resolved lazily through the owner's parent type registry. It also carries occurrence
 * bounds, a nillable flag and an optional substitution map. countItems and getItem are forwarded
 * to the resolved type when that type is complex; otherwise they give 0 and null.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Map;

public class ElementItem extends SchemaItem {
	

	private static final String[] keys = new String[]{
		decode( prepareKey(  ""  ) )
	,	decode( prepareKey(  ""  ) )
	};

	public static final int NONE = -1;

	private QName refName = null;
	private ValueType resolvedType = null;
	private boolean nillable = false;
	private Map<QName,QName> substitutions = null;

	/**
	 * Both bounds default to 1, meaning exactly one occurrence until the setters change them.
	 */
	private int minOccurs = 1;
	private int maxOccurs = 1;

		
	@Override
	public final ValueType getType() {
		// Resolution happens only while no type is cached and a reference is set, and the found
		// type is then cached. If neither a type nor a reference is known, the assertion fires
		// with the first decoded message.
		if( resolvedType == null && refName != null ) {
			resolvedType = owner.getParent().getTypeRegistry().findType(refName);
		}
		AssertChecks.assertNotNull(resolvedType, keys[0]);
		return resolvedType ;
	}
	
	/**
	 * Keeps the reference in step with the directly set type, so getRefName and getType describe
	 * the same type.
	 */
	public final void setResolvedType(ValueType resolvedType) {
		this.resolvedType = resolvedType;
		this.refName = resolvedType.getQualifiedName();
	}

	@Override
	public void release() {
		super.release();
		refName = null;
		if( substitutions != null ) {
			substitutions.clear();
			substitutions = null;
		}
	}

	public final QName findSubstitution(QName name) {
		return substitutions != null? substitutions.get(name) : null;
	}
	
	ElementItem(String name,SchemaContext owner) {
		super(name,owner);
	}

	@Override
	public ElementItem getItem(int index) {
		final ValueType t = getType();
		return t instanceof ComplexType? ((ComplexType)t).getItem(index) : null;
	}
	
	/**
	 * The map is accepted only once: the assertion checks that none is set yet, using the second
	 * decoded message.
	 */
	public final void setSubstitutions(Map<QName, QName> substitutions) {
		AssertChecks.assertNull(this.substitutions, keys[1] );
		this.substitutions = substitutions;
	}

	public final QName findSubstitutionByName(String name) {
		return findSubstitution(new QName(name));
	}

	public final void setNillable(boolean nillable) {
		this.nillable = nillable;
	}
	
	public final void setRefName(QName refName) {
		this.refName = refName;
	}
	
	public final int getMinOccurs() {
		return minOccurs;
	}
	
	public final void setMinOccurs(int minOccurs) {
		this.minOccurs = minOccurs;
	}
	
	public final int getMaxOccurs() {
		return maxOccurs;
	}
	
	public final void setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
	}
	
	public final boolean isNillable() {
		return nillable;
	}
	
	public final QName getRefName() {
		return refName;
	}

	
	
	@Override
	public int countItems() {
		ValueType t = getType();
		return t instanceof ComplexType?((ComplexType)t).countItems() : 0;
	}


	// XOR cyclique sur 5 cles
	private static String decode( char[] chars ) {
		int length = chars.length;
		for( int i = 0;length > i; i++ ) {
			char c = chars[i];
												switch( i % 5) {
												case 0:
													c ^= 23;
													break;												
													
												case 1:
													c ^= 99;
													break;												
													
												case 2:
													c ^= 21;
													break;												
													
												case 3:
													c ^= 1;
													break;												
													
												default:
													c ^= 55;
													break;												
													
												}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String key ) {
		char[] r = key.toCharArray();
		if( r.length == 1 ) {
			r[0] ^= 55;
		}
		return r;
	}

}
