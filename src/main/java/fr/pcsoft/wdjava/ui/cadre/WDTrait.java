package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

import java.util.Objects;

/**
 * Cette classe décrit un trait de bord d'un cadre : son type, son épaisseur
 * et sa couleur.
 */
@ClassAlias(name = "Trait")
public class WDTrait extends WDObjectBase {
	private static final String[] strings = new String[]{
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};
	/**
	 * Propriétés gérées par un trait : type, épaisseur et couleur.
	 */
	public final static EWDPropriete [] supportedProperties = {
			EWDPropriete.PROP_TYPE,
			EWDPropriete.PROP_EPAISSEUR,
			EWDPropriete.PROP_COULEUR
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProperties;
	}

	/**
	 * <p><code>TYPE</code> indique le type de trait utilisé pour le trait du bord.</p>
	 * <p>Par défaut, le type du trait vaut <code>1</code>.</p>
	 */
	private int type;
	/**
	 * <p><code>EPAISSEUR</code> contient l'épaisseur du trait.</p>
	 * <p>Par défaut, l'épaisseur est nulle.</p>
	 */
	private double thickness;
	/**
	 * <p><code>COULEUR</code> indique la couleur du trait du bord.</p>
	 * <p>Par défaut, la couleur du trait est <u>noir</u>.</p>
	 */
	private int color;

	/**
	 * Constructeur du trait avec un type, une épaisseur et une couleur spécifiées. 
	 * @param type Le type du trait.
	 * @param epaisseur L'épaisseur du trait.
	 * @param couleur La couleur à utiliser pour le trait.
	 */
	public WDTrait(int type, double epaisseur, int couleur) {
		super();
		this.type = type;
		color = couleur;
		thickness = epaisseur;
	}
	/**
	 * Constructeur d'un nouveau trait avec les valeurs par défaut. 
	 */
	public WDTrait() {
		super();
		reset();
	}

	/*-------------------------*/
	/*- Début gestion clonage -*/
	/*-------------------------*/
	/**
	 * Copie le type, l'épaisseur et la couleur d'un autre trait.
	 * @param objet L'objet existant.
	 */
	@Override
	public void setValeur(WDObjet objet) {
		WDTrait trait = objet.checkType(WDTrait.class);
		if(trait != null) {
			type = trait.type;
			thickness = trait.thickness;
			color = trait.color;
		} else {
			super.setValeur(objet);
		}
	}

	/*-----------------------*/
	/*- Fin gestion clonage -*/
	/*-----------------------*/
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		WDTrait trait = (WDTrait) o;

		if(type != trait.type) return false;
		if(Double.compare(trait.thickness, thickness) != 0) return false;
		return color == trait.color;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return Objects.hash(type, thickness, color);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete nIdentifiant) {
		WDObjet valeurRetour;
		switch(nIdentifiant) {
		case PROP_TYPE:
			valeurRetour = new WDEntier4(getType());
			break;

		case PROP_EPAISSEUR:
			valeurRetour = new WDReel(getThickness());
			break;

		case PROP_COULEUR:
			valeurRetour = getColorObject();
			break;

		default:
			valeurRetour = super.getProp(nIdentifiant);
			break;
		}
		return valeurRetour;
	}
	@Override
	protected int getTypeId() {
		return 2114;
	}
	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * Renvoie la valeur de la couleur du trait.
	 * @return La couleur du trait.
	 */
	final int getColor() {
		return color;
	}

	/**
	 * Fixe la couleur du trait.
	 * @param couleur La nouvelle couleur du trait.
	 */
	final void setColor(int couleur) {
		color = couleur;
	}

	/**
	 * Renvoie l'épaisseur utilisée pour le trait.
	 * @return L'épaisseur du trait.
	 */
	final double getThickness() {
		return thickness;
	}

	/**
	 * Fixe l'épaisseur du trait (une valeur négative est ramenée à 0).
	 * @param epaisseur L'épaisseur du trait.
	 */
	final void setThickness(double epaisseur) {
		thickness = Math.max(0, epaisseur);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[1], getNomType()));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return 	LocalizedMessages.formatMessage(strings[0], new String[0]);
	}

	private void reset() {
		type = 1;
		thickness = 0;
		color = 0xFF000000;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		reset();
	}

	/**
	 * <p>Fixe le type du trait utilisé pour le bord.</p>
	 * @param nValeur La nouvelle valeur du type de trait.
	 */
	final void setType(int nValeur) {
		type = nValeur;
	}

	/**
	 * <p>Renvoie le type du trait utilisé pour le bord.</p>
	 *
	 * @return Le type du trait.
	 */
	final int getType() {
		return type;
	}

	@Override
	public void setProp(EWDPropriete nIdentifiant, double nValeur) {
		if(nIdentifiant == EWDPropriete.PROP_EPAISSEUR) {
			setThickness(nValeur);
		} else {
			super.setProp(nIdentifiant, nValeur);
		}
	}

	@Override
	public void setProp(EWDPropriete nIdentifiant, int nValeur) {
		switch(CadreProprieteMap.proprieteOrdinals[nIdentifiant.ordinal()]) {
		case 1:
			setColor(ColorUtils2.toDisplayColor(nValeur));
			break;
		case 4:
			setType(nValeur);
			break;

		default:
			super.setProp(nIdentifiant, nValeur);
			break;
		}
	}

	@Override
	public void setProp(EWDPropriete nIdentifiant, WDObjet nValeur) {
		switch(CadreProprieteMap.proprieteOrdinals[nIdentifiant.ordinal()]) {
		case 1:
			setColorFromObject(nValeur);
			break;
		case 3:
			setProp(nIdentifiant, nValeur.getDouble());
			break;
		case 4:
			setProp(nIdentifiant, nValeur.getInt());
			break;

		default:
			super.setProp(nIdentifiant, nValeur);
			break;
		}
	}

	void setColorFromObject(WDObjet nValeur) {
		WDCouleurWL wl = nValeur.checkType(WDCouleurWL.class);
		setColor((wl != null)?wl.d():ColorUtils2.toDisplayColor(nValeur.getInt()));
	}

	/**
	 * Renvoie un objet couleur lié au trait, utilisé comme valeur de la propriété
	 * <code>COULEUR</code>.
	 * @return L'objet couleur retourné (jamais <code>null</code>).
	 */
	private WDCouleurWL getColorObject() {
		return new TraitColorListener(this,ColorUtils2.swapRedBlue(color));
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
			case 0: key = 58; break;
			case 1: key = 12; break;
			case 2: key = 30; break;
			case 3: key = 41; break;
			default: key = 50; break;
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
			c[0]^= 0x32;
		}
		return c;	
	}
	/**
	 * Créateur d'objet.
	 *
	 * @see ObjetFactory
	 */
	public static final ObjetFactory<WDTrait> CREATOR = new WDTraitAllocator();
}
