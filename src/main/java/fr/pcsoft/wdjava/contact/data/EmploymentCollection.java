/*
 * Feeds a contact's employment rows to the generic RecordCollection. createCursor fetches them
 * through WDContact.queryData, createRecord wraps the cursor's current row in a WDContactEmploi,
 * and nouvelElement supplies a blank WDContactEmploi for additions. The static initializer builds
 * the nine column names with toChars and decode before any of these methods can run.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les informations sur l'emploi d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des enregistrements.</p>
 */
public class EmploymentCollection extends RecordCollection<WDContact, WDContactEmploi> {
    /**
     * Les colonnes de cet enregistrement.
     */
    private static final String[] columnNames = {
    	decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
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
	public EmploymentCollection(WDContact parent) {
		super(parent);
	}


	@Override
	public WDObjet nouvelElement() {
		return new WDContactEmploi();
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// The nine names go out in the fixed order 8, 3, 0, 4, 5, 7, 2, 6, 1, so editing the array
		// means checking these indexes too.
		return WDContact.queryData(parent,
			columnNames[8],
			columnNames[3],
			columnNames[0],
			columnNames[4],
			columnNames[5],
			columnNames[7],
			columnNames[2],
			columnNames[6],
			columnNames[1]
	 );
	}

	@Override
	public int getTypeElement() {
		// Returns 111, the same code that every collection in this package returns.
		return 111;
	}

	@Override
	public Class<WDContactEmploi> getRecordClass() {
		return WDContactEmploi.class;
	}

	@Override
	protected WDContactEmploi createRecord(Cursor cursor) {
		return new WDContactEmploi(cursor);
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// Each character is XORed in place with a key chosen by its index modulo 5; for example,
		// index 7 gives 7 % 5 = 2, so key 21.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 18;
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
			// A one-character input gets an extra XOR with 18 here; decode then applies 99, so the
			// net key is 18 ^ 99 = 113.
			chars[0] ^= 0x12;
		}
		return chars;
	}
}
