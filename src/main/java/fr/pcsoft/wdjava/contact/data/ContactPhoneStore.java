package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Collection permettant d'accéder aux numéros de téléphone d'un contact sous la
 * forme d'une collection WL.
 * <p>
 */
public class ContactPhoneStore
		extends RecordCollection<WDContact, WDContactTelephone> {
	private static final String[] strings = new String[] {
			decrypt(stringToChars("")), decrypt(stringToChars("")),
			decrypt(stringToChars("")), decrypt(stringToChars("")),
			decrypt(stringToChars("")) };

	/**
	 * retourne la classe associée à un Élément de la collection.
	 * <p>
	 * 
	 * @return la classe associée à un Élément de la collection.
	 */
	@Override
	public Class<WDContactTelephone> getElementClass() {
		return WDContactTelephone.class;
	}

	/**
	 * Constructeur.
	 * <p>
	 */
	public ContactPhoneStore(WDContact contact) {
		super(contact);
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	protected WDContactTelephone createRecord(Cursor c) {
		return new WDContactTelephone(c);
	}

	@Override
	protected Cursor createCursor(WDContact contact_) {
		return WDContact.queryData(contact_, strings[2], strings[4], strings[0], strings[3],
				strings[1]);
	}

	@Override
	public WDObjet createElement() {
		return new WDContactTelephone();
	}

	// Décodage des chaînes obfusquées (XOR avec une clé cyclique de 5).
	private static String decrypt(char[] chars) {
		for (int i = 0, count = chars.length; count > i; i++)
			chars[i] ^= (i % 5 == 0) ? 0x6d : (i % 5 == 1) ? 0x41 : (i % 5 == 2)
					? 0x41
					: (i % 5 == 3) ? 0x64 : 0x0e;
		return new String(chars).intern();
	}

	// Prépare le tableau de caractères à décoder.
	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x0e;
		return chars;
	}
}
