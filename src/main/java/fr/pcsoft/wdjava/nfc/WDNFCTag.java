/*
 * Script-side tag object wrapping a TagNFC and exposing its type, maximum size, read-only flag,
 * records and identifier as properties. getProp reads through to the wrapped tag, with records
 * built lazily into a cached collection; setProp only lets the read-only flag change and raises an
 * error for the other listed properties. Assignment from another tag and cloning copy the TagNFC,
 * so the two objects do not share it. release clears and drops both the tag and the cache, after
 * which the accessors with null checks return defaults.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

@ClassAlias( name = "nfcTag" )
public class WDNFCTag
		extends WDObjectBase
{
	private static final int TYPE_ONE = 1;
	private static final int TYPE_THREE = 3;
	private static final int TYPE_FOUR = 4;
	private static final int TYPE_NONE = 0;
	private static final int TYPE_FIVE = 5;
	private static final int TYPE_TWO = 2;
	/**
	 * Eight localized keys: 0 to 4 are compared with the wrapped tag's type string, 5 gives the
	 * type name, 6 and 7 are error messages.
	 */
	private static final String[] tagTypeNames;

	static {
		String[] arrstring = new String[8];
		arrstring[0] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[1] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[2] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[3] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[4] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[5] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[6] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		arrstring[7] = WDNFCTag.decrypt( WDNFCTag.splitChars( "" ) );
		tagTypeNames = arrstring;
	}

	/**
	 * Returned by getProprietes as the property list of this type.
	 */
	public static final EWDPropriete[] supportedProperties = new EWDPropriete[] { EWDPropriete.PROP_TYPE, EWDPropriete.PROP_TAILLEMAX, EWDPropriete.PROP_LECTURESEULE, EWDPropriete.PROP_DONNEE, EWDPropriete.PROP_IDENTIFIANT };
	public static final ObjetFactory<WDNFCTag> CREATOR = new WDNFCTagCreator();
	/**
	 * Built on the first PROP_DONNEE read and kept until release.
	 */
	private WDNFCDonneeCollection recordsCache = null;
	TagNFC tagNfc;

	/**
	 * In-place XOR of each char with one of five keys chosen by index % 5, returning the interned
	 * string.
	 */
	static private String decrypt( char[] buffer ) {
		int size = buffer.length;
		int index = 0;
		for( ; size > index; ++index ) {
			char c = buffer[ index ];
			char m;
			switch( index % 5 ) {
				case 0:
					m = 'A';
					break;
				case 1:
					m = '~';
					break;
				case 2:
					m = 'q';
					break;
				case 3:
					m = 'E';
					break;
				default:
					m = 'F';
					break;
			}
			buffer[ index ] = ( char )( c ^ m );
		}
		return new String( buffer ).intern();
	}

	/**
	 * A one-char input is XORed with 'F' here and again with 'A' by decrypt at index 0.
	 */
	private static char[] splitChars( String source ) {
		char[] buffer = source.toCharArray();
		if( buffer.length == 1 ) {
			buffer[ 0 ] = ( char )( buffer[ 0 ] ^ 'F' );
		}
		return buffer;
	}

	@Override
	public void setProp( EWDPropriete property, WDObjet value ) {
		switch( property ) {
			case PROP_TYPE:
			case PROP_TAILLEMAX:
			case PROP_DONNEE:
			case PROP_IDENTIFIANT:
				// Raises the error with the property name; the value is not stored.
				WDErreurManager.declencherErreur( LocalizedMessages.getMessage( WDNFCTag.tagTypeNames[ 7 ], property.getNom() ) );
				break;
			case PROP_LECTURESEULE:
				// Only the boolean value is used; the change is ignored when no tag is wrapped.
				this.setReadOnly( value.getBoolean() );
				break;
			default:
				super.setProp( property, value );
		}
	}

	@Override
	public void setValeur( WDObjet value ) {
		// A tag source is copied into a new TagNFC; a source wrapping null leaves this object
		// wrapping null. Other values go to the base class.
		WDNFCTag tagSource = value.checkType( WDNFCTag.class );
		if( null != tagSource ) {
			TagNFC src = tagSource.tagNfc;
			this.tagNfc = ( null != src ) ? new TagNFC( src ) : null;
		}
		else {
			super.setValeur( value );
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete property ) {
		WDObjet wdValue = null;
		switch( property ) {
			case PROP_TYPE:
				wdValue = new WDEntier4( this.getTagType() );
				break;
			case PROP_TAILLEMAX:
				wdValue = new WDEntier4( this.getTagSize() );
				break;
			case PROP_LECTURESEULE:
				wdValue = new WDBooleen( this.isReadOnly() );
				break;
			case PROP_DONNEE:
				wdValue = this.getRecords();
				break;
			case PROP_IDENTIFIANT:
				// Requires a wrapped tag, since getIdentifier reads tagNfc directly.
				wdValue = ObjetAllocator.buffer( this.getIdentifier() );
				break;
			default:
				wdValue = super.getProp( property );
		}
		return wdValue;
	}

	@Override
	public void release() {
		if( null != this.tagNfc ) {
			this.tagNfc.clear();
			this.tagNfc = null;
		}
		if( null != this.recordsCache ) {
			this.recordsCache.release();
			this.recordsCache = null;
		}
	}

	private final WDObjet getRecords() {
		if( null == this.recordsCache ) {
			this.recordsCache = new WDNFCDonneeCollection( this );
		}
		return this.recordsCache;
	}

	private final int getTagSize() {
		return ( null != this.tagNfc ) ? this.tagNfc.getMaxSize() : 0;
	}

	/**
	 * Maps the type string to 1 to 5, e.g. a type equal to tagTypeNames[2] gives 3 and one equal
	 * to tagTypeNames[0] gives 5; an unmatched string or no tag gives 0.
	 */
	private int getTagType() {
		int type;
		if( null != this.tagNfc ) {
			String sType = this.tagNfc.getType();
			if( sType.equals( WDNFCTag.tagTypeNames[ 4 ] ) ) {
				type = 1;
			}
			else if( sType.equals( WDNFCTag.tagTypeNames[ 1 ] ) ) {
				type = 2;
			}
			else if( sType.equals( WDNFCTag.tagTypeNames[ 2 ] ) ) {
				type = 3;
			}
			else if( sType.equals( WDNFCTag.tagTypeNames[ 3 ] ) ) {
				type = 4;
			}
			else if( sType.equals( WDNFCTag.tagTypeNames[ 0 ] ) ) {
				type = 5;
			}
			else {
				type = 0;
			}
		}
		else {
			type = 0;
		}
		return type;
	}

	public WDNFCTag() {
		this( null );
	}

	public final TagNFC getTagNfc() {
		return this.tagNfc;
	}

	public final void setReadOnly( boolean readOnly ) {
		if( null != this.tagNfc ) {
			this.tagNfc.setReadOnly( readOnly );
		}
	}

	/**
	 * A null argument is replaced by a new empty TagNFC, so a freshly built object always wraps a
	 * tag.
	 */
	public WDNFCTag( TagNFC tag ) {
		//initialisation du tag
		this.tagNfc = ( null == tag ) ? new TagNFC() : tag;
	}

	@Override
	public WDObjet getClone() {
		// The clone gets its own copy of the TagNFC instead of sharing this one.
		WDNFCTag tag = ( WDNFCTag )super.getClone();
		tag.tagNfc = new TagNFC( this.tagNfc );
		return tag;
	}

	@Override
	public void setProp( EWDPropriete property, boolean value ) {
		switch( property ) {
			case PROP_LECTURESEULE:
				this.setReadOnly( value );
				break;
			default:
				super.setProp( property, value );
		}
	}

	@Override
	public WDObjet getValeur() {
		// A tag has no single value, so reading it raises an error naming this type and returns
		// null.
		WDErreurManager.declencherErreur( LocalizedMessages.getMessage( WDNFCTag.tagTypeNames[ 6 ], this.getNomType() ) );
		return null;
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return WDNFCTag.supportedProperties;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage( WDNFCTag.tagTypeNames[ 5 ] );
	}

	public final boolean isReadOnly() {
		return ( null != this.tagNfc ) ? this.tagNfc.isReadOnly() : false;
	}

	/**
	 * Requires tagNfc to be set; it is null after release.
	 */
	private byte[] getIdentifier() {
		return this.tagNfc.getId();
	}

	@Override
	public void razVariable() {
		if( null != this.tagNfc ) {
			this.tagNfc.reset();
		}
	}

	@Override
	protected int getIdentifiantType() {
		return 2022;
	}
}
