/*
 * Maps primitive schema type names to SimpleType instances, each wrapping a Storable kind. The
 * kind decides which value node is created and the local part of the qualified name. Matching
 * compares kinds, so two distinct instances with the same kind match. Every qualified name uses
 * the first typeNames entry as its namespace, while isTypeName accepts any of the three entries,
 * ignoring case.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.soap.ListValueNode;
import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.xml.QName;

public class SimpleType implements ValueType {

	/**
	 * Three namespace strings decoded once at class load. Order matters, because getQualifiedName
	 * uses index 0.
	 */
	private static final String[] typeNames = new String[]{
		decode( prepareKey(  ""  ) )
	,	decode( prepareKey(  ""  ) )
	,	decode( prepareKey(  ""  ) )
	};
	
	/**
	 * Shared instances that fromTypeName returns for the common kinds instead of allocating new
	 * ones.
	 */
	private static final SimpleType stringType = new SimpleType(Storable.STRING);
	private static final SimpleType integerType = new SimpleType(Storable.INTEGER);
	private static final SimpleType doubleType = new SimpleType(Storable.DOUBLE);
	private static final SimpleType dateTimeType = new SimpleType(Storable.DATE_TIME);
	private static final SimpleType dateType = new SimpleType(Storable.DATE);
	private static final SimpleType timeType = new SimpleType(Storable.TIME);
	private static final SimpleType booleanType = new SimpleType(Storable.BOOLEAN);
	private static final SimpleType longType = new SimpleType(Storable.LONG);

	private Storable kind = Storable.STRING;

	/**
	 * The name is first turned into a Storable. DECIMAL and DOUBLE both give the shared double
	 * instance. DURATION and both base-64 kinds get a new instance on each call. Any other kind
	 * falls back to the shared string instance.
	 */
	public static final SimpleType fromTypeName(String name) {
		Storable t = Storable.getTypeFromString(name);
		SimpleType r;
		switch(t) {
		case STRING:
			r = stringType;
			break;
		case INTEGER:
			r = integerType;
			break;
		case DECIMAL:
		case DOUBLE:
			r = doubleType;
			break;
		case DATE_TIME:
			r = dateTimeType;
			break;
		case DATE:
			r = dateType;
			break;
		case TIME:
			r = timeType;
			break;
		case BOOLEAN:
			r = booleanType;
			break;
		case LONG:
			r = longType;
			break;
		case DURATION:
		case BASE_64:
		case BASE_64_2:
			r = new SimpleType(t);
			break;
		default:
			r = stringType;
			break;
		}
		return r;
	}
	
	private SimpleType(Storable st) {
		kind = st;
	}
	
	@Override
	public WSProperty createValue() {
		return ListValueNode.forType(kind);
	}

	@Override
	public boolean matches(ValueType type) {
		return (type instanceof SimpleType) && (this.kind == ((SimpleType)type).kind);
	}

	public void reset() {
		kind = null;
	}

	
	public static final boolean isTypeName(final QName name) {
		// The namespace is compared case-insensitively with each of the three entries, so a
		// differently cased namespace is still accepted.
		final String ns = name.getNamespace();
		return ns.equalsIgnoreCase(typeNames[0]) || ns.equalsIgnoreCase(typeNames[2]) || ns.equalsIgnoreCase(typeNames[1]);
	}

	@Override
	public String getName() {
		return getQualifiedName().getLocalPart();
	}

	@Override
	public QName getQualifiedName() {
		return new QName(typeNames[0], kind.toString());
	}

	@Override
	public boolean isSimple() {
		return true;
	}

	@Override
	public boolean isWildcard() {
		return false;
	}


	// XOR cyclique sur 5 cles
	private static String decode( char[] chars ) {
		int length = chars.length;
		for( int i = 0;length > i; i++ ) {
			char c = chars[i];
												switch( i % 5) {
												case 0:
													c ^= 99;
													break;												
													
												case 1:
													c ^= 59;
													break;												
													
												case 2:
													c ^= 55;
													break;												
													
												case 3:
													c ^= 30;
													break;												
													
												default:
													c ^= 96;
													break;												
													
												}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String key ) {
		char[] r = key.toCharArray();
		if( r.length == 1 ) {
			r[0] ^= 96;
		}
		return r;
	}

}
