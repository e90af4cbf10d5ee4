/*
 * Represents a contact's employment row with five text values (company, job description,
 * department, title, office location) beside the type and label kept by ContactTypedRow.
 * ContactSocietePropertyMap turns a property ordinal into a 1-based index into the five values,
 * with 0 for the properties left to the base class. Changing a value of a stored row marks it
 * pending, so that saving the contact writes an update. Insert and update operations both carry
 * all five columns.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Organization;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Emploi d'un contact (ligne Organization de la table Data) : son type, son étiquette, la société, la description du
 * poste, le service, le poste et l'adresse du bureau.
 */
public class WDContactEmploi extends ContactTypedRow
{
	public static final EWDPropriete[] properties = {
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_SOCIETE, EWDPropriete.PROP_DESCRIPTION,
			EWDPropriete.PROP_SERVICE, EWDPropriete.PROP_POSTE, EWDPropriete.PROP_ADRESSE
	};

	// Colonnes des valeurs, dans l'ordre des index de ContactSocietePropertyMap (1 à 5)
	private static final String[] COLONNES = {
			Organization.COMPANY, Organization.JOB_DESCRIPTION, Organization.DEPARTMENT, Organization.TITLE,
			Organization.OFFICE_LOCATION
	};

	/**
	 * Same order as COLONNES, one entry per column; a null read from the cursor is stored as an
	 * empty string.
	 */
	private final String[] valeurs = { "", "", "", "", "" };

	public WDContactEmploi()
	{
		// A new row starts as a work position.
		type = Organization.TYPE_WORK;
	}

	public WDContactEmploi(Cursor cursor)
	{
		super(cursor);
		for (int i = 0; i < COLONNES.length; i++)
		{
			String valeur = CursorUtils.getString(cursor, COLONNES[i]);
			valeurs[i] = valeur != null ? valeur : "";
		}
	}

	@Override
	protected String getValue()
	{
		return Organization.CONTENT_ITEM_TYPE;
	}

	// Types connus gardés, tout autre devient personnalisé (0)
	@Override
	protected int convertType(int typeFromDB)
	{
		return typeFromDB == Organization.TYPE_WORK || typeFromDB == Organization.TYPE_OTHER ? typeFromDB : 0;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	private void setValeur(int index, String valeur)
	{
		// An unchanged value leaves pending as it was; a change on a row whose rowId is below 0
		// does not set it, since that row is inserted whole.
		if (!valeurs[index].equals(valeur))
		{
			valeurs[index] = valeur;
			pending = rowId >= 0;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDContactEmploi source = valeur.checkType(WDContactEmploi.class);
		if (source != null)
		{
			initFrom(source);
			// The values are copied into this row's own array, so later changes to the source row
			// do not reach this one.
			System.arraycopy(source.valeurs, 0, valeurs, 0, valeurs.length);
		}
		else
		{
			// Assigning a plain value sets the company, the same property getValeur returns.
			setProp(EWDPropriete.PROP_SOCIETE, valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp(EWDPropriete.PROP_SOCIETE);
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		// The index is 1-based: for example an index of 3 selects valeurs[2], which is written to
		// the DEPARTMENT column.
		int index = ContactSocietePropertyMap.propertyIndex[prop.ordinal()];
		if (index > 0)
			setValeur(index - 1, valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur)
	{
		int index = ContactSocietePropertyMap.propertyIndex[prop.ordinal()];
		if (index > 0)
			setValeur(index - 1, valeur);
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		int index = ContactSocietePropertyMap.propertyIndex[prop.ordinal()];
		if (index > 0)
			return new WDChaine(valeurs[index - 1]);
		return super.getProp(prop);
	}

	private ContentProviderOperation.Builder withValues(ContentProviderOperation.Builder builder)
	{
		for (int i = 0; i < COLONNES.length; i++)
			builder.withValue(COLONNES[i], valeurs[i]);
		return builder;
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		ContentProviderOperation.Builder builder = super.buildUpdate();
		// A null builder from the base class is passed on without adding the values.
		return builder != null ? withValues(builder) : null;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert(long rawContactId)
	{
		// An insert always carries all five columns, empty strings included.
		return withValues(super.buildInsert(rawContactId));
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		// Empties the five values after the base class has reset its own state.
		for (int i = 0; i < valeurs.length; i++)
			valeurs[i] = "";
	}
}
