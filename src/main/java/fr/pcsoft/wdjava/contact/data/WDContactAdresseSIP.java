package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Adresse SIP (téléphonie internet) d'un contact (ligne SipAddress de la table Data) : son type, son étiquette et l'adresse.
 */
public class WDContactAdresseSIP extends ContactTextRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE
	};

	public WDContactAdresseSIP()
	{
		super(SipAddress.TYPE_HOME, SipAddress.SIP_ADDRESS, EWDPropriete.PROP_ADRESSE, AdressePropertyMap.propertyIndex);
	}

	public WDContactAdresseSIP(Cursor cursor)
	{
		super(cursor, SipAddress.SIP_ADDRESS, EWDPropriete.PROP_ADRESSE, AdressePropertyMap.propertyIndex);
	}

	@Override
	protected String getValue()
	{
		return SipAddress.CONTENT_ITEM_TYPE;
	}

	// Types connus gardés, tout autre devient personnalisé (0)
	@Override
	protected int convertType(int typeFromDB)
	{
		switch (typeFromDB)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return typeFromDB;
			default:
				return 0;
		}
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}
}
