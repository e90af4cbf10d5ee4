package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.WindowContainer;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.jauge.JaugeProgress;
import fr.pcsoft.wdjava.ui.menu.MenuPrincipal;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Fenêtre vue comme un champ conteneur : elle range ses champs dans son gestionnaire de conteneur et installe leurs
 * vues dans la sienne.
 */
public abstract class FenetreChamp extends ChampHost implements FenetreComponent, ChampFilsContainer, WindowContainer
{
	/**
	 * Gestionnaire des champs de la fenêtre.
	 */
	protected final AbstractContainer conteneurManager = new OuterAccessor(this);

	protected String titre = "";
	protected boolean ouverte = false;
	protected boolean affichee = false;
	protected boolean finOuverture = false;
	protected boolean fenetreCree = false;
	protected boolean nightMode = false;
	protected boolean gfi = false;
	protected boolean bloqueTouchEvent = false;
	protected WDObjet valeurRenvoyee = null;
	protected String champPrecedent = "";
	/** La fenêtre est active : créée par son ouverture et pas encore fermée. */
	protected boolean actif = false;
	/** L'ouverture de la fenêtre a commencé (ses champs sont créés). */
	protected boolean ouvertureDemarree = false;
	/** L'ouverture de la fenêtre est terminée (code d'initialisation exécuté). */
	protected boolean ouvertureTerminee = false;
	/** Étapes d'initialisation des champs de la fenêtre à son ouverture. */
	protected final GestionnaireInit gestionnaireInit = new GestionnaireInit(this);

	private final ArrayList<EcouteurFenetre> ecouteursFenetre = new ArrayList<EcouteurFenetre>();
	private ArrayList<WDFenetreInterne> fenetresInternes = null;

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	@Override
	public boolean isChamp()
	{
		return false;
	}

	@Override
	public FenetreComponent getFenetreMere()
	{
		return this;
	}

	/**
	 * La fenêtre de la fenêtre est elle-même.
	 */
	public FenetreChamp getWDFenetreThis()
	{
		return this;
	}

	@Override
	public String getNomFenetre()
	{
		return getName();
	}

	@Override
	public String getTitreFenetre()
	{
		return titre;
	}

	public void setTitre(String titre)
	{
		this.titre = titre != null ? titre : "";
		appliquerTitreFenetre(this.titre);
	}

	protected void appliquerTitreFenetre(String titre)
	{
	}

	@Override
	public String getNomType()
	{
		return "Fenêtre";
	}

	// ---------------------------------------------------------------------------------------------
	// Champs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Création des champs de la fenêtre (code généré).
	 */
	protected void creerChamps()
	{
	}

	/**
	 * Ajoute le champ à la fenêtre sous le nom <code>nom</code>.
	 */
	@Override
	public void ajouter(String nom, UIElement element)
	{
		if (element.getFenetreMere() == null)
		{
			element.setFenetre(this);
		}
		conteneurManager.addChamp(nom, element);
	}

	@Override
	public void onCloneChamp(Champ champ, Champ clone)
	{
		ajouter(clone.getName(), (UIElement) clone);
	}

	@Override
	public AbstractContainer getConteneurManager()
	{
		return conteneurManager;
	}

	/**
	 * Installe la vue du champ dans la vue de la fenêtre.
	 */
	@Override
	public void installerChamp(Champ champ)
	{
		final View vueFenetre = getCompPrincipal();
		if (!(champ instanceof ChampHost) || !(vueFenetre instanceof ViewGroup))
		{
			return;
		}
		final View vueChamp = ((ChampHost) champ).getCompConteneur();
		if (vueChamp != null && vueChamp.getParent() == null)
		{
			((ChampHost) champ).majVue();
			((ViewGroup) vueFenetre).addView(vueChamp);
		}
	}

	@Override
	public UIElement getFils(String nom)
	{
		return conteneurManager.findFils(nom, true);
	}

	@Override
	public UIElement getFils(long id)
	{
		return conteneurManager.findFils(id, true);
	}

	@Override
	public Iterator getLstFils()
	{
		return conteneurManager.getLstFils();
	}

	@Override
	public UIElement getFilsDirect(String nom)
	{
		return conteneurManager.findFils(nom, false);
	}

	@Override
	public void removeObjAPCode(UIElement element)
	{
		conteneurManager.removeObjAPCode(element);
	}

	@Override
	public boolean contains(UIElement element)
	{
		return conteneurManager.contains(element);
	}

	@Override
	public void parcourirChamp(ChampVisitor visiteur, boolean recursif)
	{
		conteneurManager.visitChamps(visiteur, recursif);
	}

	@Override
	public void parcourirObjetAPCode(ChampVisitor visiteur, boolean recursif)
	{
		conteneurManager.visitObjets(visiteur, recursif);
	}

	@Override
	public boolean isNamespace()
	{
		return true;
	}

	@Override
	public boolean isConteneur()
	{
		return true;
	}

	/**
	 * Premier champ navigable de la fenêtre.
	 */
	public ChampHost getPremierChamp()
	{
		final ArrayList<UIElement> ordre = new ArrayList<UIElement>();
		conteneurManager.majOrdreNavigation(ordre);
		for (UIElement element : ordre)
		{
			if (element instanceof ChampHost && ((ChampHost) element).estNavigable(true))
			{
				return (ChampHost) element;
			}
		}
		return null;
	}

	/**
	 * Champ navigable qui suit le champ ayant le focus.
	 */
	public ChampHost getChampNavigableSuivant()
	{
		final ArrayList<UIElement> ordre = new ArrayList<UIElement>();
		conteneurManager.majOrdreNavigation(ordre);
		boolean apresFocus = false;
		for (UIElement element : ordre)
		{
			if (!(element instanceof ChampHost))
			{
				continue;
			}
			final ChampHost champ = (ChampHost) element;
			final View vue = champ.getCompPrincipal();
			if (apresFocus && champ.estNavigable(true))
			{
				return champ;
			}
			if (vue != null && vue.hasFocus())
			{
				apresFocus = true;
			}
		}
		return null;
	}

	/**
	 * Nom du champ qui avait le focus avant le champ en cours.
	 */
	public String getChampPrecedent()
	{
		return champPrecedent;
	}

	@Override
	public void raz(boolean profonde)
	{
		super.raz(profonde);
		conteneurManager.resetChamps(profonde);
	}

	@Override
	public void sauverValeur()
	{
		conteneurManager.saveValues();
	}

	@Override
	public boolean restaurerValeur()
	{
		return conteneurManager.restoreValues();
	}

	@Override
	public void majPlan(int plan)
	{
		this.plan = plan;
		parcourirChamp(new PlanFilter(this, plan), false);
	}

	@Override
	public void setPlan(int plan)
	{
		if (isFenetreCree())
		{
			majPlan(plan);
		}
		else
		{
			this.plan = plan;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Fenêtres internes
	// ---------------------------------------------------------------------------------------------

	public void ajouterFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		if (fenetresInternes == null)
		{
			fenetresInternes = new ArrayList<WDFenetreInterne>();
		}
		if (!fenetresInternes.contains(fenetreInterne))
		{
			fenetresInternes.add(fenetreInterne);
		}
	}

	public void supprimerFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		if (fenetresInternes != null)
		{
			fenetresInternes.remove(fenetreInterne);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Ouverture et fermeture
	// ---------------------------------------------------------------------------------------------

	@Override
	public boolean isFenetreCree()
	{
		return fenetreCree;
	}

	@Override
	public void setFenetreCree(boolean cree)
	{
		fenetreCree = cree;
	}

	/**
	 * Crée les champs de la fenêtre s'ils ne le sont pas encore : une fenêtre qui n'est pas une WDFenetre les crée à
	 * son ouverture.
	 */
	public void checkOuverture()
	{
	}

	@Override
	public boolean estOuverte()
	{
		return ouverte;
	}

	@Override
	public boolean estOuverteEtAffichee()
	{
		return ouverte && affichee;
	}

	@Override
	public boolean getFinOuverture()
	{
		return ouverte && finOuverture;
	}

	/**
	 * Fermeture de la fenêtre : les valeurs persistantes sont sauvées puis les écouteurs sont prévenus.
	 */
	@Override
	public boolean ferme(boolean appelManuel, boolean forcerCreation, WDException exception)
	{
		if (!ouverte)
		{
			return false;
		}
		sauverValeur();
		ouverte = false;
		affichee = false;
		finOuverture = false;
		for (EcouteurFenetre ecouteur : new ArrayList<EcouteurFenetre>(ecouteursFenetre))
		{
			ecouteur.onWindowClosed(this);
		}
		if (fenetresInternes != null)
		{
			fenetresInternes.clear();
		}
		return true;
	}

	/**
	 * Ouverture sans paramètre : la fenêtre est ouverte dans son conteneur et ses écouteurs sont prévenus.
	 */
	public void ouvre(ModeOuverture mode)
	{
		notifierOuverture();
	}

	/**
	 * Ouverture avec paramètres : la fenêtre n'en attend pas, elle est ouverte comme sans paramètre.
	 */
	@Override
	public void ouvre(ModeOuverture mode, WDObjet... parametres)
	{
		ouvre(mode);
	}

	/**
	 * Création de la fenêtre à son ouverture : ses champs sont créés et initialisés s'ils ne le sont pas encore.
	 */
	protected void onCreateWindow()
	{
		if (!fenetreCree)
		{
			creerChamps();
			initialiserObjet();
			fenetreCree = true;
		}
		actif = true;
	}

	/**
	 * Ouverture de la fenêtre proprement dite : elle est affichée.
	 */
	protected void ouvertureFenetre()
	{
		notifierAffichage(true);
	}

	/**
	 * Procédures automatiques de la fenêtre (code généré) lancées à la fin de son ouverture.
	 */
	protected void runAutoProc()
	{
	}

	/**
	 * Signale l'ouverture de la fenêtre à ses écouteurs.
	 */
	protected void notifierOuverture()
	{
		ouverte = true;
		for (EcouteurFenetre ecouteur : new ArrayList<EcouteurFenetre>(ecouteursFenetre))
		{
			ecouteur.onWindowOpened(this);
		}
	}

	/**
	 * Signale l'affichage (ou le masquage) de la fenêtre à ses écouteurs.
	 */
	protected void notifierAffichage(boolean visible)
	{
		affichee = visible;
		for (EcouteurFenetre ecouteur : new ArrayList<EcouteurFenetre>(ecouteursFenetre))
		{
			if (visible)
			{
				ecouteur.onWindowActivated(this);
			}
			else
			{
				ecouteur.onWindowDeactivated(this);
			}
		}
	}

	@Override
	public void ajouterEcouteurFenetre(EcouteurFenetre ecouteur)
	{
		if (!ecouteursFenetre.contains(ecouteur))
		{
			ecouteursFenetre.add(ecouteur);
		}
	}

	@Override
	public void supprimerEcouteurFenetre(EcouteurFenetre ecouteur)
	{
		ecouteursFenetre.remove(ecouteur);
	}

	@Override
	public void afficherPremierPlan()
	{
	}

	@Override
	public WDObjet getValeurRenvoyee()
	{
		return valeurRenvoyee != null ? valeurRenvoyee : new WDChaine("");
	}

	@Override
	public void setValeurRenvoyee(WDObjet valeur)
	{
		valeurRenvoyee = valeur;
	}

	@Override
	public Object getUIComp()
	{
		return getCompPrincipal();
	}

	@Override
	public int getDisplayUnit()
	{
		return displayUnit;
	}

	// ---------------------------------------------------------------------------------------------
	// Apparence
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setNightMode(boolean actif)
	{
		if (nightMode != actif)
		{
			nightMode = actif;
			initStyle();
			for (UIElement element : conteneurManager.getChamps())
			{
				if (element instanceof ChampHost)
				{
					((ChampHost) element).onNightModeChange();
				}
			}
		}
	}

	@Override
	protected boolean isModeNuit()
	{
		return nightMode && !isIgnoreModeNuit();
	}

	public String getNomGabarit()
	{
		return "";
	}

	public boolean isIgnoreModeNuit()
	{
		return false;
	}

	public boolean isMaximisee()
	{
		return true;
	}

	public boolean isAvecBarreDeTitre()
	{
		return true;
	}

	public boolean isHardwareAccelerated()
	{
		return false;
	}

	public boolean getGFI()
	{
		return gfi;
	}

	/**
	 * Grisage des fenêtres inaccessibles. Renvoie l'ancienne valeur.
	 */
	public boolean setGFI(boolean actif)
	{
		final boolean ancien = gfi;
		gfi = actif;
		return ancien;
	}

	public void activerGFI()
	{
		gfi = true;
	}

	public void desactiverGFI()
	{
		gfi = false;
	}

	public void setBloqueTouchEvent(boolean bloque)
	{
		bloqueTouchEvent = bloque;
	}

	@Override
	public boolean isBloqueTouchEvent()
	{
		return bloqueTouchEvent;
	}

	public boolean captureEcran()
	{
		return false;
	}

	public void iconise()
	{
	}

	public void maximise()
	{
	}

	public void restaure()
	{
	}

	/**
	 * Support d'affichage de la fenêtre.
	 */
	public Object getSupport()
	{
		return getUIComp();
	}

	// ---------------------------------------------------------------------------------------------
	// Menu
	// ---------------------------------------------------------------------------------------------

	/**
	 * Menu principal de la fenêtre (null si la fenêtre n'en a pas).
	 */
	protected MenuPrincipal menuPrincipal = null;

	public MenuPrincipal getMenuPrincipal()
	{
		return menuPrincipal;
	}

	/**
	 * Option du menu principal de nom donné, null si la fenêtre n'en a pas.
	 */
	public WDOptionMenu chercherOptionMenu(String nom)
	{
		return menuPrincipal != null ? menuPrincipal.chercherOption(nom) : null;
	}

	// ---------------------------------------------------------------------------------------------
	// Jauge de la fenêtre
	// ---------------------------------------------------------------------------------------------

	public JaugeProgress getProgressBar()
	{
		return null;
	}

	public void afficherJauge(String nomJauge, int positionCourante, int valeurMax)
	{
	}

	public void masquerJauge()
	{
	}

	public void changerCouleurJauge(int couleur)
	{
	}

	@Override
	public void release()
	{
		conteneurManager.releaseChamps();
		ecouteursFenetre.clear();
		if (fenetresInternes != null)
		{
			fenetresInternes.clear();
			fenetresInternes = null;
		}
		super.release();
	}
}
