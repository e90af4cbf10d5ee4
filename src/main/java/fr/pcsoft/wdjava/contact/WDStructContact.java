package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.SimpleArray;

/**
 * Structure WLangage Contact (fonctions Contact* historiques) : les variables du contact courant,
 * remplies par le parcours des contacts et lues pour l'ajout ou la modification.
 */
public final class WDStructContact
{
	private WDStructContact()
	{
	}

	/** Vrai quand le parcours est sorti des contacts (pas de contact courant). */
	public static final WDObjet EnDehors = new WDBooleen(true);
	public static final WDObjet ID = new WDEntier8();
	public static final WDObjet Nom = new WDChaine();
	public static final WDObjet Prenom = new WDChaine();
	public static final WDObjet Societe = new WDChaine();
	public static final WDObjet Service = new WDChaine();
	public static final WDObjet Notes = new WDChaine();
	public static final WDObjet AdresseDomicile = new WDChaine();
	public static final WDObjet VilleDomicile = new WDChaine();
	public static final WDObjet EtatDomicile = new WDChaine();
	public static final WDObjet PaysDomicile = new WDChaine();
	public static final WDObjet AdresseBureau = new WDChaine();
	public static final WDObjet VilleBureau = new WDChaine();
	public static final WDObjet EtatBureau = new WDChaine();
	public static final WDObjet PaysBureau = new WDChaine();
	public static final WDObjet TelephoneDomicile = new WDChaine();
	public static final WDObjet TelephoneBureau = new WDChaine();
	public static final WDObjet TelephoneMobile = new WDChaine();
	public static final WDObjet TelephoneMobileBureau = new WDChaine();
	public static final WDObjet TelephonePager = new WDChaine();
	public static final WDObjet FaxDomicile = new WDChaine();
	public static final WDObjet FaxBureau = new WDChaine();
	/** Nombre d'adresses email du contact courant. */
	public static final WDObjet NbEmail = new WDEntier4();
	/** Adresses email du contact courant (tableau de chaînes, remplacé à chaque lecture). */
	public static SimpleArray Email = new SimpleArray(1, new int[] { 0 }, 0, WDChaine.getTypeInfo());

	private static final WDObjet[] VARIABLES = {
			ID, Nom, Prenom, Societe, Service, Notes, AdresseDomicile, VilleDomicile, EtatDomicile, PaysDomicile,
			AdresseBureau, VilleBureau, EtatBureau, PaysBureau, TelephoneDomicile, TelephoneBureau, TelephoneMobile,
			TelephoneMobileBureau, TelephonePager, FaxDomicile, FaxBureau, NbEmail
	};

	/**
	 * Vide les variables du contact courant (aucun contact courant).
	 */
	public static void reset()
	{
		for (WDObjet variable : VARIABLES)
			variable.razVariable();
		EnDehors.setValeur(true);
		Email.release();
		Email = new SimpleArray(1, new int[] { 0 }, 0, WDChaine.getTypeInfo());
	}
}
