/*
 * Keeps the WLangage properties of an element of a composite control in a private map keyed by
 * property name, and gives every getter a default for when its property was never set. Each getter
 * builds a new WLangage value from the stored entry, so changing the returned object does not
 * change the map; subclasses override the accessors that must act on the real control. Changes of
 * state go through setEtat, which lets a subclass react through the applyState hook.
 */
package fr.pcsoft.wdjava.ui;

import java.util.HashMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Elément d'interface d'un champ composé (colonne de table, ...) : il connaît la fenêtre du champ et conserve ses
 * propriétés WLangage ; les éléments concernés redéfinissent les accesseurs pour les appliquer.
 */
public abstract class ChampUI extends UIElement
{
	/**
	 * Fenêtre du champ composé.
	 */
	protected FenetreComponent fenetre = null;

	/**
	 * Property name to raw value (String, Integer, Boolean or WDObjet, depending on the setter). A
	 * key that is absent means the property was never set, and the getter then returns its own
	 * default.
	 */
	private final HashMap<String, Object> proprietes = new HashMap<String, Object>();

	/**
	 * The parent implementation is called first, and the window is also kept in the protected
	 * field so that subclasses can reach it directly.
	 */
	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		this.fenetre = fenetre;
	}

	/**
	 * Elément parent (champ composé) de l'élément.
	 */
	public UIElement getMonParent()
	{
		// Returns null when the parent is missing or is not a UIElement.
		return getPere() instanceof UIElement ? (UIElement) getPere() : null;
	}

	/**
	 * No element of this kind can be edited unless a subclass overrides this.
	 */
	public boolean isEditable()
	{
		return false;
	}

	public boolean isToggleValueOnClick()
	{
		return false;
	}

	/**
	 * Application de l'état de l'élément.
	 */
	protected void applyState(int etat)
	{
	}

	/**
	 * The base state is stored first, so applyState runs after getEtat-side state is already up to
	 * date.
	 */
	@Override
	public void setEtat(int etat)
	{
		super.setEtat(etat);
		applyState(etat);
	}

	/**
	 * Champ affiché par l'élément (aucun par défaut).
	 */
	public ChampHost createChampForColumn()
	{
		// A null result means the element has no control of its own to display.
		return null;
	}

	/**
	 * Initialisation de l'élément pour un clone du champ.
	 */
	public void initColumnForClone(ChampHost champ)
	{
	}

	/**
	 * Edition de la cellule <code>indice</code>. Renvoie vrai si l'édition a commencé.
	 */
	public boolean editCell(int indice)
	{
		return false;
	}

	public WDEntier4 getOccurrence()
	{
		// A single occurrence, whatever the content.
		return new WDEntier4(1);
	}

	public int getSourisPosX()
	{
		// -1 means no mouse position is known; getSourisPosY follows the same rule.
		return -1;
	}

	public int getSourisPosY()
	{
		return -1;
	}

	public WDChaine getCurseurSouris()
	{
		// Both setters store a String, so setCurseurSouris(3) reads back as "3". Unset gives "".
		final Object valeur = proprietes.get("CurseurSouris");
		return new WDChaine(valeur != null ? valeur.toString() : "");
	}

	public void setCurseurSouris(String curseur)
	{
		proprietes.put("CurseurSouris", curseur);
	}

	public void setCurseurSouris(int curseur)
	{
		proprietes.put("CurseurSouris", String.valueOf(curseur));
	}

	public WDEntier4 getImageMode()
	{
		final Object valeur = proprietes.get("ImageMode");
		// setImageMode stores an Integer, so the cast holds for values set through this class.
		return new WDEntier4(valeur != null ? ((Integer) valeur).intValue() : 0);
	}

	public void setImageMode(int mode)
	{
		proprietes.put("ImageMode", Integer.valueOf(mode));
	}

	public WDObjet getMasqueSaisie()
	{
		final Object valeur = proprietes.get("MasqueSaisie");
		// Unlike most getters, this returns the stored WDObjet itself rather than a new wrapper.
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setMasqueSaisie(WDObjet masque)
	{
		proprietes.put("MasqueSaisie", masque);
	}

	public WDObjet getMasqueAffichage()
	{
		final Object valeur = proprietes.get("MasqueAffichage");
		return valeur != null ? (WDObjet) valeur : new WDChaine("");
	}

	public void setMasqueAffichage(WDObjet masque)
	{
		proprietes.put("MasqueAffichage", masque);
	}

	public WDChaine getFiltre()
	{
		final Object valeur = proprietes.get("Filtre");
		// The stored filter is read through getString. An unset filter, or one set to null, gives
		// "".
		return new WDChaine(valeur != null ? ((WDObjet) valeur).getString() : "");
	}

	public void setFiltre(WDObjet filtre)
	{
		proprietes.put("Filtre", filtre);
	}

	public WDEntier4 getCurseur()
	{
		final Object valeur = proprietes.get("Curseur");
		// The same pattern is used for FinCurseur, Taille, TauxAncrageLargeur, StyleFond, Ellipse,
		// the two alignments and CouleurJauge: the stored Integer is wrapped, and 0 is returned
		// when unset.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setCurseur(int valeur)
	{
		proprietes.put("Curseur", valeur);
	}

	public WDEntier4 getFinCurseur()
	{
		final Object valeur = proprietes.get("FinCurseur");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setFinCurseur(int valeur)
	{
		proprietes.put("FinCurseur", valeur);
	}

	public WDBooleen getDeplacable()
	{
		final Object valeur = proprietes.get("Deplacable");
		// An unset flag reads as false. Modifie, Multiligne and Triable work the same way.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setDeplacable(boolean valeur)
	{
		proprietes.put("Deplacable", valeur);
	}

	public WDChaine getFichierParcouru()
	{
		final Object valeur = proprietes.get("FichierParcouru");
		// An unset string reads as "". PropLiaisonFichier, Titre and TitreNote work the same way.
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setFichierParcouru(String valeur)
	{
		proprietes.put("FichierParcouru", valeur);
	}

	public WDChaine getPropLiaisonFichier()
	{
		final Object valeur = proprietes.get("PropLiaisonFichier");
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setPropLiaisonFichier(String valeur)
	{
		proprietes.put("PropLiaisonFichier", valeur);
	}

	public WDBooleen getModifie()
	{
		final Object valeur = proprietes.get("Modifie");
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setModifie(boolean valeur)
	{
		proprietes.put("Modifie", valeur);
	}

	public WDBooleen getMultiligne()
	{
		final Object valeur = proprietes.get("Multiligne");
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setMultiligne(boolean valeur)
	{
		proprietes.put("Multiligne", valeur);
	}

	public WDObjet getRetraitGauche()
	{
		final Object valeur = proprietes.get("RetraitGauche");
		// The result type depends on whether the property is set: an integer once set, otherwise
		// an empty string rather than 0.
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDChaine("");
	}

	public void setRetraitGauche(int valeur)
	{
		proprietes.put("RetraitGauche", valeur);
	}

	public WDEntier4 getTaille()
	{
		final Object valeur = proprietes.get("Taille");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setTaille(int valeur)
	{
		proprietes.put("Taille", valeur);
	}

	public WDEntier4 getTauxAncrageLargeur()
	{
		final Object valeur = proprietes.get("TauxAncrageLargeur");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setTauxAncrageLargeur(int valeur)
	{
		proprietes.put("TauxAncrageLargeur", valeur);
	}

	public WDChaine getTitre()
	{
		final Object valeur = proprietes.get("Titre");
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setTitre(String valeur)
	{
		proprietes.put("Titre", valeur);
	}

	public WDChaine getTitreNote()
	{
		final Object valeur = proprietes.get("TitreNote");
		return valeur != null ? new WDChaine((String) valeur) : new WDChaine("");
	}

	public void setTitreNote(String valeur)
	{
		proprietes.put("TitreNote", valeur);
	}

	public WDBooleen getTriable()
	{
		final Object valeur = proprietes.get("Triable");
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDBooleen(false);
	}

	public void setTriable(boolean valeur)
	{
		proprietes.put("Triable", valeur);
	}

	public WDObjet getVerifieOrthographe()
	{
		final Object valeur = proprietes.get("VerifieOrthographe");
		// As with RetraitGauche, the result is a boolean once set and an empty string otherwise.
		// MotDePasse below follows the same rule.
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDChaine("");
	}

	public void setVerifieOrthographe(boolean valeur)
	{
		proprietes.put("VerifieOrthographe", valeur);
	}

	public WDEntier4 getStyleFond()
	{
		final Object valeur = proprietes.get("StyleFond");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setStyleFond(int valeur)
	{
		proprietes.put("StyleFond", valeur);
	}

	public WDEntier4 getEllipse()
	{
		final Object valeur = proprietes.get("Ellipse");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setEllipse(int valeur)
	{
		proprietes.put("Ellipse", valeur);
	}

	public WDEntier4 getCadrageHorizontal()
	{
		final Object valeur = proprietes.get("CadrageHorizontal");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setCadrageHorizontal(int valeur)
	{
		proprietes.put("CadrageHorizontal", valeur);
	}

	public WDEntier4 getCadrageVertical()
	{
		final Object valeur = proprietes.get("CadrageVertical");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setCadrageVertical(int valeur)
	{
		proprietes.put("CadrageVertical", valeur);
	}

	public WDEntier4 getCouleurJauge()
	{
		final Object valeur = proprietes.get("CouleurJauge");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setCouleurJauge(int valeur)
	{
		proprietes.put("CouleurJauge", valeur);
	}

	public WDObjet getMotDePasse()
	{
		final Object valeur = proprietes.get("MotDePasse");
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDChaine("");
	}

	/**
	 * Only this class and subclasses can set the password flag, while any caller can read it.
	 */
	protected void setMotDePasse(boolean valeur)
	{
		proprietes.put("MotDePasse", valeur);
	}
}
