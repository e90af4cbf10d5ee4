/*
 * Provides the wildcard value type as one shared instance. It matches only itself, by identity,
 * and reports itself as non-simple and wildcard. Its qualified name pairs an empty namespace with
 * a label computed once at class load.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.xml.QName;

public class AnyType implements ValueType {

	private static final String label = decode( prepareKey(  ""  ) );
	public static final AnyType INSTANCE = new AnyType();
	private AnyType() {
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public boolean matches(ValueType type) {
		return type == INSTANCE;
	}

	public void clear() {
	}

	@Override
	public QName getQualifiedName() {
		return new QName("",getName());
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	@Override
	public boolean isWildcard() {
		return true;
	}


	// XOR cyclique sur 5 cles
	private static String decode( char[] chars ) {
		int length = chars.length;
		for( int i = 0;length > i; i++ ) {
			char c = chars[i];
												switch( i % 5) {
												case 0:
													c ^= 27;
													break;												
													
												case 1:
													c ^= 90;
													break;												
													
												case 2:
													c ^= 106;
													break;												
													
												case 3:
													c ^= 50;
													break;												
													
												default:
													c ^= 69;
													break;												
													
												}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character key is XORed beforehand with the fifth constant; keys of any other
	 * length pass through unchanged.
	 */
	private static char[] prepareKey( String key ) {
		char[] r = key.toCharArray();
		if( r.length == 1 ) {
			r[0] ^= 69;
		}
		return r;
	}

	@Override
	public WSProperty createValue() {
		return null;
	}


}
