/*
 * Script-level NFC data object wrapping one TagRecord whose kind (text, URI, media, empty or
 * unknown) drives the four supported properties. Setters route through setType, setText and
 * setNumber. A MIME type or language set before a record of the matching kind exists is kept in
 * stringValue or intValue, and setType applies it when it later creates that record. setContenu
 * and getContenu write and read content according to the record kind, while setValeur and getClone
 * give the target its own record through copy().
 */
package fr.pcsoft.wdjava.nfc;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringTable;

/**
 * Type de donnée NFC pouvant être inséré dans un tag NFC.
 * 
 */
@ClassAlias( name = "nfcDonnée")
public class WDNFCDonnee
	extends WDObjectBase
{
	/**
	 * Codes used by PROP_TYPE. setType maps them to RecordType, and getTypeEnregistrement maps
	 * them back, though it never returns TYPE_UNKNOWN.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_MEDIA = 4;
	public static final int TYPE_URI = 3;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_EMPTY = 1;
	/**
	 * Value of intValue meaning no language is pending.
	 */
	private static final int DEFAULT_VALUE = 0;
	private static final String[] decodedStrings;
	static
	{
		int i = 0;
		decodedStrings = new String[4];
		// Four strings filled at class load and read by position: the type name key and three
		// error message keys.
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
	}

	/**
	 * getProp and setProp handle exactly these properties and pass any other to the base class.
	 */
	static final public EWDPropriete[] SUPPORTED_PROPERTIES = new EWDPropriete[] { EWDPropriete.PROP_TYPE , EWDPropriete.PROP_TYPEMIME , EWDPropriete.PROP_LANGUE , EWDPropriete.PROP_CONTENU };
	private TagRecord record = null;
	/**
	 * MIME type kept pending until a MEDIA record exists.
	 */
	private String stringValue = null;
	/**
	 * Language id kept pending until a TEXTE record exists.
	 */
	private int intValue = DEFAULT_VALUE;

	public static final fr.pcsoft.wdjava.core.allocation.ObjetFactory<WDNFCDonnee> CREATOR = new WDNFCDonneeAllocator();

	public WDNFCDonnee()
	{
		super();
	}

	public WDNFCDonnee( TagRecord record )
	{
		this();
		this.record = record;
	}

	@Override
	protected int getTypeId()
	{
		return 2023;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage( decodedStrings[0] , new String[0] );
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void setProp( EWDPropriete propriete , WDObjet value )
	{
		// PROP_TYPEMIME goes to setText and PROP_LANGUE to setNumber. setPropString and setPropInt
		// below route the same way.
		switch( propriete )
		{
			case PROP_TYPE:
			{
				setType( value.getInt() );
				break;
			}
			case PROP_TYPEMIME:
			{
				setText( value.getString() );
				break;
			}
			case PROP_LANGUE:
			{
				setNumber( value.getInt() );
				break;
			}
			case PROP_CONTENU:
			{
				setContenu( value );
				break;
			}
			default:
				super.setProp( propriete , value );
		}
	}

	@Override
	protected void setPropString( EWDPropriete propriete , String value )
	{
		switch( propriete )
		{
			case PROP_TYPEMIME:
				setText( value );
				break;
			default:
				super.setPropString( propriete , value );
		}
	}

	@Override
	protected void setPropInt( EWDPropriete propriete , int value )
	{
		switch( propriete )
		{
			case PROP_TYPE:
				setType( value );
				break;
			case PROP_LANGUE:
				setNumber( value );
				break;
			default:
				super.setPropInt( propriete , value );
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete propriete )
	{
		switch( propriete )
		{
			case PROP_TYPE:
				return new WDEntier4( getTypeEnregistrement() );
			case PROP_TYPEMIME:
				return new WDChaine( getText() );
			case PROP_LANGUE:
				return new WDEntier4( getNumber() );
			case PROP_CONTENU:
				return getContenu();
			default:
				break;
		}
		return super.getProp( propriete );
	}

	@Override
	public void setValeur( WDObjet source )
	{
		// Only another WDNFCDonnee is accepted here. Its record is copied, but its pending
		// stringValue and intValue are not taken over.
		WDNFCDonnee value = source.checkType( WDNFCDonnee.class );
		if( value != null )
		{
			record = value.record != null ? value.record.copy() : null;
		}
		else
		{
			super.setValeur( source );
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// The object has no scalar value, so reading one raises an error and yields null.
		WDErreurManager.raiseError( LocalizedMessages.getErrorMessage( decodedStrings[3] , getNomType() ) );
		return null;
	}

	@Override
	public void release()
	{
		if( record != null )
		{
			record.clear();
			record = null;
		}
		stringValue = null;
	}

	@Override
	public void razVariable()
	{
		// Unlike release, the record object is kept and reset in place rather than cleared and
		// dropped. Pending values return to their defaults.
		if( record != null )
		{
			record.reset();
		}
		stringValue = null;
		intValue = DEFAULT_VALUE;
	}

	@Override
	public WDObjet getClone()
	{
		WDNFCDonnee clone = (WDNFCDonnee)super.getClone();
		// The clone gets its own record through copy(), so it does not share one with the
		// original.
		clone.record = record != null ? record.copy() : null;
		return clone;
	}

	// <editor-fold desc="Méthodes de la classe">

	private int getTypeEnregistrement()
	{
		// A null record, a VIDE record and an INCONNU record all fall through to TYPE_EMPTY (1).
		int result = TYPE_EMPTY;
		if( record != null )
		{
			switch( record.getType() )
			{
				case MEDIA:
					result = TYPE_MEDIA;
					break;
				case URI:
					result = TYPE_URI;
					break;
				case TEXTE:
					result = TYPE_TEXT;
					break;
				default:
					break;

			}
		}
		return result;
	}

	@SuppressWarnings("fallthrough")
	private void setType( int codeType )
	{
		RecordType type = RecordType.INCONNU;
		// Code 4 gives MEDIA and falls into the empty default case. Codes such as 0 or 7 leave
		// INCONNU.
		switch( codeType )
		{
			case TYPE_TEXT:
				type = RecordType.TEXTE;
				break;
			case TYPE_URI:
				type = RecordType.URI;
				break;
			case TYPE_EMPTY:
				type = RecordType.VIDE;
				break;
			case TYPE_MEDIA:
				type = RecordType.MEDIA;
				// Pas de break de façon à ce que l'on entre dans le cas par défaut
			default:
				break;
		}
		// The record is rebuilt only when its kind changes, which discards its content; setting
		// the same kind keeps it. Example: setText("text/plain") followed by setType(4) creates a
		// MEDIA record, applies the pending MIME type and clears stringValue. By contrast, a
		// pending language stays in intValue after being applied.
		if( record == null || record.getType() != type )
		{
			record = TagRecord.create( type );
			if( type == RecordType.MEDIA && stringValue != null )
			{
				((WDNFCManager.TagRecordMedia)record).setMimeType( stringValue );
				stringValue = null;
			}
			else if( type == RecordType.TEXTE && intValue != DEFAULT_VALUE )
			{
				((WDNFCManager.TagRecordText)record).setLanguage( StringTable.getLocale( intValue , -1 ) );
			}
		}
	}

	private final void setText( final String text )
	{
		// A MEDIA record takes the MIME type directly. Otherwise the value waits in stringValue
		// for setType.
		if( record != null && record.getType() == RecordType.MEDIA )
		{
			((WDNFCManager.TagRecordMedia)record).setMimeType( text );
		}
		else
		{
			stringValue = text;
		}
	}

	private final void setNumber( final int number )
	{
		// A TEXTE record takes the locale for this language id at once. Otherwise the id waits in
		// intValue.
		if( record != null && record.getType() == RecordType.TEXTE )
		{
			((WDNFCManager.TagRecordText)record).setLanguage( StringTable.getLocale( number , -1 ) );
		}
		else
		{
			intValue = number;
		}
	}

	private final String getText()
	{
		// Without a MEDIA record, the pending MIME type is returned, or the empty string when none
		// is pending.
		if( record != null && record.getType() == RecordType.MEDIA )
		{
			return ((WDNFCManager.TagRecordMedia)record).getMimeType();
		}
		return stringValue != null ? stringValue : "";
	}

	private final int getNumber()
	{
		if( record != null && record.getType() == RecordType.TEXTE )
		{
			// Converts the record's locale back to a language id, the reverse of the
			// StringTable.getLocale call used when setting.
			return StringTable.getLanguageId( ((WDNFCManager.TagRecordText)record).getLocale() );
		}
		return intValue;
	}

	final TagRecord getRecord()
	{
		// The record is created lazily as an empty one, so callers never receive null.
		if( record == null )
		{
			record = TagRecord.create( RecordType.VIDE );
		}
		return record;
	}

	// </editor-fold>

	// <editor-fold desc="Accesseur de TagRecord">
	public void setContenu( WDObjet value )
	{
		// An absent or unknown record has no content kind, so an error is raised before the
		// switch.
		if( record == null || record.getType() == RecordType.INCONNU )
		{
			WDErreurManager.raiseError( LocalizedMessages.getErrorMessage( decodedStrings[2] , new String[0] ) );
		}

		switch( record.getType() )
		{
			case MEDIA:
				((WDNFCManager.TagRecordMedia)record).setPayload( value.getDonneeBinaire() );
				break;
			case URI:
				((WDNFCManager.TagRecordUri)record).setUri( Uri.parse( value.getString() ) );
				break;
			case VIDE:
				// An empty record cannot hold content and raises its own error.
				WDErreurManager.raiseError( LocalizedMessages.getErrorMessage( decodedStrings[1] , new String[0] ) );
				break;
			case TEXTE:
				((WDNFCManager.TagRecordText)record).setText( value.getString() , value.isUnicode() );
				break;
			default:
				break;
		}

	}

	public WDObjet getContenu()
	{
		// A null record counts as VIDE. MEDIA yields a buffer and URI an ANSI string (empty
		// without a URI). TEXTE yields a Unicode or ANSI string, and any other kind an empty
		// WDChaine.
		switch( record != null ? record.getType() : RecordType.VIDE )
		{
			case MEDIA:
				return new WDBuffer( ( (WDNFCManager.TagRecordMedia)record ).getPayload() );
			case URI:
				Uri uri = ((WDNFCManager.TagRecordUri)record).getUri();
				return new WDChaineA( uri != null ? uri.toString() : "" );
			case VIDE:
				break;
			case TEXTE:
			{
				final WDNFCManager.TagRecordText tag = (WDNFCManager.TagRecordText)record;
				return tag.isUtf16() ? new WDChaineU( tag.getText() ) : new WDChaineA( tag.getText() );
			}
			default:
				break;
		}
		return new WDChaine(); // Cas du TagRecordInconnu et TagRecordVide.
	}

	// </editor-fold>

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return SUPPORTED_PROPERTIES;
	}

	/**
	 * Same scheme as in the activity but with its own five keys: each character is XORed in place
	 * by position modulo 5, then the result is interned.
	 */
	private static String decode( final char[] chars )
	{
		for( int i = 0 , len = chars.length ; len > i ; i++ )
		{
			chars[i] = (char)( chars[i] ^ ( ( i % 5 ) == 0 ? 0x04 : ( i % 5 ) == 1 ? 0x15 : ( i % 5 ) == 2 ? 0x74 : ( i % 5 ) == 3 ? 0x46 : 0x03 ) );
		}
		return new String( chars ).intern();
	}

	/**
	 * A one-character input gets one extra XOR with 0x03 before decode. Other input is only copied
	 * into a new array.
	 */
	private static char[] prepareChars( final String chars )
	{
		final char[] result = chars.toCharArray();
		if( result.length == 1 )
		{
			result[0] = (char)( result[0] ^ 0x03 );
		}
		return result;
	}
}
