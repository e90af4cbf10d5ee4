/*
 * Phone-number entry of a contact, built on ContactTypedRow, that adds a label to the inherited
 * row state. It is filled from a Cursor or by copying another phone entry, and its label is read
 * and written through the setProp/getProp overloads. Property dispatch goes through
 * TelephonePropertyMap: case 1 is the label, and every other property, along with every int-valued
 * setProp call, goes to the superclass. Insert and update builders get the label column appended
 * after the superclass values, and the label setter sets pending only on a real change.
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

@ClassAlias( name = "" )
public class WDContactTelephone extends ContactTypedRow
{
	/**
	 * Index 0 names the label column, index 1 the message key for getNomType and index 2 the value
	 * returned by getValue.
	 */
	private static final String columnNames[] = {
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) )
	};

	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_NUMERO
	};

	private String	label3 = "";

	// XORs each character with a key that rotates every five characters
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; i < length; i++ )
		{
			int value = ( (int)chars[i] );
			value = value ^ ( i % 5 == 0 ? 46 : i % 5 == 1 ? 36 : i % 5 == 2 ? 57 : i % 5 == 3 ? 79 : 70 );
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
			chars[0] ^= 0x46;
		return chars;
	}

	@Override
	protected int getTypeId()
	{
		return 2014;
	}

	/**
	 * Copies the superclass state through initFrom, then the label; pending is not touched here.
	 */
	protected final void copyFrom( WDContactTelephone aValue )
	{
		super.initFrom( aValue );
		label3 = aValue.label3;
	}

	public WDContactTelephone()
	{
		// Sets the inherited type to 1 for a new, unsaved entry.
		type = 1;
	}

	@Override
	protected String getValue()
	{
		return columnNames[2];
	}

	@Override
	public String getNomType()
	{
		return MessageHelper.getMessage( columnNames[1], new String[0] );
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		label3 = "";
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
		label3 = null;
	}

	// Keeps only the supported values, anything else becomes 7
	@Override
	protected int convertType( int aType )
	{
		switch( aType )
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 9 :
			case 17 :
				return aType;
			default :
				return 7;
		}
	}

	public WDContactTelephone( Cursor aCursor )
	{
		super( aCursor );
		// The row's own columns are read by the superclass constructor; only the label column is
		// read here.
		label3 = CursorUtils.getString( aCursor, columnNames[0] );
	}

	@Override
	public void setValeur( WDObjet aValue )
	{
		// Another phone entry is copied whole; any other value is taken as the number.
		WDContactTelephone p = aValue.checkType( WDContactTelephone.class );
		if( p != null )
			copyFrom( p );
		else
			setProp( EWDPropriete.PROP_NUMERO, aValue );
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp( EWDPropriete.PROP_NUMERO );
	}

	@Override
	public void setProp( EWDPropriete aIdProp, WDObjet aValue )
	{
		// Only case 1 is handled here; an ordinal that reads 0 in the table goes to the
		// superclass.
		switch( TelephonePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				setLabel3( aValue.getString() );
				break;
			default :
				super.setProp( aIdProp, aValue );
		}
	}

	@Override
	public void setProp( EWDPropriete aIdProp, String aValue )
	{
		switch( TelephonePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				setLabel3( aValue );
				break;
			default :
				super.setProp( aIdProp, aValue );
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete aIdProp )
	{
		switch( TelephonePropertyMap.propertyIndex[aIdProp.ordinal()] )
		{
			case 1 :
				return new WDChaine( getLabel3() );
			default :
				return super.getProp( aIdProp );
		}
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		// Chains onto the superclass builder so the label is written with the base columns.
		return super.buildUpdate().withValue( columnNames[0], label3 );
	}

	@Override
	public ContentProviderOperation.Builder buildInsert( long aID )
	{
		// Adds the same label column after the superclass insert values for row aID.
		return super.buildInsert( aID ).withValue( columnNames[0], label3 );
	}

	private final String getLabel3()
	{
		return label3;
	}

	private final void setLabel3( String aLabel3 )
	{
		// Only a differing value is stored and marks the row pending, so setting the same label
		// twice causes one change.
		if( !label3.equals( aLabel3 ) )
		{
			label3 = aLabel3;
			pending = true;
		}
	}
}
