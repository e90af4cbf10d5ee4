/*
 * Feeds a contact's SIP address rows to the generic RecordCollection. createCursor asks
 * WDContact.queryData for them, createRecord wraps each cursor row in a WDContactAdresseSIP, and
 * nouvelElement returns an empty WDContactAdresseSIP for additions. The static initializer builds
 * the five column names once.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les adresses sip d'un contact.
 * 
 * <p>Cette classe gère la modification, la suppression, l'ajout des adresses SIP.</p>
 */
public class SipAddressCollection extends RecordCollection<WDContact, WDContactAdresseSIP> {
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
	public SipAddressCollection(WDContact parent) {
		super(parent);
	}

	@Override
	public int getTypeElement() {
		// Returns 111, the element type code shared by the collections in this package.
		return 111;
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactAdresseSIP();
	}

	@Override
	protected WDContactAdresseSIP createRecord(Cursor cursor) {
		return new WDContactAdresseSIP(cursor);
	}

	@Override
	public Class<WDContactAdresseSIP> getRecordClass() {
		return WDContactAdresseSIP.class;
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// The names are passed in the order 2, 1, 4, 3, 0; this mapping has to follow any change
		// to the array.
		return WDContact.queryData(parent,
			columnNames[2],
			columnNames[1],
			columnNames[4],
			columnNames[3], 
			columnNames[0]);
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// Each character is XORed in place with a key chosen by its index modulo 5 (62, 7, 89,
		// 109, 48); index 8 gives 8 % 5 = 3, so key 109.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 48;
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
			// A one-character input is XORed with 48 here and with 62 in decode, a net key of 48 ^
			// 62 = 14.
			chars[0] ^= 0x30;
		}
		return chars;
	}
}
