package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

/**
 * Collection permettant d'accéder aux notes d'un contact sous la forme d'une
 * collection WL.
 * <p>
 */
public class ContactNoteStore
		extends RecordCollection<WDContact, WDContactNote> {
	private static final String[] strings = new String[] { decrypt(stringToChars("")),
			decrypt(stringToChars("")), decrypt(stringToChars("")) };

	/**
	 * retourne la classe associée à un Élément de la collection.
	 * <p>
	 * 
	 * @return la classe associée à un Élément de la collection.
	 */
	@Override
	public Class<WDContactNote> getElementClass() {
		return WDContactNote.class;
	}

	/**
	 * Constructeur.
	 * <p>
	 */
	public ContactNoteStore(WDContact contact) {
		super(contact);
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public IWDParcours createTraversal(WDObjet filtre, WDObjet posFil, WDObjet condition,
			WDObjet posCond, boolean conserveElem, boolean respectVerrou) {
		return new CollectionTraversal(this, filtre, posFil, condition,
				conserveElem, respectVerrou);
	}

	@Override
	public void insert(WDObjet fichier, WDObjet posFic, int optionRAZ) {
		WDContactNote condition = new WDContactNote();
		condition.setValeur(fichier);
		super.insert(condition, posFic, optionRAZ);
	}

	@Override
	protected WDContactNote createRecord(Cursor c) {
		return new WDContactNote(c);
	}

	@Override
	protected Cursor createCursor(WDContact contact_) {
		return WDContact.queryData(contact_, strings[1], strings[0], strings[2]);
	}

	@Override
	public WDObjet createElement() {
		return new WDContactNote();
	}

	// Décodage des chaînes obfusquées (XOR avec une clé cyclique de 5).
	private static String decrypt(char[] chars) {
		for (int i = 0, count = chars.length; count > i; i++)
			chars[i] ^= (i % 5 == 0) ? 0x53 : (i % 5 == 1)
					? 0x02
					: (i % 5 == 2)
							? 0x6c
							: (i % 5 == 3) ? 0x6d : 0x7b;
		return new String(chars).intern();
	}

	// Prépare le tableau de caractères à décoder.
	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7b;
		return chars;
	}
}
