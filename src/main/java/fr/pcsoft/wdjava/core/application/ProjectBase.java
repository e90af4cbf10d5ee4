package fr.pcsoft.wdjava.core.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;

/**
 * Partie commune des projets : langues, palette du gabarit, fenêtres, collections de procédures,
 * variables globales et cycle de vie (initialisation, fermeture, libération).
 */
public abstract class ProjectBase implements IWDEnsembleElement
{
	/**
	 * Langues du projet, dans l'ordre des traductions des chaînes multilingues.
	 */
	int[]											languages				= new int[] { 0 };

	/**
	 * Pages de code associées à chaque langue du projet.
	 */
	int[]											codePages				= new int[] { 0 };

	private int										defaultLanguage			= 0;
	private boolean									useSystemLanguage		= false;
	private int[]									paletteCouleurGabarit	= null;
	private boolean									initialized				= false;
	private HFSessionContext						hfContext				= null;

	private final LinkedHashMap<String, FenetreComponent>	fenetres		= new LinkedHashMap<String, FenetreComponent>();
	private final List<WDCollProc>					collections				= new ArrayList<WDCollProc>();
	private final HashMap<String, WDObjet>			variablesGlobales		= new HashMap<String, WDObjet>();

	/**
	 * Nom de la fenêtre ouverte au lancement de l'application.
	 */
	public abstract String getNomPremiereFenetre();

	public abstract String getNomProjet();

	public abstract String getNomConfiguration();

	public abstract String getNomAnalyse();

	public abstract String getMotDePasseAnalyse();

	public abstract String getVersionApplication();

	public String getNomSociete()
	{
		return "";
	}

	public String getAdresseEmail()
	{
		return "";
	}

	/**
	 * Fichier des messages traduits du projet, null s'il n'y en a pas.
	 */
	public String getFichierWDM()
	{
		return null;
	}

	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return false;
	}

	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}

	public boolean isModeAnsi()
	{
		return false;
	}

	public boolean isAssistanceAutoHFActive()
	{
		return false;
	}

	public boolean isAffectationTableauParCopie()
	{
		return false;
	}

	public boolean isCreationAutoFichierDonnees()
	{
		return false;
	}

	/**
	 * Déclare les ressources (fichiers associés, polices...) du projet, avant son initialisation.
	 */
	protected void declarerRessources()
	{
	}

	/**
	 * Code d'initialisation du projet.
	 */
	public void trtInitProjet()
	{
	}

	/**
	 * Déclare les langues du projet.
	 *
	 * @param langues langues du projet, dans l'ordre des traductions
	 * @param pagesCode page de code de chaque langue
	 * @param langueDefaut langue utilisée quand la langue demandée n'est pas dans le projet
	 * @param langueSystemeAuLancement true pour démarrer dans la langue du système
	 */
	protected final void setLangueProjet(int[] langues, int[] pagesCode, int langueDefaut, boolean langueSystemeAuLancement)
	{
		languages = langues;
		codePages = pagesCode;
		defaultLanguage = langueDefaut;
		useSystemLanguage = langueSystemeAuLancement;
	}

	public final int getDefaultLanguage()
	{
		return defaultLanguage;
	}

	public final boolean isUseSystemLanguageOnStartup()
	{
		return useSystemLanguage;
	}

	/**
	 * Déclare les couleurs de la palette du gabarit.
	 */
	protected final void setPaletteCouleurGabarit(int[] palette)
	{
		paletteCouleurGabarit = palette;
	}

	public final int[] getPaletteCouleurGabarit()
	{
		return paletteCouleurGabarit;
	}

	/**
	 * Déclare une fenêtre du projet sous son nom.
	 */
	protected final void ajouterFenetre(String nom, FenetreComponent fenetre)
	{
		fenetres.put(nom.toUpperCase(), fenetre);
	}

	/**
	 * Enregistre une variable globale du projet sous son nom.
	 */
	protected final void ajouterVariableGlobale(String nom, WDObjet variable)
	{
		variablesGlobales.put(nom.toUpperCase(), variable);
	}

	/**
	 * Variable globale du projet de ce nom (sans tenir compte de la casse), null si le projet n'en a pas.
	 */
	public WDObjet findGlobalVar(String nom)
	{
		return nom != null ? variablesGlobales.get(nom.toUpperCase()) : null;
	}

	public final FenetreComponent getFenetre(String nom)
	{
		return getFenetre(nom, false);
	}

	/**
	 * Recherche une fenêtre du projet par son nom (sans tenir compte de la casse).
	 *
	 * @param recursif sans effet : un projet ne contient pas d'autres projets
	 */
	public FenetreComponent getFenetre(String nom, boolean recursif)
	{
		return nom != null ? fenetres.get(nom.toUpperCase()) : null;
	}

	/**
	 * Ouvre la fenêtre du projet de ce nom.
	 */
	public final void ouvre(ModeOuverture mode, String nomFenetre, WDObjet... parametres)
	{
		FenetreComponent fenetre = getFenetre(nomFenetre, false);
		if (fenetre != null)
		{
			fenetre.ouvre(mode, parametres);
		}
	}

	public final Iterator<FenetreComponent> getLstFenetre()
	{
		return fenetres.values().iterator();
	}

	/**
	 * Le projet ne déclare pas de requête : l'itérateur est vide.
	 */
	public final Iterator<String> getLstRequete()
	{
		return Collections.<String>emptyIterator();
	}

	public final List<WDCollProc> getLstCollectionsProcedures()
	{
		return collections;
	}

	public final WDCollProc getCollectionByName(String nom)
	{
		for (WDCollProc collection : collections)
		{
			if (collection.getName().equalsIgnoreCase(nom))
			{
				return collection;
			}
		}
		return null;
	}

	/**
	 * Recherche un état du projet : le projet ne déclare pas d'état.
	 *
	 * @return null
	 */
	public IWDEtat findEtat(String nom)
	{
		return null;
	}

	/**
	 * Recherche une requête du projet : le projet ne déclare pas de requête.
	 *
	 * @return null
	 */
	public WDRSource getRequeteWDR(String nom)
	{
		return null;
	}

	/**
	 * Option linguistique du projet pour une langue. Le projet n'en déclare pas : le format de date (0) et
	 * le format d'heure (1) ont leur valeur par défaut, les autres options (messages, noms des jours et des
	 * mois...) n'ont pas de valeur et les messages standard sont utilisés.
	 *
	 * @param option numéro de l'option (0 : format de date, 1 : format d'heure...)
	 * @param indice indice de la valeur dans l'option
	 * @return la valeur de l'option, null si elle n'est pas définie
	 */
	public Object getOptionLinguistique(int option, int indice)
	{
		switch (option)
		{
			case 0:
				return "JJ/MM/AAAA";
			case 1:
				return "HH:MM";
			default:
				return null;
		}
	}

	/**
	 * Lance le code d'initialisation du projet.
	 */
	public final void initialize()
	{
		trtInitProjet();
		initialized = true;
	}

	public final boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Exécute un traitement du projet identifié par son code.<br>
	 * Le projet ne définit pas d'autre traitement que son initialisation : aucun code n'est exécuté.
	 *
	 * @return la valeur renvoyée par le traitement, null s'il n'y en a pas
	 */
	public WDObjet appelPCode(int code, WDObjet... parametres)
	{
		return null;
	}

	/**
	 * Fin du projet : il n'est plus considéré comme initialisé.
	 */
	public void term()
	{
		initialized = false;
	}

	/**
	 * Libère le contexte HyperFile du projet.
	 */
	public void release()
	{
		if (hfContext != null)
		{
			hfContext.release();
			hfContext = null;
		}
	}

	@Override
	public HFSessionContext getHFContext()
	{
		return hfContext;
	}

	@Override
	public void onCreateHFContext(HFSessionContext contexte)
	{
		hfContext = contexte;
	}
}
