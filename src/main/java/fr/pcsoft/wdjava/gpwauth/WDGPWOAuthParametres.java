/*
 * Holds the parameters of one OAuth server entry: identifier, type, name, authorisation URL and
 * client id. Reads and writes are keyed by EWDPropriete. setProp converts the incoming WDObjet and
 * sends it to the typed setter that owns the property, and getProp wraps each field in a new WD
 * value. The object cannot be read as a single value.
 */
package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

@ClassAlias(name = "gpwOAuthParamètres")
public	class WDGPWOAuthParametres extends WDObjectBase
{
	
	/**
	 * Decoded at class load. Index 0 is the message raised by getValeur, and index 1 is formatted
	 * into the type name.
	 */
	private static final String[] cachedStrings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};// FIN DES CHAINES STATIQUES
	
    /**
     * Reading the object as a single value always raises an error that names the type.
     */
    public  WDObjet getValeur()
    {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[0],getNomType()));
        return null;
    }

	/**
	 * The five properties returned by getProprietes, each handled by the getProp and setProp
	 * switches below.
	 */
	private static final EWDPropriete[] tableProprietes = { EWDPropriete.PROP_IDENTIFIANT,
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_URLAUTH, EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_CLIENTID };

	private long identifier = 0;
	private int type = 0;
	private String name = null;
	private String authUrl = null;
	private String clientId = null;

	/**
	 * The url argument goes to authUrl and nomServeur to name, so the argument order differs from
	 * the field order.
	 */
	WDGPWOAuthParametres(long identify, int nType, String url,
			String nomServeur, String idClient) {
		super();
		this.identifier = identify;
		this.type = nType;
		this.name = nomServeur;
		this.authUrl = url;
		this.clientId = idClient;
	}

	public WDGPWOAuthParametres() {
		super();
	}

	/**
	 * Returns every field to its initial value, including identifier and type.
	 */
	@Override
	public void razVariable() {
		this.identifier = 0;
		this.type = 0;
		this.name = null;
		this.authUrl = null;
		this.clientId = null;
	}

	/**
	 * Drops only the three string fields; identifier and type keep their values.
	 */
	@Override
	public void release() {
		this.name = null;
		this.authUrl = null;
		this.clientId = null;
	}

	@Override
	protected int getTypeId() {
		return 2069;
	}

	/**
	 * Each call builds a new wrapper from the current field: a 64-bit integer for the identifier,
	 * a 32-bit integer for the type, and strings for the rest. Properties not listed here go to
	 * the base class.
	 */
	@Override
	public WDObjet getProp(EWDPropriete nId) {
		WDObjet result = null;
		switch (nId) {
		case PROP_IDENTIFIANT:
			result = new WDEntier8(identifier);
			break;
		case PROP_TYPE:
			result = new WDEntier4(type);
			break;
		case PROP_URLAUTH:
			result = new WDChaine(authUrl);
			break;
		case PROP_NOM:
			result = new WDChaine(name);
			break;
		case PROP_CLIENTID:
			result = new WDChaine(clientId);
			break;
		default:
			result = super.getProp(nId);
		}
		return result;
	}

	@Override
	protected void setPropString(EWDPropriete nId, String value) {
		switch (nId) {
		case PROP_URLAUTH:
			this.authUrl = value;
			break;
		case PROP_NOM:
			this.name = value;
			break;
		case PROP_CLIENTID:
			this.clientId = value;
			break;
		default:
			super.setProp(nId, value);
		}
	}

	@Override
	protected void setPropLong(EWDPropriete nId, long value) {
		if (nId == EWDPropriete.PROP_IDENTIFIANT) {
			this.identifier = value;
		} else {
			super.setProp(nId, value);
		}
	}

	@Override
	protected void setPropInt(EWDPropriete nId, int value) {
		if (nId == EWDPropriete.PROP_TYPE) {
			this.type = value;
		} else {
			super.setProp(nId, value);
		}
	}

	/**
	 * Converts p2 to the type the property needs, e.g. PROP_TYPE reads p2.getInt() and ends in
	 * setPropInt. Each typed setter passes ids it does not own to the base class.
	 */
	@Override
	public void setProp(EWDPropriete nId, WDObjet p2) {
		switch (nId) {
		case PROP_IDENTIFIANT:
			this.setPropLong(nId, p2.getLong());
			break;
		case PROP_TYPE:
			this.setPropInt(nId, p2.getInt());
			break;
		case PROP_URLAUTH:
		case PROP_NOM:
		case PROP_CLIENTID:
			this.setPropString(nId, p2.getString());
			break;
		default:
			super.setProp(nId, p2);
		}
	}

	@Override
	public void setValeur(WDObjet param) {
		WDGPWOAuthParametres wdOAuth = param
				.checkType(WDGPWOAuthParametres.class);
		if (wdOAuth != null) {
			identifier = wdOAuth.identifier;
			type = wdOAuth.type;
			authUrl = wdOAuth.authUrl;
			name = wdOAuth.name;
			clientId = wdOAuth.clientId;
		} else {
			super.setValeur(param);
		}
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(cachedStrings[1],new String[0]);
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return tableProprietes;
	}

	private static final char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x64;
		}
		return charArray;
	}

	private static final String decodeString(char[] charArray) {
		int len = charArray.length;

		for (int i = 0; len > i; i++) {
			char c = charArray[i];

			switch (i % 5) {
			default:
			case 4:
				c = (char) (c ^ 0x64); // 100
				break;
			case 3:
				c = (char) (c ^ 0x6B); // 107
				break;
			case 2:
				c = (char) (c ^ 0x14); // 20
				break;
			case 1:
				c = (char) (c ^ 0x1B); // 27
				break;
			case 0:
				c = (char) (c ^ 0x7); // 7
				break;
			}

			charArray[i] = c;

		}// FIN DE LA BOUCLE SUR TOUS LES CARACTERES.

		return new String(charArray).intern();
	}

	/**
	 * Factory that creates empty instances and arrays of this type.
	 */
	public final static ObjetFactory<WDGPWOAuthParametres> CREATOR = new ObjetFactory<WDGPWOAuthParametres>() {
		public WDGPWOAuthParametres[] creerTableau(int nNbElement) {
			return new WDGPWOAuthParametres[nNbElement];
		}

		public WDGPWOAuthParametres create() {
			return new WDGPWOAuthParametres();
		}
	};
}
