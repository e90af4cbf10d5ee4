/*
 * Feeds a contact's instant-messaging rows to the generic RecordCollection. createCursor obtains
 * them from WDContact.queryData, createRecord turns each cursor row into a
 * WDContactMessagerieInstantanee, and nouvelElement supplies an empty one for additions. The
 * static initializer computes the six column names once, when the class loads.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les informations sur les messageries instantanées d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des messageries instantanées.</p>
 */
public class InstantMessagingCollection extends RecordCollection<WDContact, WDContactMessagerieInstantanee> {
    /**
     * Les colonnes de cet enregistrement.
     */
    private static final String[] columnNames = {
		decode(toChars("")),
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
	public InstantMessagingCollection(WDContact parent) {
		super(parent);
	}

	@Override
	public int getTypeElement() {
		// Returns 111, the same element type code used by the other collections in this package.
		return 111;
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// All six names are passed in the order 0, 5, 3, 4, 2, 1; the array's order and these
		// indexes must change together.
		return WDContact.queryData(parent,
			columnNames[0],
			columnNames[5], 
			columnNames[3],
			columnNames[4],
			columnNames[2],
			columnNames[1]);
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactMessagerieInstantanee();
	}

	@Override
	protected WDContactMessagerieInstantanee createRecord(Cursor cursor) {
		return new WDContactMessagerieInstantanee(cursor);
	}

	@Override
	public Class<WDContactMessagerieInstantanee> getRecordClass() {
		return WDContactMessagerieInstantanee.class;
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// The keys repeat every five positions (66, 78, 26, 102, 13); index 9 gives 9 % 5 = 4, so
		// key 13. The array is overwritten in place.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 13;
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
			// For a one-character input this XOR with 13 is combined with decode's 66, so the net
			// key is 13 ^ 66 = 79.
			chars[0] ^= 0xd;
		}
		return chars;
	}
}
