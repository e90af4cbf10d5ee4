/*
 * Base for contact data rows that hold one text value beside the type and label kept by
 * ContactTypedRow. A new row starts with a given type and empty text, while a row read from a
 * cursor takes its text from the given column. indexPropriete, indexed by property ordinal, marks
 * with 1 the properties that read or write the text; every other property goes to the base class.
 * The text is added to the insert or update operation that the base class builds.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Ligne de la table Data d'un contact faite d'un type, d'une étiquette et d'un texte (adresse email, web ou SIP,
 * date d'un événement) : le texte est lu et écrit dans la colonne donnée et vu comme la propriété donnée.
 */
abstract class ContactTextRow extends ContactTypedRow
{
	private final String colonne;
	private final EWDPropriete propriete;
	private final int[] indexPropriete;
	private String texte = "";

	ContactTextRow(int type, String colonne, EWDPropriete propriete, int[] indexPropriete)
	{
		this.type = type;
		this.colonne = colonne;
		this.propriete = propriete;
		this.indexPropriete = indexPropriete;
	}

	ContactTextRow(Cursor cursor, String colonne, EWDPropriete propriete, int[] indexPropriete)
	{
		super(cursor);
		this.colonne = colonne;
		this.propriete = propriete;
		this.indexPropriete = indexPropriete;
		String valeur = CursorUtils.getString(cursor, colonne);
		texte = valeur != null ? valeur : "";
	}

	private void setTexte(String valeur)
	{
		// Equal text leaves pending unchanged, so assigning the same value does not cause an
		// update.
		if (!texte.equals(valeur))
		{
			texte = valeur;
			// Only a stored row (rowId 0 or more) is marked pending; a new row is inserted whole
			// on save, so it needs no mark.
			pending = rowId >= 0;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Using the runtime class means only a row of the same concrete type is copied whole; any
		// other value is written as the text.
		ContactTextRow source = valeur.checkType(getClass());
		if (source != null)
		{
			initFrom(source);
			texte = source.texte;
		}
		else
		{
			setProp(propriete, valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		// The map needs an entry for every property ordinal; any value other than 1 hands the
		// property to ContactTypedRow.
		if (indexPropriete[prop.ordinal()] == 1)
			setTexte(valeur.getString());
		else
			super.setProp(prop, valeur);
	}

	@Override
	public void setProp(EWDPropriete prop, String valeur)
	{
		if (indexPropriete[prop.ordinal()] == 1)
			setTexte(valeur);
		else
			super.setProp(prop, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		if (indexPropriete[prop.ordinal()] == 1)
			return new WDChaine(texte);
		return super.getProp(prop);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		// Adds the text column to the operation the base class built, so updates always rewrite
		// the text.
		return super.buildUpdate().withValue(colonne, texte);
	}

	@Override
	public ContentProviderOperation.Builder buildInsert(long rawContactId)
	{
		return super.buildInsert(rawContactId).withValue(colonne, texte);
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
		super.release();
		texte = null;
	}
}
