package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;

/**
 * Fenêtre interne : fenêtre dont les champs sont affichés dans une autre fenêtre (la fenêtre hôte).
 */
public abstract class WDFenetreInterne extends FenetreChamp implements InternalWindow, fr.pcsoft.wdjava.ui.pulltorefresh.RefreshHeaderContent
{
	/**
	 * Préfixe des classes générées des fenêtres internes.
	 */
	private static final String PREFIXE_CLASSE = "GWDFI";

	/**
	 * Fenêtre contenant la fenêtre interne.
	 */
	protected FenetreComponent fenetreHote = null;

	private ScrollRow vue = null;
	private boolean autoAnchoring = false;
	private boolean ancrageHorizontal = false;
	private final ArrayList<RuptureCellView> ecouteurs = new ArrayList<RuptureCellView>();
	private boolean chargee = false;

	/**
	 * Charge la fenêtre interne <code>nom</code> dans la fenêtre <code>fenetreHote</code> : la classe générée de la
	 * fenêtre interne est instanciée, ses champs créés et initialisés, ses globales déclarées.
	 *
	 * @return la fenêtre interne ou null si elle n'existe pas
	 */
	public static WDFenetreInterne load(String nom, FenetreComponent fenetreHote, WDObjet[] parametres)
	{
		final String paquet = fenetreHote != null ? fenetreHote.getClass().getPackage().getName() : "";
		final WDFenetreInterne fenetreInterne;
		try
		{
			fenetreInterne = (WDFenetreInterne) Class.forName(paquet + "." + PREFIXE_CLASSE + nom).newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
		catch (ClassCastException e)
		{
			return null;
		}
		fenetreInterne.fenetreHote = fenetreHote;
		fenetreInterne.creerChamps();
		fenetreInterne.initialiserObjet();
		fenetreInterne.fenetreCree = true;
		fenetreInterne.execDeclarationGlobales(parametres != null ? parametres : new WDObjet[0]);
		fenetreInterne.notifierOuverture();
		fenetreInterne.chargee = true;
		for (RuptureCellView ecouteur : new ArrayList<RuptureCellView>(fenetreInterne.ecouteurs))
		{
			ecouteur.onLoad(fenetreInterne);
		}
		return fenetreInterne;
	}

	@Override
	public View getCompPrincipal()
	{
		if (vue == null && ActivityContext.getCurrentActivity() != null)
		{
			vue = new ScrollRow(ActivityContext.getCurrentActivity());
		}
		return vue;
	}

	/**
	 * Déclaration des globales de la fenêtre interne (code généré) avec ses paramètres.
	 */
	public void declarerGlobale(WDObjet[] parametres)
	{
	}

	public void execDeclarationGlobales(WDObjet... parametres)
	{
		declarerGlobale(parametres);
	}

	/**
	 * Traitement d'initialisation de la fenêtre interne puis de ses champs.
	 */
	public void execPCodeInitialisation()
	{
		appelPCode(14);
		conteneurManager.init();
		finOuverture = true;
		for (RuptureCellView ecouteur : new ArrayList<RuptureCellView>(ecouteurs))
		{
			ecouteur.onFinInit(this);
		}
	}

	/**
	 * Exécute une procédure de la fenêtre interne.
	 */
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		try
		{
			return ReflectionUtils.invoquerMethode(this, nomMethode, parametres);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * Ancrage automatique de la fenêtre interne à la taille de son conteneur.
	 */
	public void setAutoAnchoring(boolean actif, boolean horizontal)
	{
		autoAnchoring = actif;
		ancrageHorizontal = horizontal;
	}

	@Override
	public void appliquerAncrage(int dx, int dy, int decalageX, int decalageY, int options)
	{
		conteneurManager.appliquerAncrage(dx, dy, decalageX, decalageY, options);
	}

	/**
	 * Taille demandée par la fenêtre interne (sa taille initiale).
	 */
	public int getRequestedWidth()
	{
		return _getLargeurInitiale();
	}

	public int getRequestedHeight()
	{
		return _getHauteurInitiale();
	}

	@Override
	public void updateUI_WL()
	{
		repeindreChamp();
	}

	@Override
	public boolean isLoaded()
	{
		return chargee;
	}

	@Override
	public void addListener(RuptureCellView ecouteur)
	{
		if (!ecouteurs.contains(ecouteur))
		{
			ecouteurs.add(ecouteur);
		}
	}

	@Override
	public void removeListener(RuptureCellView ecouteur)
	{
		ecouteurs.remove(ecouteur);
	}

	/**
	 * Une fenêtre interne n'est pas ouverte seule : elle est chargée dans sa fenêtre hôte.
	 */
	@Override
	public void ouvre(ModeOuverture mode, WDObjet... parametres)
	{
	}

	@Override
	public void ouvre(ModeOuverture mode)
	{
	}

	@Override
	public boolean ferme(boolean appelManuel, boolean forcerCreation, WDException exception)
	{
		return super.ferme(appelManuel, forcerCreation, exception);
	}

	@Override
	public void release()
	{
		for (RuptureCellView ecouteur : new ArrayList<RuptureCellView>(ecouteurs))
		{
			ecouteur.onRelease(this);
		}
		ecouteurs.clear();
		if (fenetreHote instanceof FenetreChamp)
		{
			((FenetreChamp) fenetreHote).supprimerFenetreInterne(this);
		}
		fenetreHote = null;
		vue = null;
		super.release();
	}
}
