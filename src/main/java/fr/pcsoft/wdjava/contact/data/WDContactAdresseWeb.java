package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Website;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Adresse de site web d'un contact (ligne Website de la table Data) : son type, son étiquette et l'adresse.
 */
public class WDContactAdresseWeb extends ContactTextRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE
	};

	public WDContactAdresseWeb()
	{
		super(Website.TYPE_HOMEPAGE, Website.URL, EWDPropriete.PROP_ADRESSE, AdressePropertyMap.propertyIndex);
	}

	public WDContactAdresseWeb(Cursor cursor)
	{
		super(cursor, Website.URL, EWDPropriete.PROP_ADRESSE, AdressePropertyMap.propertyIndex);
	}

	@Override
	protected String getValue()
	{
		return Website.CONTENT_ITEM_TYPE;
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
			case 4:
			case 5:
			case 6:
			case 7:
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
