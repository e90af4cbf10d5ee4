/*
 * Feeds a contact's event rows to the generic RecordCollection. createCursor fetches them through
 * WDContact.queryData, createRecord wraps each cursor row in a WDContactEvenement, and
 * nouvelElement gives an empty WDContactEvenement for additions. The five column names are fixed
 * once by the static initializer.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les informations sur les évènements d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des enregistrements.</p>
 */
public class EventCollection extends RecordCollection<WDContact, WDContactEvenement> {
    /**
     * Les colonnes de cet enregistrement.
     */
    private static final String[] columnNames = {
	    decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * Constructeur.
	 *  
	 */
	public EventCollection(WDContact parent) {
		super(parent);
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// The names are passed in the order 4, 1, 0, 2, 3, not in array order, so any change to
		// the array has to keep these indexes matching.
		return WDContact.queryData(parent,
			columnNames[4], 
			columnNames[1],
			columnNames[0],
			columnNames[2],
			columnNames[3]
		);
	}

	@Override
	public int getTypeElement() {
		// The element type code is 111, as in the sibling collections.
		return 111;
	}

	@Override
	public Class<WDContactEvenement> getRecordClass() {
		return WDContactEvenement.class;
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactEvenement();
	}

	@Override
	protected WDContactEvenement createRecord(Cursor cursor) {
		return new WDContactEvenement(cursor);
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// The key cycles every five characters (16, 28, 110, 84, 47); index 6 gives 6 % 5 = 1, so
		// key 28. The array is changed in place before it is interned.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 47;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Prépare une chaîne obfusquée pour son décodage.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			// A single character is first XORed with 47, then with 16 by decode, so the net key is
			// 47 ^ 16 = 63.
			chars[0] ^= 0x2f;
		}
		return chars;
	}
}
