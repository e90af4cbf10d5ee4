/*
 * Holds one user account record: login, names, password, contact details, supervisor, flags, an
 * external id, a byte list of trusted entries and a TOTP key. getProp wraps each field in a new WD
 * value, and setProp converts its argument and routes it to the string, boolean, int or byte-array
 * setter that owns the property. Each typed setter passes ids it does not handle to the base
 * class. The object cannot be read as a single value, and setValeur copies another instance field
 * by field.
 */
package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@ClassAlias(name = "gpwUtilisateur")
public class WDGPWUtilisateur extends WDObjectBase	
{
	/**
	 * Decoded at class load. Index 0 is formatted into the type name, and index 1 is the message
	 * raised by getValeur.
	 */
	private static final String[] cachedStrings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};// FIN DES CHAINES STATIQUES
	

	/**
	 * The twelve properties returned by getProprietes, each handled by the getProp and setProp
	 * switches.
	 */
	private static final EWDPropriete[] tableProprietes = { EWDPropriete.PROP_LOGIN, EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_PRENOM, EWDPropriete.PROP_MOTDEPASSE, EWDPropriete.PROP_TELEPHONE,
			EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_SUPERVISEUR, EWDPropriete.PROP_ACTIVE,
			EWDPropriete.PROP_IDEXTERNE, EWDPropriete.PROP_DOUBLEAUTHENTIFICATION,
			EWDPropriete.PROP_LISTEDECONFIANCE, EWDPropriete.PROP_CLETOTP
	};

	private String login = null;
	private String lastName = null;
	private String firstName = null;
	private String password = null;
	private String email = null;
	private String phone = null;
	private boolean active = false;
	private boolean doubleAuth = false;
	private String supervisor = null;
	private int externalId = 0;
	/**
	 * Raw bytes exposed as PROP_LISTEDECONFIANCE.
	 */
	private byte[] trustedDevices = null;
	private String totpKey = null;

	/**
	 * Clears the reference fields only; active, doubleAuth and externalId keep their values,
	 * unlike razVariable.
	 */
	@Override
	public void release() {
		this.login = null;
		this.lastName = null;
		this.firstName = null;
		this.password = null;
		this.email = null;
		this.phone = null;
		this.supervisor = null;
		this.trustedDevices = null;
		this.totpKey = null;
	}

	@Override
	protected int getTypeId() {
		return 2068;
	}

	/**
	 * Each call builds a new wrapper from the current field: WDChaine for most strings, WDBooleen
	 * for the two flags, WDEntier4 for the external id and WDBuffer for the byte list. Unknown ids
	 * go to the base class.
	 */
	@Override
	public WDObjet getProp(EWDPropriete nId) {
		WDObjet result = null;
		switch (nId) {
		case PROP_LOGIN:
			result = new WDChaine(login);
			break;
		case PROP_NOM:
			result = new WDChaine(lastName);
			break;
		case PROP_PRENOM:
			result = new WDChaine(firstName);
			break;
		case PROP_MOTDEPASSE:
			result = new WDChaine(password);
			break;
		case PROP_TELEPHONE:
			result = new WDChaine(phone);
			break;
		case PROP_EMAIL:
			result = new WDChaine(email);
			break;
		case PROP_SUPERVISEUR:
			result = new WDChaine(supervisor);
			break;
		// The TOTP key is the one string returned as WDChaineA rather than WDChaine.
		case PROP_CLETOTP:
			result = new WDChaineA(totpKey);
			break;
		case PROP_ACTIVE:
			result = new WDBooleen(active);
			break;
		case PROP_DOUBLEAUTHENTIFICATION:
			result = new WDBooleen(doubleAuth);
			break;
		case PROP_IDEXTERNE:
			result = new WDEntier4(externalId);
			break;
		case PROP_LISTEDECONFIANCE:
			result = new WDBuffer(trustedDevices);
			break;
		default:
			result = super.getProp(nId);
		}
		return result;
	}

	/**
	 * Covers the eight string properties; any other id goes to the base setPropString.
	 */
	@Override
	protected void setPropString(EWDPropriete nId, String value) {
		switch (nId) {
		case PROP_LOGIN:
			this.login = value;
			break;
		case PROP_NOM:
			this.lastName = value;
			break;
		case PROP_PRENOM:
			this.firstName = value;
			break;
		case PROP_MOTDEPASSE:
			this.password = value;
			break;
		case PROP_TELEPHONE:
			this.phone = value;
			break;
		case PROP_EMAIL:
			this.email = value;
			break;
		case PROP_SUPERVISEUR:
			this.supervisor = value;
			break;
		case PROP_CLETOTP:
			this.totpKey = value;
			break;
		default:
			super.setPropString(nId, value);
		}
	}

	/**
	 * Picks the conversion from the property: string ids read p2.getString(), the two flags
	 * p2.getBoolean(), the external id p2.getInt() and the trusted list p2.getDonneeBinaire(). For
	 * example, PROP_ACTIVE ends in setPropBooleen.
	 */
	@Override
	public void setProp(EWDPropriete nId, WDObjet p2) {
		switch (nId) {
		case PROP_LOGIN:
		case PROP_NOM:
		case PROP_PRENOM:
		case PROP_MOTDEPASSE:
		case PROP_TELEPHONE:
		case PROP_EMAIL:
		case PROP_SUPERVISEUR:
		case PROP_CLETOTP:
			this.setPropString(nId, p2.getString());
			break;
		case PROP_DOUBLEAUTHENTIFICATION:
		case PROP_ACTIVE:
			this.setPropBooleen(nId, p2.getBoolean());
			break;
		case PROP_IDEXTERNE:
			this.setPropInt(nId, p2.getInt());
			break;
		case PROP_LISTEDECONFIANCE:
			this.setPropByteArray(nId, p2.getDonneeBinaire());
			break;
		default:
			super.setProp(nId, p2);
		}
	}

	/**
	 * Returns all twelve fields to their initial values.
	 */
	@Override
	public void razVariable() {
		this.login = null;
		this.lastName = null;
		this.firstName = null;
		this.password = null;
		this.email = null;
		this.phone = null;
		this.active = false;
		this.doubleAuth = false;
		this.supervisor = null;
		this.externalId = 0;
		this.trustedDevices = null;
		this.totpKey = null;
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[1],getNomType()));
		return null;
	}

	@Override
	protected void setPropInt(EWDPropriete nId, int value) {
		switch (nId) {
		case PROP_IDEXTERNE:
			this.externalId = value;
			break;
		default:
			super.setPropInt(nId, value);
		}
	}

	@Override
	public void setValeur(WDObjet param) {
		WDGPWUtilisateur wdUser = param.checkType(WDGPWUtilisateur.class);
		if (wdUser != null) {
			login = wdUser.login;
			lastName = wdUser.lastName;
			firstName = wdUser.firstName;
			password = wdUser.password;
			email = wdUser.email;
			phone = wdUser.phone;
			active = wdUser.active;
			doubleAuth = wdUser.doubleAuth;
			supervisor = wdUser.supervisor;
			externalId = wdUser.externalId;
			// The array reference is assigned, so both objects then share the same byte array, and
			// a change made through one is visible through the other.
			trustedDevices = wdUser.trustedDevices;
			totpKey = wdUser.totpKey;
		} else {
			super.setValeur(param);
		}
	}

	/**
	 * Only the active and double-authentication flags are stored here.
	 */
	@Override
	protected void setPropBooleen(EWDPropriete nId, boolean value) {
		switch (nId) {
		case PROP_ACTIVE:
			this.active = value;
			break;
		case PROP_DOUBLEAUTHENTIFICATION:
			this.doubleAuth = value;
			break;
		default:
			super.setPropBooleen(nId, value);
		}
	}

	/**
	 * Stores the given array reference as is for the trusted list.
	 */
	@Override
	protected void setPropByteArray(EWDPropriete nId, byte[] value) {
		switch (nId) {
		case PROP_LISTEDECONFIANCE:
			this.trustedDevices = value;
			break;
		default:
			super.setPropByteArray(nId, value);
		}
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return tableProprietes;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(cachedStrings[0],new String[0]);
	}

	private static final char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x62;
		}
		return charArray;
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, and the decoded string
	 * is interned.
	 */
	private static final String decodeString(char[] charArray) {
		int len = charArray.length;

		for (int i = 0; len > i; i++) {
			char c = charArray[i];

			switch (i % 5) {
			default:
			case 4:
				c = (char) (c ^ 0x62); // 98
				break;
			case 3:
				c = (char) (c ^ 0x79); // 121
				break;
			case 2:
				c = (char) (c ^ 0x1F); // 31
				break;
			case 1:
				c = (char) (c ^ 0x73); // 115
				break;
			case 0:
				c = (char) (c ^ 0x3E); // 62
				break;
			}

			charArray[i] = c;

		}// FIN DE LA BOUCLE SUR TOUS LES CARACTERES.

		return new String(charArray).intern();
	}

	/**
	 * Factory that creates empty users and arrays of this type.
	 */
	public final static ObjetFactory<WDGPWUtilisateur> CREATOR = new ObjetFactory<WDGPWUtilisateur>() {
		public WDGPWUtilisateur[] creerTableau(int nNbElement) {
			return new WDGPWUtilisateur[nNbElement];
		}

		public WDGPWUtilisateur create() {
			return new WDGPWUtilisateur();
		}
	};
}
