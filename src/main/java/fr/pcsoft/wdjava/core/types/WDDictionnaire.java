package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.KeyValueMap;

import java.util.Map;

/**
 * <p>
 * Classe utilisée pour les dictionnaires (un dictionnaire est l'équivalent d'une map en Java).
 * </p>
 */
public final class WDDictionnaire extends WDKeyValueCollection<String, WDObjet, ElementDictionnaire> {

	private static final String typeName = decrypt(toKeyChars("")); //$NON-NLS-1$

	/**
	 * @return {@link WDObjet#NULL}
	 */
	@Override
	public WDObjet getValeur() {
		return WDObjet.NULL;
	}

	@Override
	public void setValeur(WDObjet source) {
		// L'affectation directe est ignorée
	}

	@Override
	protected ElementDictionnaire newElement() {
		return findItem(""); //$NON-NLS-1$
	}

	@Override
	public WDObjet getByName(String name, boolean writer) {
		ElementDictionnaire pr = getByKey(name);
		// L'élément est créé s'il n'existe pas encore
		if (pr == null) {
			pr = findItem(name);
			append2(pr, 1);
		}
		return pr;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	protected Map<String, ElementDictionnaire> createMap() {
		return new KeyValueMap<>(20);
	}

	@Override
	public ElementDictionnaire findItem(String name) {
		return new EntreeDictionnaire(this, name, null);
	}

	@Override
	public Class getElementClass() {
		return ElementDictionnaire.class;
	}

	@Override
	public WDObjet newDefaultValue() {
		return new WDChaine();
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	/**
	 * Décode une chaîne chiffrée par XOR.
	 * 
	 * @category Méthode interne
	 */
	private static String decrypt(char[] data) {
		int len = data.length;
		for (int i = 0; i < len; i++) {
			data[i] ^= (i % 5 != 0) ? (i % 5 != 1) ? (i % 5 != 2) ? (i % 5 != 3) ? 0x2D : 0x62 : 0x43 : 0x53 : 0x15;
		}
		return new String(data).intern();
	}

	/**
	 * Prépare les caractères d'une chaîne chiffrée avant son décodage.
	 * 
	 * @category Méthode interne
	 */
	private static char[] toKeyChars(String s) {
		char[] res = s.toCharArray();
		if (res.length == 1) {
			res[0] ^= 0x2D;
		}
		return res;
	}
}
