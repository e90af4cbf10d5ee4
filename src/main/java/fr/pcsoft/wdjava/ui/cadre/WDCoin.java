package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDReel;

import java.util.Objects;

/**
 * Cette classe décrit un coin d'un cadre, défini par sa largeur et sa hauteur.
 */
@ClassAlias(name = "Coin")
public class WDCoin extends WDObjectBase {
	private static final String[] strings = new String[]{
			decodeString(stringToChars("")),
			decodeString(stringToChars(""))
	};

	/**
	 * Propriétés gérées par un coin : largeur et hauteur.
	 */
	public static final EWDPropriete [] supportedProperties = {
			EWDPropriete.PROP_LARGEUR,
			EWDPropriete.PROP_HAUTEUR
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProperties;
	}

	/**
	 * Largeur du coin.
	 * @see #getLargeur()
	 * @see #setLargeur(double)
	 */
	private double width;
	/**
	 * Hauteur du coin.
	 * @see #getHauteur()
	 * @see #setHauteur(double)
	 */
	private double height;

	/**
	 * Constructeur.
	 */
	public WDCoin() {
		super();
		reset();
	}

	/**
	 * Constructeur du coin avec une largeur et hauteur spécifiées. 
	 * @param largeur La largeur voulue pour le coin.
	 * @param hauteur La hauteur voulue pour le coin.
	 */
	public WDCoin(double largeur, double hauteur) {
		super();
		width = largeur;
		height = hauteur;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double largeur) {
		width = largeur;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double hauteur) {
		height = hauteur;
	}

	/*-------------------------*/
	/*- Début gestion clonage -*/
	/*-------------------------*/
	/**
	 * Copie les dimensions d'un autre coin.
	 * @param objet L'objet existant.
	 */
	@Override
	public void setValeur(WDObjet objet) {
		WDCoin coin = objet.checkType(WDCoin.class);
		if(coin != null) {
			height = coin.height;
			width = coin.width;
		} else {
			super.setValeur(objet);
		}
	}
	/*-----------------------*/
	/*- Fin gestion clonage -*/
	/*-----------------------*/

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		WDCoin wdCoin = (WDCoin) o;

		if(Double.compare(wdCoin.width, width) != 0) return false;
		return Double.compare(wdCoin.height, height) == 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return Objects.hash(width, height);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete nIdentifiant) {
		WDObjet valeurRetour;
		switch(nIdentifiant) {
		case PROP_LARGEUR :
			valeurRetour = new WDReel(getLargeur());
			break;

		case PROP_HAUTEUR :
			valeurRetour = new WDReel(getHauteur());
			break;

		default :
			valeurRetour = super.getProp(nIdentifiant);
			break;
		}
		return valeurRetour;
	}
	@Override
	protected int getTypeId() {
		return 2115;
	}
	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * Renvoie la largeur du coin.<br>
	 * Par défaut, les dimensions du coin sont nulles.
	 * @return La largeur du coin.
	 */
	final double getLargeur() {
		return width;
	}

	/**
	 * Renvoie la hauteur du coin.<br>
	 * Par défaut, les dimensions du coin sont nulles.
	 * @return La hauteur du coin.
	 */
	final double getHauteur() {
		return height;
	}

	/**
	 * Fixe la largeur du coin (une valeur négative est ramenée à 0).
	 * @param largeur La nouvelle largeur du coin.
	 */
	final void setLargeur(double largeur) {
		width = Math.max(0, largeur);
	}

	/**
	 * Fixe la hauteur du coin (une valeur négative est ramenée à 0).
	 * @param hauteur La nouvelle hauteur du coin.
	 */
	final void setHauteur(double hauteur) {
		height = Math.max(0, hauteur);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0], getNomType()));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return 	LocalizedMessages.formatMessage(strings[1], new String[0]);
	}

	/**
	 * Réinitialise l'objet à ses valeurs par défauts.
	 */
	private void reset() {
		width = 0;
		height = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		reset();
	}

	/**
	 * Modifie la largeur ou la hauteur du coin.
	 * @param nIdentifiant La propriété à modifier.
	 * @param nValeur La valeur de la propriété.
	 * @see #getProp(EWDPropriete)
	 */
	@Override
	public void setProp(EWDPropriete nIdentifiant, double nValeur) {
		switch(nIdentifiant) {
		case PROP_LARGEUR:
			setLargeur(nValeur);
			break;

		case PROP_HAUTEUR:
			setHauteur(nValeur);
			break;

		default:
			super.setProp(nIdentifiant, nValeur);
			break;
		}
	}

	@Override
	public void setProp(EWDPropriete nIdentifiant, WDObjet nValeur) {
		switch(nIdentifiant) {
		case PROP_LARGEUR:
		case PROP_HAUTEUR :
			setProp(nIdentifiant, nValeur.getDouble());
			break;

		default:
			super.setProp(nIdentifiant, nValeur);
			break;
		}
		
	}
	/**
	 * Décodage d'une chaine de characteres
	 * @param carac
	 * @return la chaine décodée
	 */
	private static String decodeString(char[] carac) {	
		final int nTaille = carac.length;
		for (int i=0; nTaille>i; i++) {
			char c = carac[i];
			int key;
			switch (i % 5) {
			case 0: key = 86; break;
			case 1: key = 126; break;
			case 2: key = 112; break;
			case 3: key = 104; break;
			default: key = 91; break;
			}
			carac[i] = (char)(c ^ key);
		}
		return (new String(carac)).intern();
	}
	/**
	* Transformation d'une chaine en char
	* @param s
	* @return le tableau de char correspondant
	*/
	private static char[] stringToChars(String s) {
		final char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0]^= 0x5B;
		}
		return c;	
	}
	/**
	 * Créateur d'objet.
	 *
	 * @see ObjetFactory
	 */
	public static final ObjetFactory<WDCoin> CREATOR = new CoinAllocator();
}
