/*
 * Holds a QName-to-QName map that can be installed once and then queried by qualified name or by a
 * plain name wrapped into a QName. Lookups return null while no map is set and again after release
 * empties and drops it.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Map;

public class AttributeMap implements HtmlListener {

	private static final String mapLabel = decode( prepareKey(  ""  ) );

	/**
	 * Stays null until setMap is called; both lookup methods treat null as "no entry".
	 */
	private Map<QName,QName> map = null;
	public AttributeMap() {
	}
	
	/**
	 * The map can be set only once: the assertion checks that no map is already present, and it
	 * uses the decoded label as its message.
	 */
	public final void setMap(Map<QName,QName> map) {
		AssertChecks.assertNull(this.map, mapLabel);
		this.map = map;
	}
	
	public final QName lookup( final QName key ) {		
		return map != null? map.get(key) : null;
	}
	
	@Override
	public void release() {
		if( map != null ) {
			map.clear();
			map = null;
		}
	}

	public final QName lookupByName(String name) {
		return lookup( new QName(name) );
	}

	// XOR cyclique sur 5 cles
	private static String decode( char[] chars ) {
		int length = chars.length;
		for( int i = 0;length > i; i++ ) {
			char c = chars[i];
												switch( i % 5) {
												case 0:
													c ^= 8;
													break;												
													
												case 1:
													c ^= 72;
													break;												
													
												case 2:
													c ^= 80;
													break;												
													
												case 3:
													c ^= 52;
													break;												
													
												default:
													c ^= 37;
													break;												
													
												}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String key ) {
		char[] r = key.toCharArray();
		if( r.length == 1 ) {
			r[0] ^= 37;
		}
		return r;
	}

}
