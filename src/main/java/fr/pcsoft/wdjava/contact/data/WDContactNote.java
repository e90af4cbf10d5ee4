/*
 * Holds a contact note, a Data row of the Note kind, whose only field is its text, read from the
 * Note.NOTE column of a cursor. The text is exposed as the value, as the string and as the
 * PROP_TEXTE property. It is written back through insert or update operations, and a text change
 * marks an already stored row as pending.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Note;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Note d'un contact (ligne Note de la table Data) : son texte.
 */
public class WDContactNote extends ContactDataRow
{
	public static final EWDPropriete[] properties = { EWDPropriete.PROP_TEXTE };

	private String texte = "";

	public WDContactNote()
	{
	}

	public WDContactNote(Cursor cursor)
	{
		super(cursor);
		String valeur = CursorUtils.getString(cursor, Note.NOTE);
		// A null column becomes "" so texte is never null, which the equals call in setTexte
		// relies on.
		texte = valeur != null ? valeur : "";
	}

	@Override
	protected String getValue()
	{
		return Note.CONTENT_ITEM_TYPE;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	private void setTexte(String valeur)
	{
		if (!texte.equals(valeur))
		{
			texte = valeur;
			// Only rows already stored (rowId >= 0) are flagged for update; a new row sends its
			// text through buildInsert.
			pending = rowId >= 0;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Another note is copied whole; any other value is taken as text and goes through
		// setTexte.
		WDContactNote source = valeur.checkType(WDContactNote.class);
		if (source != null)
		{
			initFrom(source);
			texte = source.texte;
		}
		else
		{
			setTexte(valeur.getString());
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(texte);
	}

	@Override
	public String getString()
	{
		return texte;
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		if (prop == EWDPropriete.PROP_TEXTE)
			setTexte(valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (prop == EWDPropriete.PROP_TEXTE)
			return new WDChaine(texte);
		return super.getProp(prop);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		ContentProviderOperation.Builder builder = super.buildUpdate();
		// A null builder from the parent is passed on unchanged, so no text is added.
		return builder != null ? builder.withValue(Note.NOTE, texte) : null;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert(long rawContactId)
	{
		return super.buildInsert(rawContactId).withValue(Note.NOTE, texte);
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		texte = "";
	}

	@Override
	public void release()
	{
	}
}
