/*
 * Instant-messaging entry of a contact, built on ContactTypedRow, that adds a label and a second
 * type code to the inherited row state. It is filled from a Cursor or by copying another entry,
 * read and written through the setProp/getProp overloads, and written back by appending its two
 * fields to the superclass insert or update builders. Property dispatch goes through
 * MessagerieInstantaneePropertyMap: case 1 is the label, case 2 the type code, and anything else
 * falls through to the superclass. The setters set the inherited pending flag only when the stored
 * value changes.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.ressources.messages.MessageHelper;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

@ClassAlias( name = "MessagerieInstantanée" )
public class WDContactMessagerieInstantanee extends ContactTypedRow
{
	/**
	 * Index 0 names the type2 column, index 1 the label2 column, index 2 the message key for
	 * getNomType and index 3 the value returned by getValue.
	 */
	private static final String columnNames[] = {
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) )
	};

	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE, EWDPropriete.PROP_PROTOCOLE
	};

	private String label2 = "";

	// XORs each character with a key that rotates every five characters
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; i < length; i++ )
		{
			int value = ( (int)chars[i] );
			value = value ^ ( i % 5 == 0 ? 42 : i % 5 == 1 ? 1 : i % 5 == 2 ? 36 : i % 5 == 3 ? 96 : 120 );
			chars[i] = (char)value;
		}
		return new String( chars ).intern();
	}

	/**
	 * A one-character string gets an extra XOR before decode; longer strings pass through
	 * unchanged.
	 */
	private static char[] toChars( String value )
	{
		char[] chars = value.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 0x78;
		return chars;
	}

	/**
	 * Default 5 is one of the codes validateType accepts, and razVariable restores it.
	 */
	private int type2 = 5;

	@Override
	protected int getTypeId()
	{
		return 2018;
	}

	/**
	 * Copies the superclass state through initFrom first, then both local fields; pending is not
	 * touched here.
	 */
	protected final void copyFrom( WDContactMessagerieInstantanee aValue )
	{
		super.initFrom( aValue );
		label2 = aValue.label2;
		type2 = aValue.type2;
	}

	public WDContactMessagerieInstantanee()
	{
		type = 1;
	}

	@Override
	protected String getValue()
	{
		return columnNames[3];
	}

	@Override
	public String getNomType()
	{
		return MessageHelper.getMessage( columnNames[2], new String[0] );
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		label2 = "";
		type2 = 5;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	public void release()
	{
		super.release();
		label2 = null;
	}

	/**
	 * The type code read from the cursor goes through validateType, so an unsupported stored value
	 * such as 4 becomes -1.
	 */
	public WDContactMessagerieInstantanee( Cursor aCursor )
	{
		super( aCursor );
		label2 = CursorUtils.getString( aCursor, columnNames[1] );
		type2 = validateType( CursorUtils.getInt( aCursor, columnNames[0] ) );
	}

	@Override
	public void setValeur( WDObjet aValue )
	{
		// Another instant-messaging entry is copied whole; any other value is taken as the
		// address.
		WDContactMessagerieInstantanee p = aValue.checkType( WDContactMessagerieInstantanee.class );
		if( p != null )
			copyFrom( p );
		else
			setProp( EWDPropriete.PROP_ADRESSE, aValue );
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp( EWDPropriete.PROP_ADRESSE );
	}

	@Override
	public void setProp( EWDPropriete aIdProp, String aValue )
	{
		// Unmapped properties read 0 in the table and so reach the default branch.
		switch( MessagerieInstantaneePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				setLabel2( aValue );
				break;
			default :
				super.setProp( aIdProp, aValue );
		}
	}

	@Override
	public void setProp( EWDPropriete aIdProp, int aValue )
	{
		switch( MessagerieInstantaneePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 2 :
				setType2( aValue );
				break;
			default :
				super.setProp( aIdProp, aValue );
				break;
		}
	}

	@Override
	public void setProp( EWDPropriete aIdProp, WDObjet aValue )
	{
		switch( MessagerieInstantaneePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				setLabel2( aValue.getString() );
				break;
			case 2 :
				setType2( aValue.getInt() );
				break;
			default :
				super.setProp( aIdProp, aValue );
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete aIdProp )
	{
		switch( MessagerieInstantaneePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				return new WDChaine( getLabel2() );
			case 2 :
				return new WDChaine( getType2() );
			default :
				return super.getProp( aIdProp );
		}
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		// Chains onto the superclass builder so the base columns are written together with label2
		// and type2.
		return super.buildUpdate().withValue( columnNames[1], label2 ).withValue( columnNames[0], type2 );
	}

	@Override
	public ContentProviderOperation.Builder buildInsert( long aID )
	{
		// Same two columns as buildUpdate, added after the superclass insert values for row aID.
		return super.buildInsert( aID ).withValue( columnNames[1], label2 ).withValue( columnNames[0], type2 );
	}

	private final String getLabel2()
	{
		return label2;
	}

	private final void setLabel2( String aLabel2 )
	{
		// Only a differing value is stored and marks the row pending, so setting the same label
		// twice causes one change.
		if( !label2.equals( aLabel2 ) )
		{
			label2 = aLabel2;
			pending = true;
		}
	}

	private final int getType2()
	{
		return type2;
	}

	private final void setType2( int aType2 )
	{
		// The raw argument is compared, then validated before storing: setting 4 stores -1 and
		// sets pending.
		if( type2 != aType2 )
		{
			type2 = validateType( aType2 );
			pending = true;
		}
	}

	// Keeps only the supported values, anything else becomes -1
	protected final int validateType( int aType2 )
	{
		switch( aType2 )
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 5 :
			case 6 :
			case 8 :
				return aType2;
		}
		return -1;
	}

	/**
	 * Example: 2 is returned as is, while 5 or 8 map to 3.
	 */
	@Override
	protected int convertType( int aType )
	{
		switch( aType )
		{
			case 0 :
			case 1 :
			case 2 :
				return aType;
			default :
				return 3;
		}
	}
}
