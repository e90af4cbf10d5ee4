package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Adresse email d'un contact (ligne Email de la table Data) : son type, son étiquette et l'adresse.
 */
public class WDContactAdresseEmail extends ContactTypedRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE
	};

	private String adresse = "";

	public WDContactAdresseEmail()
	{
		type = Email.TYPE_HOME;
	}

	public WDContactAdresseEmail(Cursor cursor)
	{
		super(cursor);
		String valeur = CursorUtils.getString(cursor, Email.ADDRESS);
		adresse = valeur != null ? valeur : "";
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
		WDContactAdresseEmail source = valeur.checkType(WDContactAdresseEmail.class);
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
		if (AdresseMessagePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setAdresse(valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur)
	{
		if (AdresseMessagePropertyMap.propertyIndex[prop.ordinal()] == 1)
			setAdresse(valeur);
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (AdresseMessagePropertyMap.propertyIndex[prop.ordinal()] == 1)
			return new WDChaine(adresse);
		return super.getProp(prop);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete()
	{
		return super.buildDelete().withValue(Email.ADDRESS, adresse);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate(long rawContactId)
	{
		return super.buildUpdate(rawContactId).withValue(Email.ADDRESS, adresse);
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
