package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Classe collectant les adresses email d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des adresses emails.</p>
 */
public class EmailAddressCollection extends RecordCollection<WDContact, WDContactAdresseEmail> {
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
     * @param parent
     *               le contact auquel se rapportent ces adresses emails.
	 */
	public EmailAddressCollection(WDContact parent) {
		super(parent);
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		return WDContact.queryData(parent,
			columnNames[1],
			columnNames[3],
			columnNames[2],
			columnNames[0],
			columnNames[4]);
	}

	@Override
	protected WDContactAdresseEmail createRecord(Cursor cursor) {
		return new WDContactAdresseEmail(cursor);
	}

	@Override
	public Class<WDContactAdresseEmail> getRecordClass() {
		return WDContactAdresseEmail.class;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactAdresseEmail();
	}

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 113;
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
			chars[0] ^= 0x71;
		}
		return chars;
	}
}
