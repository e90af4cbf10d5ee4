/*
 * Feeds a contact's web address rows to the generic RecordCollection. createCursor gets them
 * through WDContact.queryData, createRecord builds a WDContactAdresseWeb from each cursor row, and
 * nouvelElement gives a blank WDContactAdresseWeb for additions. The static initializer computes
 * the five column names once, when the class loads.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les adresses web d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des adresses web.</p>
 */
public class WebAddressCollection extends RecordCollection<WDContact, WDContactAdresseWeb> {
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
	public WebAddressCollection(WDContact parent) {
		super(parent);
	}

	@Override
	public int getTypeElement() {
		// The element type code is 111, the same as in the sibling collections.
		return 111;
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactAdresseWeb();
	}

	@Override
	protected WDContactAdresseWeb createRecord(Cursor cursor) {
		return new WDContactAdresseWeb(cursor);
	}

	@Override
	public Class<WDContactAdresseWeb> getRecordClass() {
		return WDContactAdresseWeb.class;
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// The names are passed in the order 4, 3, 1, 2, 0, so the array and these indexes must
		// stay matched.
		return WDContact.queryData(parent,
			columnNames[4], 
			columnNames[3], 
			columnNames[1], 
			columnNames[2], 
			columnNames[0]
		 );
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// The key repeats every five characters (123, 14, 48, 126, 33); index 5 gives 5 % 5 = 0,
		// so key 123. The result is interned.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 33;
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
			// A single character is XORed with 33 here, then with 123 in decode, for a net key of
			// 33 ^ 123 = 90.
			chars[0] ^= 0x21;
		}
		return chars;
	}
}
