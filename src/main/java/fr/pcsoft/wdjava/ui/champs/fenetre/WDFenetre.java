package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.ActivityListener2;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarVisibilityControl;
import fr.pcsoft.wdjava.ui.actionbar.WDActionBar;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Fenêtre affichée dans une activité. Le code généré crée ses champs (creerChamps), les initialise et les ajoute
 * (initialiserObjet) ; l'activité de la fenêtre la construit (activity_onCreate) et lui transmet son cycle de vie.
 */
public abstract class WDFenetre extends FenetreChamp implements HFContextListener
{
	/**
	 * Ecouteur de la mesure de la vue de la fenêtre.
	 */
	public interface MeasureListener
	{
		void onMeasured(WDFenetre fenetre);
	}

	/**
	 * Taille modifiable (largeur, hauteur).
	 */
	static final class Taille
	{
		int width;
		int height;

		Taille(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Activité affichant la fenêtre.
	 */
	AppCompatActivity activity = null;

	/**
	 * Taille de conception de la fenêtre et taille englobant ses champs.
	 */
	int designWidth = 0;
	int designHeight = 0;
	int contentWidth = 0;
	int contentHeight = 0;

	Taille lastLayoutSize = null;
	boolean layoutDone = false;
	boolean applyingAnchoring = false;
	boolean pendingSizeChange = false;
	boolean touchBlocked = false;
	MeasureListener measureListener = null;
	ArrayList<FenetreAnchorListener> anchorListeners = null;

	/**
	 * Bouton par défaut (validé par la touche Entrée) et bouton d'abandon (touche retour).
	 */
	ChampHost defaultButton = null;
	ChampHost boutonAbandon = null;

	/**
	 * Barre d'action de la fenêtre.
	 */
	private WDActionBar actionBar = null;

	private FenetreLayout layout = null;
	private View vueRacine = null;
	private boolean initialisee = false;
	private boolean creationEnCours = false;
	private boolean hardwareAccelerated = false;
	private boolean afficheClavierEnOuverture = false;
	private boolean veilleActive = true;
	private boolean copieEcranAutorisee = true;
	private int positionFenetre = 0;
	private int animationFenetre = 0;
	private int couleurBarreSysteme = -16777215;
	private int fondMode = 0;
	private WDObjet[] parametres = new WDObjet[0];
	private final ArrayList<ActivityListener2> ecouteursActivite = new ArrayList<ActivityListener2>();

	// ---------------------------------------------------------------------------------------------
	// Description de la fenêtre (redéfinie par le code généré)
	// ---------------------------------------------------------------------------------------------

	public int getModeBarreSysteme()
	{
		return 1;
	}

	public int getModeActionBar()
	{
		return 0;
	}

	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}

	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	public boolean isAvecAscenseurAuto()
	{
		return false;
	}

	public boolean isGabaritSombre()
	{
		return false;
	}

	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	public boolean isAvecBarreSysteme()
	{
		return getModeBarreSysteme() != 0;
	}

	public boolean isAvecActionBarExt()
	{
		return getModeActionBar() != 0;
	}

	public boolean isMaterialDesign()
	{
		final WDProjet projet = getProjet();
		return projet != null && projet.isActiveThemeMaterialDesign();
	}

	/**
	 * Indique si la fenêtre est affichée avec le jeu de styles sombre.
	 */
	public boolean isDark()
	{
		return isGabaritSombre() || isModeNuit();
	}

	@Override
	public abstract WDProjet getProjet();

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return null;
	}

	@Override
	public HFSessionContext getHFContext()
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés de la fenêtre (code généré)
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setTailleInitiale(int largeur, int hauteur)
	{
		designWidth = versPixels(largeur);
		designHeight = versPixels(hauteur);
		super.setTailleInitiale(largeur, hauteur);
	}

	public void setPositionFenetre(int position)
	{
		positionFenetre = position;
	}

	public void setAnimationFenetre(int animation)
	{
		animationFenetre = animation;
	}

	public void setCouleurBarreSysteme(int couleur)
	{
		couleurBarreSysteme = couleur;
	}

	public void setCopieEcranAutorisee(boolean autorisee)
	{
		copieEcranAutorisee = autorisee;
		if (activity != null)
		{
			if (autorisee)
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
			else
			{
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}

	/**
	 * Image de fond de la fenêtre avec son mode d'affichage.
	 */
	public void setImageFond(String image, int mode, int x, int y)
	{
		setImageFond(image);
		fondMode = mode;
	}

	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		final View vue = vueRacine != null ? vueRacine : layout;
		if (vue != null && couleur != -16777215)
		{
			vue.setBackgroundColor(ColorUtils2.toDisplayColor(couleur));
		}
	}

	@Override
	protected void appliquerTitreFenetre(String titre)
	{
		if (activity != null)
		{
			activity.setTitle(titre);
		}
	}

	public void setAfficheClavierEnOuverture(boolean affiche)
	{
		afficheClavierEnOuverture = affiche;
	}

	// ---------------------------------------------------------------------------------------------
	// Champs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Vue contenant les champs : créée à la demande dans l'activité courante.
	 */
	@Override
	public View getCompPrincipal()
	{
		if (layout == null)
		{
			final Activity activite = activity != null ? activity : ActivityContext.getCurrentActivity();
			if (activite == null)
			{
				return null;
			}
			layout = new FenetreLayout(this, activite);
		}
		return layout;
	}

	/**
	 * Vue racine de la fenêtre : la vue des champs, dans un ascenseur si la fenêtre en a un.
	 */
	@Override
	public View getCompConteneur()
	{
		return vueRacine != null ? vueRacine : getCompPrincipal();
	}

	@Override
	public void ajouter(String nom, UIElement element)
	{
		super.ajouter(nom, element);
		if (element instanceof ChampHost)
		{
			final ChampHost champ = (ChampHost) element;
			contentWidth = Math.max(contentWidth, versPixels(champ._getX() + champ._getLargeur()));
			contentHeight = Math.max(contentHeight, versPixels(champ._getY() + champ._getHauteur()));
		}
	}

	public ChampHost getBoutonAbandon()
	{
		return boutonAbandon;
	}

	/**
	 * Donne le focus au premier champ navigable.
	 */
	public void focusInitial()
	{
		final ChampHost premier = getPremierChamp();
		if (premier != null)
		{
			premier.prendreFocus();
		}
	}

	/**
	 * Ancrage des champs de la fenêtre dont la vue a varié de (dx, dy) pixels.
	 */
	@Override
	public void appliquerAncrage(int dx, int dy, int decalageX, int decalageY, int options)
	{
		conteneurManager.appliquerAncrage(depuisPixels(dx), depuisPixels(dy), decalageX, decalageY, options);
	}

	@Override
	public boolean isAncrageActif()
	{
		return true;
	}

	public boolean isTailleInitialeFixee()
	{
		return !isMaximisee();
	}

	@Override
	public void setTailleUtile(int largeur, int hauteur)
	{
		super.setTailleUtile(largeur, hauteur);
		pendingSizeChange = true;
	}

	/**
	 * Redessine la fenêtre.
	 */
	public void onRedraw()
	{
		if (layout != null)
		{
			layout.invalidate();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Ouverture
	// ---------------------------------------------------------------------------------------------

	/**
	 * Crée et initialise les champs de la fenêtre s'ils ne le sont pas encore.
	 */
	public void checkOuverture()
	{
		if (!fenetreCree && !creationEnCours)
		{
			creationEnCours = true;
			try
			{
				creerChamps();
				initialiserObjet();
				fenetreCree = true;
			}
			finally
			{
				creationEnCours = false;
			}
		}
	}

	public boolean isInitialisee()
	{
		return initialisee;
	}

	@Override
	public void ouvre(ModeOuverture mode)
	{
		ouvre(mode, new WDObjet[0]);
	}

	/**
	 * Ouvre la fenêtre : son activité est démarrée, la fenêtre est construite à sa création.
	 */
	@Override
	public void ouvre(ModeOuverture mode, WDObjet... parametres)
	{
		this.parametres = parametres != null ? parametres : new WDObjet[0];
		final Activity courante = ActivityContext.getCurrentActivity();
		final android.content.Context contexte = courante != null ? courante : ActivityContext.getContext();
		try
		{
			final Intent intent = new Intent(contexte, Class.forName(getClass().getName() + "$WDActiviteFenetre"));
			ActivityContext.startActivity(intent, contexte);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(getNomFenetre(), e);
		}
	}

	/**
	 * Déclaration des globales de la fenêtre (code généré) avec les paramètres d'ouverture.
	 */
	public void declarerGlobale(WDObjet[] parametres)
	{
		declarerGlobale(parametres, 0, 0);
	}

	/**
	 * Vérifie le nombre de paramètres reçus (entre <code>nbMin</code> et <code>nbMax</code> quand ils sont donnés).
	 */
	public void declarerGlobale(WDObjet[] parametres, int nbMin, int nbMax)
	{
		this.parametres = parametres != null ? parametres : new WDObjet[0];
	}

	/**
	 * Traitement d'initialisation de la fenêtre (code généré).
	 */
	@Override
	public void init()
	{
	}

	/**
	 * Ouverture d'un traitement local (procédure locale) : la fenêtre est MoiMême pendant la procédure.
	 */
	public void initExecProcLocale(String nomProcedure)
	{
		WDAppelContexte.getContexte().open(nomProcedure, false, true);
	}

	/**
	 * Fermeture du traitement ouvert par {@link #initExecProcLocale(String)}.
	 */
	public void finExecProcLocale()
	{
		WDAppelContexte.getContexte().close();
	}

	// ---------------------------------------------------------------------------------------------
	// Activité
	// ---------------------------------------------------------------------------------------------

	public AppCompatActivity getActivite()
	{
		return activity;
	}

	@Override
	public Object getUIComp()
	{
		return activity;
	}

	/**
	 * Construction de la fenêtre dans son activité : champs, vue, globales, valeurs persistantes, initialisation
	 * des champs puis de la fenêtre, enfin ouverture.
	 */
	public void activity_onCreate(AppCompatActivity activite, Bundle etat)
	{
		activity = activite;
		ActivityContext.setActivity(activite);
		checkOuverture();
		getCompPrincipal();
		if (layout.getParent() instanceof ViewGroup)
		{
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		if (isAvecAscenseurAuto())
		{
			final ScrollView ascenseur = new ScrollView(activite);
			ascenseur.setFillViewport(true);
			ascenseur.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			vueRacine = ascenseur;
		}
		else
		{
			vueRacine = layout;
		}
		lastLayoutSize = new Taille(designWidth, designHeight);
		activite.setContentView(vueRacine);
		appliquerTitreFenetre(titre);
		setCouleurFond(couleurFond);
		setCopieEcranAutorisee(copieEcranAutorisee);
		setVeilleActive(veilleActive);
		for (ActivityListener2 ecouteur : ecouteursActivite)
		{
			if (activite instanceof WDActivite)
			{
				((WDActivite) activite).getListenerRegistry().ajouterEcouteurActivite(ecouteur);
			}
		}
		ApplicationRuntime.getInstance().addWindow(this);
		declarerGlobale(parametres);
		restaurerValeur();
		conteneurManager.init();
		conteneurManager.finInit();
		// la fenêtre est ouverte pendant son code d'initialisation
		ouverte = true;
		appelPCode(14);
		initialisee = true;
		notifierOuverture();
		finOuverture = true;
		if (afficheClavierEnOuverture)
		{
			UiThreadDispatcher.post(new DeferredUtilsTask(this));
		}
		UiThreadDispatcher.post(new OpenedFenetreNotifier(this));
	}

	/**
	 * Initialisation de la fenêtre (14) : code d'initialisation généré.
	 */
	@Override
	protected WDObjet executerTraitement(int idTraitement)
	{
		if (idTraitement == 14)
		{
			init();
			return null;
		}
		return super.executerTraitement(idTraitement);
	}

	public void activity_onStart(AppCompatActivity activite)
	{
		activity = activite;
	}

	public void activity_onResume(AppCompatActivity activite)
	{
		activity = activite;
		ActivityContext.setActivity(activite);
		notifierAffichage(true);
	}

	public void activity_onPause(AppCompatActivity activite)
	{
		notifierAffichage(false);
	}

	public void activity_onStop(AppCompatActivity activite)
	{
	}

	public void activity_onDestroy(AppCompatActivity activite)
	{
		if (activity == activite)
		{
			activity = null;
			if (vueRacine instanceof ViewGroup && vueRacine != layout)
			{
				((ViewGroup) vueRacine).removeAllViews();
			}
			vueRacine = null;
		}
	}

	public void activity_onNewIntent(AppCompatActivity activite, Intent intent)
	{
	}

	public void activity_onSaveInstanceState(AppCompatActivity activite, Bundle etat)
	{
		sauverValeur();
	}

	public void activity_OnConfigurationChanged(Configuration configuration)
	{
		pendingSizeChange = true;
	}

	public void activity_onLowMemory(AppCompatActivity activite)
	{
	}

	public void activity_onActivityResult(AppCompatActivity activite, int requestCode, int resultCode, Intent data)
	{
	}

	public void activity_onCreateOptionsMenu(AppCompatActivity activite, Menu menu)
	{
		if (menuPrincipal != null)
		{
			menuPrincipal.remplir(menu);
		}
	}

	public void activity_onPrepareOptionsMenu(AppCompatActivity activite, Menu menu)
	{
	}

	public void activity_onOptionsItemSelected(AppCompatActivity activite, MenuItem item)
	{
	}

	/**
	 * Touche retour : bouton d'abandon ou fermeture de la fenêtre.
	 */
	/**
	 * Option du menu principal de numéro donné (à partir de 1), null si elle n'existe pas.
	 */
	public WDOptionMenu chercherOptionMenu(int numero)
	{
		if (menuPrincipal == null || numero < 1 || numero > menuPrincipal.getNbOptions())
		{
			return null;
		}
		return menuPrincipal.getOption(numero - 1);
	}

	/**
	 * Ouvre le menu principal de la fenêtre.
	 */
	public void ouvrirMenuPrincipal()
	{
		if (activity != null)
		{
			activity.openOptionsMenu();
		}
	}

	/**
	 * Barre d'action de la fenêtre (null si la fenêtre n'en a pas).
	 */
	public WDActionBar getActionBar()
	{
		return actionBar;
	}

	public boolean activity_backPressed(KeyEvent evenement)
	{
		new AbandonButtonHandler(this).run();
		return true;
	}

	/**
	 * Traitement des lettres d'appel (raccourcis clavier) : aucune par défaut.
	 */
	public boolean traiterLettreAppel(KeyEvent evenement)
	{
		return false;
	}

	/**
	 * Fermeture : l'activité de la fenêtre est terminée.
	 */
	@Override
	public boolean ferme(boolean appelManuel, boolean forcerCreation, WDException exception)
	{
		if (!super.ferme(appelManuel, forcerCreation, exception))
		{
			return false;
		}
		ApplicationRuntime.getInstance().removeWindow(this);
		// une fenêtre fermée crée de nouveau ses champs à sa prochaine ouverture
		fenetreCree = false;
		if (activity != null && !activity.isFinishing())
		{
			activity.finish();
		}
		return true;
	}

	@Override
	public void afficherPremierPlan()
	{
		if (activity != null)
		{
			final Intent intent = new Intent(activity, activity.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ActivityContext.startActivity(intent, activity);
		}
	}

	public void ajouterEcouteurActivite(ActivityListener2 ecouteur)
	{
		ecouteursActivite.add(ecouteur);
		if (activity instanceof WDActivite)
		{
			((WDActivite) activity).getListenerRegistry().ajouterEcouteurActivite(ecouteur);
		}
	}

	public void supprimerEcouteurActivite(ActivityListener2 ecouteur)
	{
		ecouteursActivite.remove(ecouteur);
		if (activity instanceof WDActivite)
		{
			((WDActivite) activity).getListenerRegistry().supprimerEcouteurActivite(ecouteur);
		}
	}

	public void setHardwareAccelerated()
	{
		hardwareAccelerated = true;
	}

	@Override
	public boolean isHardwareAccelerated()
	{
		return hardwareAccelerated;
	}

	/**
	 * Mise en veille de l'écran autorisée ou non pendant l'affichage de la fenêtre.
	 */
	public void setVeilleActive(boolean active)
	{
		veilleActive = active;
		if (activity != null)
		{
			if (active)
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else
			{
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public void setProgressBarVisible(boolean visible)
	{
		if (activity != null)
		{
			activity.setProgressBarVisibility(visible);
		}
	}

	/**
	 * Affiche ou masque l'indicateur d'activité (sablier réseau) de l'activité courante.
	 */
	public static void setIndeterminateProgressBarVisible(boolean visible)
	{
		final Activity activite = ActivityContext.getCurrentActivity();
		if (activite != null)
		{
			activite.setProgressBarIndeterminateVisibility(visible);
		}
	}

	/**
	 * Demande que le défilement du champ masque ou affiche la barre d'action.
	 */
	public void requestActionBarVisibilityControlOnScroll(ChampHost champ)
	{
		if (champ instanceof ActionBarVisibilityControl && isMasquageAutomatiqueActionBar())
		{
			((ActionBarVisibilityControl) champ).setNestedScrollingEnabled(true);
		}
	}

	@Override
	public void release()
	{
		ecouteursActivite.clear();
		layout = null;
		vueRacine = null;
		activity = null;
		super.release();
	}
}
