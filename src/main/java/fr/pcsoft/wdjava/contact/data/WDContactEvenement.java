package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Événement d'un contact (anniversaire...) (ligne Event de la table Data) : son type, son étiquette et la date telle qu'elle est enregistrée.
 */
public class WDContactEvenement extends ContactTextRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_DATEBRUTE
	};

	public WDContactEvenement()
	{
		super(Event.TYPE_ANNIVERSARY, Event.START_DATE, EWDPropriete.PROP_DATEBRUTE, DateBrutePropertyMap.propertyIndex);
	}

	public WDContactEvenement(Cursor cursor)
	{
		super(cursor, Event.START_DATE, EWDPropriete.PROP_DATEBRUTE, DateBrutePropertyMap.propertyIndex);
	}

	@Override
	protected String getValue()
	{
		return Event.CONTENT_ITEM_TYPE;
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
