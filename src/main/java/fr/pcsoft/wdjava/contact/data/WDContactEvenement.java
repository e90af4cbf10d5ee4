package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Événement d'un contact (anniversaire...) (ligne Event de la table Data) : son type, son étiquette et la date telle qu'elle est enregistrée.
 */
public class WDContactEvenement extends ContactTypedRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_DATEBRUTE
	};

	private String date = "";

	public WDContactEvenement()
	{
		type = Event.TYPE_ANNIVERSARY;
	}

	public WDContactEvenement(Cursor cursor)
	{
		super(cursor);
		String valeur = CursorUtils.getString(cursor, Event.START_DATE);
		date = valeur != null ? valeur : "";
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

	private void setDate(String valeur)
	{
		if (!date.equals(valeur))
		{
			date = valeur;
			pending = rowId >= 0;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDContactEvenement source = valeur.checkType(WDContactEvenement.class);
		if (source != null)
		{
			initFrom(source);
			date = source.date;
		}
		else
		{
			setProp(EWDPropriete.PROP_DATEBRUTE, valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp(EWDPropriete.PROP_DATEBRUTE);
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		if (DateBrutePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setDate(valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur)
	{
		if (DateBrutePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setDate(valeur);
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (DateBrutePropertyMap.propertyIndex[prop.ordinal()] == 1)
			return new WDChaine(date);
		return super.getProp(prop);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete()
	{
		return super.buildDelete().withValue(Event.START_DATE, date);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate(long rawContactId)
	{
		return super.buildUpdate(rawContactId).withValue(Event.START_DATE, date);
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		date = "";
	}

	@Override
	public void release()
	{
		super.release();
		date = null;
	}
}
