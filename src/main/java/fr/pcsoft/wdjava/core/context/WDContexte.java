package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.ErreurContexte;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.etat.WDEtat;
import fr.pcsoft.wdjava.thread.WDThreadWL;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

import java.util.LinkedList;

/**
 * Contexte d'appel WLangage d'un thread : pile des traitements en cours (fonctions appelées,
 * événements des champs, méthodes de classes, états imprimés) et dernière erreur non fatale.
 * <p>
 * Chaque entrée de la pile est un {@link ContexteBase} : son identifiant de traitement,
 * l'élément concerné et la description du traitement.
 */
public class WDContexte extends WDAppelContexte implements Contexte
{
	public static final ContexteFactory<WDContexte> CREATOR = new WDContexteFactory();

	/**
	 * Pile des traitements en cours, le plus récent en tête.
	 */
	private final LinkedList<ContexteBase> pile = new LinkedList<>();

	/**
	 * Pile des états en cours d'impression, le plus récent en tête.
	 */
	private final LinkedList<IWDEtat> etats = new LinkedList<>();

	/**
	 * Pile des parcours en cours, le plus récent en tête.
	 */
	private final LinkedList<Object> parcours = new LinkedList<>();

	/**
	 * Dernière erreur non fatale (ErreurDétectée).
	 */
	private ErreurContexte derniereErreur = null;

	private GestionnaireCallback gestionnaireCallback = null;

	/*default*/ WDContexte()
	{
		super();
	}

	/**
	 * Chaîne débarrassée de ses espaces de début et de fin (une chaîne null donne une chaîne vide).
	 */
	public static String compact(String chaine)
	{
		return chaine == null ? "" : chaine.trim();
	}

	/**
	 * @return l'objet dont le traitement est en cours (MoiMême) dans le contexte du thread courant
	 */
	public static WDObjet getMoiMeme()
	{
		return WDAppelContexte.getContexte().getCurrentObject();
	}

	//////////////////////////////////////////////////////////////////////////
	// Pile des traitements

	private void empilerEntree(ContexteBase entree)
	{
		pile.addFirst(entree);
	}

	private void depilerEntree()
	{
		if (!pile.isEmpty())
		{
			pile.removeFirst().release();
		}
	}

	private ContexteBase sommet()
	{
		return pile.isEmpty() ? null : pile.getFirst();
	}

	/**
	 * Ouvre le traitement d'une fonction : il reste en cours jusqu'à {@link #close()}.
	 * @param description description du traitement (nom de la fonction)
	 * @param principal indicateur principal d'ouverture
	 * @param local indicateur secondaire d'ouverture
	 */
	public void open(String description, boolean principal, boolean local)
	{
		ContexteBase entree = new ContexteBase(0, getCurrentElement());
		entree.description = description;
		empilerEntree(entree);
		derniereErreur = null;
	}

	/**
	 * Ferme le traitement ouvert par {@link #open(String, boolean, boolean)}.
	 */
	public void close()
	{
		depilerEntree();
	}

	/**
	 * Fin de l'appel de fonction ouvert : le traitement est fermé.
	 */
	@Override
	public void release()
	{
		close();
	}

	@Override
	public Contexte createSubContexte(boolean forCall)
	{
		return null;
	}

	/**
	 * Entre dans un traitement d'un élément.
	 */
	public void enter(int idTraitement, UIElement element)
	{
		empilerEntree(new ContexteObjet(idTraitement, element));
	}

	public void enterElement(int idTraitement, UIElement element)
	{
		enter(idTraitement, element);
	}

	public void pushValue(int idTraitement, UIElement element)
	{
		enter(idTraitement, element);
	}

	public void empilerAppel(int idTraitement, UIElement element)
	{
		enter(idTraitement, element);
	}

	public void beginCall(int idTraitement, UIElement element)
	{
		enter(idTraitement, element);
	}

	/**
	 * Sort du traitement en cours.
	 */
	public void leave()
	{
		depilerEntree();
	}

	public void popValue()
	{
		depilerEntree();
	}

	public void depilerAppel()
	{
		depilerEntree();
	}

	public void endCall()
	{
		depilerEntree();
	}

	/**
	 * @return vrai si le traitement de l'élément est en cours
	 */
	public boolean isAppelEnCours(int idTraitement, UIElement element)
	{
		for (ContexteBase entree : pile)
		{
			if (entree.id == idTraitement && entree.element == element)
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasFlag(int idTraitement, UIElement element)
	{
		return isAppelEnCours(idTraitement, element);
	}

	/**
	 * Entre dans un traitement d'un état.
	 */
	public void empilerAvecType(int idTraitement, WDEtat etat)
	{
		etats.addFirst(etat);
		empilerEntree(new ContexteBase(idTraitement, null));
	}

	public void empiler(WDEtat etat)
	{
		empilerAvecType(0, etat);
	}

	/**
	 * Sort du traitement de l'état en cours.
	 */
	public void depiler()
	{
		if (!etats.isEmpty())
		{
			etats.removeFirst();
		}
		depilerEntree();
	}

	/**
	 * Début d'un traitement de classe, décrit par "Classe.Membre".
	 */
	private void debutTraitementClasse(String nomMembre, String nomClasse)
	{
		ContexteBase entree = new ContexteBase(0, null);
		entree.description = nomClasse != null && nomClasse.length() > 0 ? nomClasse + "." + nomMembre : nomMembre;
		empilerEntree(entree);
	}

	public void debutDeclarationClasse(String nomClasse)
	{
		debutTraitementClasse("", nomClasse);
	}

	public void debutExecMethode(String nomMethode, WDClasse instance, String nomClasse)
	{
		debutTraitementClasse(nomMethode, nomClasse);
	}

	public void debutExecConstructeur(String nomClasse, WDClasse instance)
	{
		debutTraitementClasse("", nomClasse);
	}

	public void debutExecDestructeur(String nomClasse, WDClasse instance)
	{
		debutTraitementClasse("", nomClasse);
	}

	public void debutRecuperationPropriete(String nomPropriete, WDClasse instance, String nomClasse)
	{
		debutTraitementClasse(nomPropriete, nomClasse);
	}

	public void debutAffectationPropriete(String nomPropriete, WDClasse instance, String nomClasse)
	{
		debutTraitementClasse(nomPropriete, nomClasse);
	}

	/**
	 * Fin du traitement de classe en cours.
	 */
	public void finExecution()
	{
		depilerEntree();
	}

	/**
	 * Entre dans un parcours.
	 */
	public void pushParcours(Object unParcours)
	{
		parcours.addFirst(unParcours);
	}

	/**
	 * Sort du parcours en cours.
	 */
	public void popParcours()
	{
		if (!parcours.isEmpty())
		{
			parcours.removeFirst();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Traitement en cours

	public ContexteBase getContexteBase()
	{
		return sommet();
	}

	public ContexteBase getContexteCourant()
	{
		return sommet();
	}

	public ContexteBase getContexteEnCours()
	{
		return sommet();
	}

	public ContexteBase getCurrentContexte()
	{
		return sommet();
	}

	/**
	 * @return le traitement d'élément en cours (événement d'un champ), null s'il n'y en a pas
	 */
	public ContexteBase getCurrentEvent()
	{
		for (ContexteBase entree : pile)
		{
			if (entree.element != null)
			{
				return entree;
			}
		}
		return null;
	}

	/**
	 * @return la description du traitement en cours
	 */
	public String getDescription()
	{
		for (ContexteBase entree : pile)
		{
			if (entree.description != null)
			{
				return entree.description;
			}
		}
		return "";
	}

	public String getName()
	{
		return getDescription();
	}

	public String getContextName()
	{
		return getDescription();
	}

	public String getCurrentName()
	{
		return getDescription();
	}

	public String getNomFonction()
	{
		return getDescription();
	}

	public String getFunctionName()
	{
		return getDescription();
	}

	/**
	 * @return l'identifiant du traitement en cours (0 s'il n'y en a pas)
	 */
	public int getIdContexte()
	{
		ContexteBase entree = sommet();
		return entree != null ? entree.getId() : 0;
	}

	/**
	 * Vérifie l'état du contexte avant un traitement : le contexte d'un thread est toujours utilisable.
	 */
	public void checkState()
	{
	}

	public void verifierContexte()
	{
		checkState();
	}

	/**
	 * Préparation d'un appel interne : il s'exécute dans le traitement en cours, sans entrée propre.
	 */
	public void beginCall()
	{
	}

	public void preparerAppel()
	{
		beginCall();
	}

	/**
	 * @return la pile des traitements en cours, un par ligne, le plus récent en premier
	 */
	public String getPileAppels()
	{
		StringBuilder sb = new StringBuilder();
		for (ContexteBase entree : pile)
		{
			if (entree.description != null)
			{
				sb.append(entree.description).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * @return l'élément dont le traitement est en cours, null s'il n'y en a pas
	 */
	public UIElement getCurrentElement()
	{
		for (ContexteBase entree : pile)
		{
			if (entree.element != null)
			{
				return entree.element;
			}
		}
		return null;
	}

	public UIElement getCurrentUIElement()
	{
		return getCurrentElement();
	}

	public UIElement getUIElement()
	{
		return getCurrentElement();
	}

	public UIElement getCurrentControl()
	{
		return getCurrentElement();
	}

	public UIElement getCurrentUI()
	{
		return getCurrentElement();
	}

	public UIElement getElementCourant()
	{
		return getCurrentElement();
	}

	/**
	 * @return l'objet dont le traitement est en cours (MoiMême)
	 */
	public WDObjet getCurrentObject()
	{
		return getCurrentElement();
	}

	public WDObjet getObjetCourant()
	{
		return getCurrentObject();
	}

	/**
	 * @return la fenêtre de l'élément en cours, à défaut la dernière fenêtre ouverte de l'application
	 */
	public FenetreComponent getCurrentWindow()
	{
		UIElement element = getCurrentElement();
		if (element != null)
		{
			Object fenetre = element.getObjOrParentOfType(FenetreComponent.class);
			if (fenetre != null)
			{
				return (FenetreComponent) fenetre;
			}
		}
		return ApplicationRuntime.getInstance().getCurrentWindow();
	}

	public FenetreComponent getCurrentFenetre()
	{
		return getCurrentWindow();
	}

	public FenetreComponent getFenetreCourante()
	{
		return getCurrentWindow();
	}

	public FenetreComponent getFenetreEnCours()
	{
		return getCurrentWindow();
	}

	public FenetreComponent getFenetreActive()
	{
		return getCurrentWindow();
	}

	/**
	 * @return l'objet de base du code en cours : la fenêtre en cours, à défaut l'objet en cours
	 */
	public WDObjet getBaseObject()
	{
		FenetreComponent fenetre = getCurrentWindow();
		if (fenetre instanceof WDObjet)
		{
			return (WDObjet) fenetre;
		}
		return getCurrentObject();
	}

	/**
	 * @return l'état en cours d'impression, null s'il n'y en a pas
	 */
	public IWDEtat getEtatCourant()
	{
		return etats.isEmpty() ? null : etats.getFirst();
	}

	public IWDEtat getEtatEnCours()
	{
		return getEtatCourant();
	}

	//////////////////////////////////////////////////////////////////////////
	// Projet

	/**
	 * @return l'élément de projet du traitement en cours, null s'il n'y en a pas
	 */
	public HFContextListener getRootElement()
	{
		return getParentElement(null, 0);
	}

	/**
	 * @return l'élément de projet du traitement situé à la profondeur donnée sous le traitement en cours
	 */
	public HFContextListener getParentElement(HFContextListener element, int profondeur)
	{
		int niveau = 0;
		for (ContexteBase entree : pile)
		{
			HFContextListener e = entree.getProjet();
			if (e == null)
			{
				continue;
			}
			if (niveau == profondeur)
			{
				return e;
			}
			niveau++;
		}
		return null;
	}

	/**
	 * @return le projet du traitement en cours, à défaut le projet principal
	 */
	public WDProjet getProjet()
	{
		HFContextListener element = getRootElement();
		WDProjet projet = element != null ? element.getProjet() : null;
		return projet != null ? projet : ApplicationRuntime.getInstance().getMainProject();
	}

	public WDProjet getProject()
	{
		return getProjet();
	}

	public WDProjet getGestionnaireEtats()
	{
		return getProjet();
	}

	public ApplicationRuntime getGestionnaireFenetres()
	{
		return ApplicationRuntime.getInstance();
	}

	public String getProjectName()
	{
		WDProjet projet = getProjet();
		return projet != null ? projet.getNomProjet() : "";
	}

	/**
	 * @return vrai si le projet en cours gère les chaînes en ANSI
	 */
	public boolean isAnsiMode()
	{
		WDProjet projet = getProjet();
		return projet != null && projet.isModeAnsi();
	}

	/**
	 * @return vrai si les chaînes créées doivent être typées selon le contexte (jamais dans ce contexte)
	 */
	public boolean isChaineContexte()
	{
		return false;
	}

	/**
	 * Prépare la recherche des procédures du contexte.
	 */
	public void prepare()
	{
	}

	/**
	 * @return la procédure interne de ce nom visible du traitement en cours ; aucune n'est déclarée dans ce contexte
	 */
	public WDProcedureInterne findProcedure(String nom)
	{
		return null;
	}

	/**
	 * Mise en attente d'un thread par le contexte : ce contexte n'en attend aucun.
	 * @return faux, le thread n'est pas mis en attente
	 */
	public boolean enqueue(int millisecondes, WDThreadWL thread)
	{
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	// Dialogues et callbacks

	/**
	 * @return le titre des boîtes de dialogue : le titre de l'application
	 */
	public String getDialogTitle(int type, boolean avecApplication)
	{
		String titre = ApplicationRuntime.getInstance().getAppTitle();
		return titre != null ? titre : "";
	}

	/**
	 * @return l'icône des boîtes de dialogue (aucune)
	 */
	public String getDialogOwner()
	{
		return "";
	}

	public GestionnaireCallback getCallbackSource()
	{
		if (gestionnaireCallback == null)
		{
			gestionnaireCallback = new GestionnaireCallback();
		}
		return gestionnaireCallback;
	}

	public GestionnaireCallback getCallbackManager()
	{
		return getCallbackSource();
	}

	public GestionnaireCallback getCallbackRegistry()
	{
		return getCallbackSource();
	}

	public GestionnaireCallback getGestionnaireCallback()
	{
		return getCallbackSource();
	}

	//////////////////////////////////////////////////////////////////////////
	// Erreurs

	/**
	 * Mémorise une erreur non fatale dans le traitement en cours.
	 */
	public void setErreur(String message, String infoComplementaire, int code)
	{
		derniereErreur = new ErreurContexte(message, infoComplementaire, code);
		ContexteBase entree = sommet();
		if (entree != null)
		{
			entree.erreur = derniereErreur;
		}
	}
}
