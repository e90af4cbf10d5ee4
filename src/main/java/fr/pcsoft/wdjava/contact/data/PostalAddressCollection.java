/*
 * Feeds a contact's postal addresses to the generic RecordCollection and converts values on the
 * way in and out. On reads, get rebuilds each WDContactAdressePostale as an instance of a class
 * loaded by name, copying seven properties across. On writes, insert turns a geolocation object
 * into a WDContactAdressePostale with the same seven properties before the base class stores it.
 * The eleven strings built at class load serve as nine query columns, a log message and a class
 * name.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;
import fr.pcsoft.wdjava.geo.ICriteriaLocation;

/**
 * Classe collectant les informations sur les adresses postales d'un contact.
 * 
 * <p>Cette classe gère la modification, la sppression, l'ajout des adressespostales.</p>
 */
public class PostalAddressCollection extends RecordCollection<WDContact, WDContactAdressePostale> {
    /**
     * Les chaînes utilisées par cette collection.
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
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	/**
	 * Constructeur.
	 *  
	 */
	public PostalAddressCollection(WDContact parent) {
		super(parent);
	}

	@Override
	public int getTypeElement() {
		// The element type code is 111, as in the other collections of this package.
		return 111;
	}

	@Override
	public WDObjet nouvelElement() {
		return new WDContactAdressePostale();
	}

	@Override
	protected WDContactAdressePostale createRecord(Cursor cursor) {
		return new WDContactAdressePostale(cursor);
	}

	@Override
	public Class<WDContactAdressePostale> getRecordClass() {
		return WDContactAdressePostale.class;
	}

	@Override
	protected Cursor createCursor(WDContact parent) {
		// Only nine of the eleven strings are columns; indexes 9 and 10 are used by get, so they
		// must never appear here.
		return WDContact.queryData(parent,
			columnNames[5],
			columnNames[7],
			columnNames[4], 
			columnNames[2], 
			columnNames[0], 
			columnNames[6],
			columnNames[8],
			columnNames[3], 
			columnNames[1]);
	}

    @Override
	public WDObjet get(int indice) {
    	// The base class supplies the element first; anything that is not a
    	// WDContactAdressePostale is returned unchanged.
    	WDObjet resultat = super.get(indice);
    	WDContactAdressePostale adresse = resultat.checkType(WDContactAdressePostale.class);
		if (adresse != null) {
			// Class.forName followed by newInstance needs the named class to be reachable and to
			// have an accessible no-argument constructor, and the result must be a WDObjet.
			try {
				// Instanciation dynamique de la classe cible de la conversion.
				WDObjet proxyAddressObject = (WDObjet) Class.forName(columnNames[10]).newInstance();
				
				// Copie des propriétés.
				proxyAddressObject.setProp(EWDPropriete.PROP_TYPE, adresse.getProp(EWDPropriete.PROP_TYPE));
				proxyAddressObject.setProp(EWDPropriete.PROP_ETIQUETTE, adresse.getProp(EWDPropriete.PROP_ETIQUETTE));
				// Adresse
				proxyAddressObject.setProp(EWDPropriete.PROP_VILLE, adresse.getProp(EWDPropriete.PROP_VILLE));
				// Type, label, city, country, region, postal code and street are the same seven
				// properties that insert copies, so adding one here means adding it there too.
				proxyAddressObject.setProp(EWDPropriete.PROP_PAYS, adresse.getProp(EWDPropriete.PROP_PAYS));
				proxyAddressObject.setProp(EWDPropriete.PROP_REGION, adresse.getProp(EWDPropriete.PROP_REGION));
				proxyAddressObject.setProp(EWDPropriete.PROP_CODEPOSTAL, adresse.getProp(EWDPropriete.PROP_CODEPOSTAL));
				proxyAddressObject.setProp(EWDPropriete.PROP_RUE, adresse.getProp(EWDPropriete.PROP_RUE));
				
				// Retour de la valeur.
				return proxyAddressObject;
			} catch (Exception e) {
				// Any failure, such as a missing class, a failed cast or a setProp error, is
				// logged and the address read from the collection is returned instead.
				AssertChecks.logError(columnNames[9], e);
				return resultat;
			}
		}
        return resultat;
    }

	@Override
	public void insert(WDObjet source, WDObjet depuis, int nombre) {
		// Conversion d'une géolocalisation en adresse postale.
	    ICriteriaLocation geolocation = source.checkType(ICriteriaLocation.class);
	    // Any source that is not a geolocation goes to the base insert untouched.
	    if (geolocation != null) {
	   		WDObjet modele = (WDObjet) geolocation;
           	// The parameter is replaced, so the base class stores a new contact address and never
           	// the geolocation object itself.
           	source = new WDContactAdressePostale();
           	source.setProp(EWDPropriete.PROP_TYPE, modele.getProp(EWDPropriete.PROP_TYPE));
           	source.setProp(EWDPropriete.PROP_ETIQUETTE, modele.getProp(EWDPropriete.PROP_ETIQUETTE));
           	// Données de l'adresse.
           	source.setProp(EWDPropriete.PROP_VILLE, modele.getProp(EWDPropriete.PROP_VILLE));
           	source.setProp(EWDPropriete.PROP_PAYS, modele.getProp(EWDPropriete.PROP_PAYS));
           	source.setProp(EWDPropriete.PROP_REGION, modele.getProp(EWDPropriete.PROP_REGION));
           	source.setProp(EWDPropriete.PROP_CODEPOSTAL, modele.getProp(EWDPropriete.PROP_CODEPOSTAL));
           	source.setProp(EWDPropriete.PROP_RUE, modele.getProp(EWDPropriete.PROP_RUE));
	    }
	    // The depuis and nombre arguments are passed on unchanged.
	    super.insert(source, depuis, nombre);
    }

	/**
	 * Décode une chaîne obfusquée.
	 */
	private static String decode(char[] chars) {
		// The keys cycle every five characters (106, 71, 8, 20, 99); index 10 gives 10 % 5 = 0, so
		// key 106.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 99;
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
			// A single character gets 99 here and 106 in decode, so the net key is 99 ^ 106 = 9.
			chars[0] ^= 0x63;
		}
		return chars;
	}
}
