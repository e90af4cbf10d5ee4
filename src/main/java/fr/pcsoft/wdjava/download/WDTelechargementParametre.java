package fr.pcsoft.wdjava.download;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.uri.WDUri;

/**
 * Paramètres d'un téléchargement
 */
@ClassAlias(name="TéléchargementParamètre")
public class WDTelechargementParametre extends WDObjectBase {

	private String					title;

	private String					description;

	private Uri						sourceUri;

	private String					destination;

	private ParametreList			elementList;

	private boolean					mobileNetworkAllowed;

	private boolean					roamingAllowed;

	private boolean					restrictedNetworkAllowed;

	private boolean					enCharge;

	private int						modeNotification;

	private	WDCallback			 	callback;

	public static final ObjetFactory<WDTelechargementParametre> CREATOR = new ParametreAllocator();

	public WDTelechargementParametre() {
		super();
		reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getSupportedProperties() {
		return SUPPORTED_PROPERTIES;
	}

	public static final EWDPropriete[] SUPPORTED_PROPERTIES = new EWDPropriete[] { EWDPropriete.PROP_TITRE,
			EWDPropriete.PROP_DESCRIPTION, EWDPropriete.PROP_SOURCE, EWDPropriete.PROP_DESTINATION,
			EWDPropriete.PROP_RESEAUMOBILEAUTORISE, EWDPropriete.PROP_ITINERANCEAUTORISEE,
			EWDPropriete.PROP_RESEAURESTREINTAUTORISE, EWDPropriete.PROP_ENCHARGE, EWDPropriete.PROP_MODENOTIFICATION,
			EWDPropriete.PROP_ENTETE, EWDPropriete.PROP_PROCEDUREFIN };

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getNativeTypeId() {
		return 2106;
	}

	private void reset() {
		title = "";
		description = "";
		sourceUri = null;
		destination = "";
		mobileNetworkAllowed = true;
		roamingAllowed = true;
		restrictedNetworkAllowed = true;
		enCharge = false;
		modeNotification = 1;
		elementList = null;
		callback = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public WDUri getSource() {
		return new WDUri(sourceUri);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(errorMessages[INDEX_TYPE_NAME], new String[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[INDEX_VALUE_ERROR],getNomType()));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		reset();
	}

	private static final String[] errorMessages = {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars(""))
	};

	static final int						INDEX_PROP_ERROR		= 0;

	static final int						INDEX_TYPE_NAME			= 1;

	static final int						INDEX_VALUE_ERROR		= 2;

	/**
	 * Tester si l'élément est renseigné.
	 * 
	 * @return S'il y a au moins un élément ou pas.
	 */
	public final boolean hasElements() {
		return elementList != null && elementList.getNbElementTotal() > 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getClone() {
		WDTelechargementParametre result = (WDTelechargementParametre) super.getClone();
		if (elementList != null)
			result.elementList = (ParametreList) elementList.getClone();
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete propertyIndex, boolean objetContenu) {
		switch (ParametrePropertyIndexMap.propertyIndex[propertyIndex.ordinal()]) {
			case 9:
				setEnCharge(objetContenu);
				break;
			case 6:
				setMobileNetworkAllowed(objetContenu);
				break;
			case 7:
				setRoamingAllowed(objetContenu);
				break;
			case 8:
				setRestrictedNetworkAllowed(objetContenu);
				break;
			default:
				super.setProp(propertyIndex, objetContenu);
				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		title = null;
		description = null;
		if (elementList != null) {
			elementList.release();
			elementList = null;
		}
		if (callback != null)
			callback = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet source) {
		WDTelechargementParametre sourceObject = source.checkType(WDTelechargementParametre.class);
		if (sourceObject != null) {
			this.title = sourceObject.title;
			this.description = sourceObject.description;
			this.sourceUri = sourceObject.sourceUri;
			this.destination = sourceObject.destination;
			this.mobileNetworkAllowed = sourceObject.mobileNetworkAllowed;
			this.roamingAllowed = sourceObject.roamingAllowed;
			this.restrictedNetworkAllowed = sourceObject.restrictedNetworkAllowed;
			this.enCharge = sourceObject.enCharge;
			this.modeNotification = sourceObject.modeNotification;
			if (sourceObject.elementList != null)
				this.elementList = (ParametreList) sourceObject.elementList.getClone();
		} else
			super.setValeur(source);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete propertyIndex, String title) {
		switch (ParametrePropertyIndexMap.propertyIndex[propertyIndex.ordinal()]) {
			case 1:
				this.setTitle(title);
				break;
			case 3:
				this.setDestination(title);
				break;
			case 2:
				this.setDescription(title);
				break;
			default:
				super.setProp(propertyIndex, title);
				break;
		}
	}

	/**
	 * Positionner le callback de l'évènement de fin de téléchargement
	 * @param callback le lien vers la méthode qui sera appelée à la fin du téléchargement.
	 */
	public void setCallback(CallbackSource callback) {
		this.callback = WDCallback.forceAsync(callback, -1, 3);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete propertyId) {
		switch (ParametrePropertyIndexMap.propertyIndex[propertyId.ordinal()]) {
			case 1:
				return new WDChaine(getTitle());
			case 2:
				return new WDChaine(getDescription());
			case 3:
				return new WDChaine(getDestination());
			case 4:
				return getSource();
			case 5:
				return new WDEntier4(getModeNotification());
			case 9:
				return new WDBooleen(isEnCharge());
			case 6:
				return new WDBooleen(isMobileNetworkAllowed());
			case 7:
				return new WDBooleen(isRoamingAllowed());
			case 8:
				return new WDBooleen(isRestrictedNetworkAllowed());
			case 11:
				return getElementList();
			default:
				return super.getProp(propertyId);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete propertyIndex, int modeNotificationDefaut) {
		if (propertyIndex == EWDPropriete.PROP_MODENOTIFICATION)
			this.setModeNotification(modeNotificationDefaut);
		else
			super.setProp(propertyIndex, modeNotificationDefaut);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete propertyId, WDObjet newValue) {
		switch (ParametrePropertyIndexMap.propertyIndex[propertyId.ordinal()]) {
			case 1:
			case 2:
			case 3:
				setProp(propertyId, newValue.getString());
				break;
			case 10:
				setCallback((CallbackSource) newValue);
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				setProp(propertyId, newValue.getBoolean());
				break;
			case 5:
				setProp(propertyId, newValue.getInt());
				break;
			case 4:
				setSource(newValue);
				break;
			case 11: {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[INDEX_PROP_ERROR],propertyId.getNom()));
				break;
			}
			default:
				super.setProp(propertyId, newValue);
				break;
		}
	}

	/**
	 * Indiquer si la notification doit être faite lors de la fin du téléchargement.
	 *
	 * @param modeNotification mode de notification
	 */
	public void setModeNotification(int modeNotification) {
		this.modeNotification = modeNotification;
	}

	public int getModeNotification() {
		return this.modeNotification;
	}

	/**
	 * Indiquer si le téléchargement doit être fait en tache de fond en fonction de l'état de la batterie
	 *
	 * @param enCharge télécharger en tache de fond ou pas
	 */
	public void setEnCharge(boolean enCharge) {
		this.enCharge = enCharge;
	}

	/**
	 * Indiquer si le téléchargement peut se faire via une connexion avec des transferts de données payantes (utilisation des données mobiles)
	 *
	 * @param allow oui ou non
	 */
	public void setMobileNetworkAllowed(boolean allow) {
		mobileNetworkAllowed = allow;
	}

	/**
	 * Indiquer si le téléchargement peut se faire via une connexion avec des transferts de données payantes (utilisation des données mobiles en mode itinérance)
	 *
	 * @param allow oui ou non
	 */
	public void setRoamingAllowed(boolean allow) {
		roamingAllowed = allow;
	}

	/**
	 * Indiquer si le téléchargement peut se faire via un réseau à connexion restreinte (opérateur limitant le trafic d'un compte utilisateur...).
	 *
	 * @param allow oui ou non
	 */
	public void setRestrictedNetworkAllowed(boolean allow) {
		restrictedNetworkAllowed = allow;
	}

	/**
	 * Définir l'url du fichier source à télécharger
	 */
	public void setSource(WDObjet url) {
		// Pas de contrôle d'erreur car cela peut être un URI android
		// (fichier, content...)
		WDUri uri = url.checkType(WDUri.class);
		if (uri != null)
			sourceUri = uri.getUri();
		else
			sourceUri = Uri.parse(url.getString());
	}

	/**
	 * Définir le fichier de destination
	 */
	public void setDestination(String localFile) {
		destination = localFile;
	}

	/**
	 * Définir le titre du téléchargement s'il besoin d'être clairement identifié par l'utilisateur
	 *
	 * @param title chaine descriptive
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Définir la description du téléchargement s'il besoin d'être clairement identifié (et idéalement différent du titre) par l'utilisateur
	 *
	 * @param description chaine descriptive
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public WDCallback getCallback() {
		return callback;
	}

	public ParametreList getElementList() {
		if (elementList == null)
			elementList = new ParametreList();
		return elementList;
	}

	public boolean isEnCharge() {
		return enCharge;
	}

	public boolean isMobileNetworkAllowed() {
		return mobileNetworkAllowed;
	}

	public boolean isRoamingAllowed() {
		return roamingAllowed;
	}

	public boolean isRestrictedNetworkAllowed() {
		return restrictedNetworkAllowed;
	}

	public String getDestination() {
		return destination;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	// Méthodes de désobfuscation des chaines

	private static char[] prepareChars(String sObfuscated) {
		char[] chars = sObfuscated.toCharArray();
		if(chars.length==1)
			chars[0]^=6;
		return chars;
	}

	/**
	 * Methode permettant de desobfusquer la chaine source
	 *
	 * @param chars le tableau de caractères
	 * @return la chaine désobfusquée
	 */
	private static String decodeString(char[] chars) {

		char c;
		for (int i = 0,n=chars.length; i < n; i++) {
			c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 110;
					break;
				case 1:
					c ^= 36;
					break;
				case 2:
					c ^= 38;
					break;
				case 3:
					c ^= 98;
					break;
				default:
					c ^= 6;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
