package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Adresse email d'un contact (ligne Email de la table Data) : son type, son étiquette et l'adresse.
 */
public class WDContactAdresseEmail extends ContactTextRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE
	};

	public WDContactAdresseEmail()
	{
		super(Email.TYPE_HOME, Email.ADDRESS, EWDPropriete.PROP_ADRESSE, AdresseMessagePropertyMap.propertyIndex);
	}

	public WDContactAdresseEmail(Cursor cursor)
	{
		super(cursor, Email.ADDRESS, EWDPropriete.PROP_ADRESSE, AdresseMessagePropertyMap.propertyIndex);
	}

	@Override
	protected String getValue()
	{
		return Email.CONTENT_ITEM_TYPE;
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
