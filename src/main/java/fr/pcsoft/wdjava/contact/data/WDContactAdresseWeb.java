package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Website;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Adresse de site web d'un contact (ligne Website de la table Data) : son type, son étiquette et l'adresse.
 */
public class WDContactAdresseWeb extends ContactTypedRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE
	};

	private String adresse = "";

	public WDContactAdresseWeb()
	{
		type = Website.TYPE_HOMEPAGE;
	}

	public WDContactAdresseWeb(Cursor cursor)
	{
		super(cursor);
		String valeur = CursorUtils.getString(cursor, Website.URL);
		adresse = valeur != null ? valeur : "";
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

	private void setAdresse(String valeur)
	{
		if (!adresse.equals(valeur))
		{
			adresse = valeur;
			pending = rowId >= 0;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDContactAdresseWeb source = valeur.checkType(WDContactAdresseWeb.class);
		if (source != null)
		{
			initFrom(source);
			adresse = source.adresse;
		}
		else
		{
			setProp(EWDPropriete.PROP_ADRESSE, valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp(EWDPropriete.PROP_ADRESSE);
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		if (AdressePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setAdresse(valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur)
	{
		if (AdressePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setAdresse(valeur);
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (AdressePropertyMap.propertyIndex[prop.ordinal()] == 1)
			return new WDChaine(adresse);
		return super.getProp(prop);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete()
	{
		return super.buildDelete().withValue(Website.URL, adresse);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate(long rawContactId)
	{
		return super.buildUpdate(rawContactId).withValue(Website.URL, adresse);
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		adresse = "";
	}

	@Override
	public void release()
	{
		super.release();
		adresse = null;
	}
}
