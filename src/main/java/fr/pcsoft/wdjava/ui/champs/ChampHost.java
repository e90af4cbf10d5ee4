package fr.pcsoft.wdjava.ui.champs;

import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ChampFocusable;
import fr.pcsoft.wdjava.ui.FocusTarget;
import fr.pcsoft.wdjava.ui.FocusableElement;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Classe de base des champs : un champ enveloppe une vue Android (son composant principal, placé dans un
 * composant conteneur), a une position, une taille, un état, des couleurs, une fenêtre mère et des traitements.
 */
public abstract class ChampHost extends FocusableElement implements Champ, ChampComponent, FocusTarget, ChampFocusable, View.OnTouchListener
{
	/**
	 * Options d'ancrage (bits : 0 haut, 1 hauteur, 2 gauche, 3 largeur, ...).
	 */
	public int anchorFlags = 0;

	/**
	 * Taux d'ancrage (en millièmes) : déplacement horizontal, vertical, largeur, hauteur.
	 */
	protected int tauxAncrageX = 1000;
	protected int tauxAncrageY = 1000;
	protected int tauxAncrageLargeur = 1000;
	protected int tauxAncrageHauteur = 1000;
	protected int optionsAncrage = 0;

	/**
	 * Cadres extérieur et intérieur du champ.
	 */
	public Cadre cadreExterieur = null;
	public Cadre cadreInterne = null;

	protected boolean persistant = false;

	/**
	 * Fenêtre prévenue des modifications du champ (traitement de modification de la fenêtre).
	 */
	public FenetreComponent linkedElement = null;

	protected long quid = 0L;
	protected String checksum = "";
	protected int typeChamp = 0;
	protected int plan = 0;
	protected int altitude = 0;
	protected int numTab = -1;
	protected boolean navigable = true;
	protected int lettreAppel = 65535;
	protected int curseurSouris = 0;
	protected int cadrageHorizontal = 0;
	protected int cadrageVertical = 0;
	protected int ellipse = 0;
	protected int tauxParallaxeX = 0;
	protected int tauxParallaxeY = 0;
	protected int animationType = 0;
	protected int animationCourbe = 0;
	protected int animationDuree = 0;
	protected boolean presenceLibelle = true;
	/** Les marqueurs de raccourci '&' sont retirés du libellé affiché. */
	protected boolean avecTransformationLibelle = true;
	protected boolean menuContextuelSysteme = false;
	protected boolean modifie = false;
	protected int largeurUtile = 0;
	protected int hauteurUtile = 0;
	protected int flags = 0;
	protected int displayUnit = 0;

	/**
	 * Super-champ contenant le champ.
	 */
	protected ChampHost superChamp = null;

	/**
	 * Dernier évènement tactile reçu par le champ.
	 */
	protected MotionEvent lastMotionEvent = null;

	private ArrayList<ChampListener> champListeners = null;
	private boolean initialise = false;
	private boolean ecouteurModification = false;

	// ---------------------------------------------------------------------------------------------
	// Composants
	// ---------------------------------------------------------------------------------------------

	/**
	 * Vue principale du champ (celle qui reçoit la saisie).
	 */
	public View getCompPrincipal()
	{
		return null;
	}

	/**
	 * Vue englobant le champ, placée dans le conteneur de la fenêtre.
	 */
	public View getCompConteneur()
	{
		return getCompPrincipal();
	}

	private TextView vueLibelle = null;

	/**
	 * Vue du libellé du champ, créée à la demande.
	 */
	public TextView getCompLibelle()
	{
		if (vueLibelle == null && ActivityContext.getCurrentActivity() != null)
		{
			vueLibelle = new TextView(ActivityContext.getCurrentActivity());
			vueLibelle.setText(libelle);
		}
		return vueLibelle;
	}

	@Override
	public void setLibelle(String libelle)
	{
		super.setLibelle(libelle);
		if (vueLibelle != null)
		{
			vueLibelle.setText(this.libelle);
		}
	}

	/**
	 * Vue qui défile (pour les champs à ascenseur).
	 */
	public View getScrollableView()
	{
		return getCompPrincipal();
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	public int getTypeChamp()
	{
		return typeChamp;
	}

	public void setType(int type)
	{
		typeChamp = type;
	}

	@Override
	public long getQUID()
	{
		return quid;
	}

	public void setQuid(long quid)
	{
		this.quid = quid;
	}

	@Override
	public String getChecksum()
	{
		return checksum;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public int getFlags()
	{
		return flags;
	}

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		linkedElement = fenetre != this ? fenetre : null;
	}

	@Override
	public void terminerInitialisation()
	{
		initialise = true;
		appliquerVisibilite(visible);
		if (etat != 0)
		{
			applyState(etat);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Position et taille
	// ---------------------------------------------------------------------------------------------

	public int _getX()
	{
		return x;
	}

	public int _getY()
	{
		return y;
	}

	/**
	 * Position dans le conteneur direct (identique à la position pour un champ de fenêtre).
	 */
	public int _getLocalX()
	{
		return x;
	}

	public int _getLocalY()
	{
		return y;
	}

	public int _getLargeur()
	{
		return largeur;
	}

	public int _getHauteur()
	{
		return hauteur;
	}

	public int _getLargeurInitiale()
	{
		return largeurInitiale;
	}

	public int _getHauteurInitiale()
	{
		return hauteurInitiale;
	}

	public int _getLargeurMin()
	{
		return largeurMin;
	}

	public int _getHauteurMin()
	{
		return hauteurMin;
	}

	public int _getLargeurMax()
	{
		return largeurMax;
	}

	public int _getHauteurMax()
	{
		return hauteurMax;
	}

	public int _getLargeurUtile()
	{
		return largeurUtile > 0 ? largeurUtile : largeur;
	}

	public int _getHauteurUtile()
	{
		return hauteurUtile > 0 ? hauteurUtile : hauteur;
	}

	public int _getNumTab()
	{
		return numTab;
	}

	public void setPositionInitiale(int x, int y)
	{
		xInitial = x;
		yInitial = y;
		setPositionChamp(x, y, 0);
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		largeurInitiale = largeur;
		hauteurInitiale = hauteur;
		setTailleChamp(largeur, hauteur, 0);
	}

	public void setTailleMin(int largeur, int hauteur)
	{
		largeurMin = largeur;
		hauteurMin = hauteur;
	}

	public void setTailleMax(int largeur, int hauteur)
	{
		largeurMax = largeur;
		hauteurMax = hauteur;
	}

	public void setTailleUtile(int largeur, int hauteur)
	{
		largeurUtile = largeur;
		hauteurUtile = hauteur;
	}

	/**
	 * Déplace le champ. Renvoie vrai si la position a changé.
	 */
	public boolean setPositionChamp(int x, int y, int unite)
	{
		if (this.x == x && this.y == y)
		{
			return false;
		}
		final int ancienX = this.x;
		final int ancienY = this.y;
		this.x = x;
		this.y = y;
		final View vue = getCompConteneur();
		if (vue != null)
		{
			final ViewGroup.LayoutParams params = vue.getLayoutParams();
			if (params instanceof CellLayoutParams)
			{
				((CellLayoutParams) params).x = versPixels(x);
				((CellLayoutParams) params).y = versPixels(y);
				vue.setLayoutParams(params);
			}
			else if (params == null)
			{
				vue.setLayoutParams(new CellLayoutParams(versPixels(x), versPixels(y), versPixels(largeur), versPixels(hauteur)));
			}
		}
		if (champListeners != null)
		{
			for (ChampListener ecouteur : new ArrayList<ChampListener>(champListeners))
			{
				ecouteur.onPositionChanged(this, ancienX, ancienY, unite);
			}
		}
		return true;
	}

	/**
	 * Redimensionne le champ (bornée par la taille min et max). Renvoie vrai si la taille a changé.
	 */
	public boolean setTailleChamp(int largeur, int hauteur, int unite)
	{
		largeur = Math.max(largeurMin, Math.min(largeurMax, largeur));
		hauteur = Math.max(hauteurMin, Math.min(hauteurMax, hauteur));
		if (this.largeur == largeur && this.hauteur == hauteur)
		{
			return false;
		}
		final int ancienneLargeur = this.largeur;
		final int ancienneHauteur = this.hauteur;
		this.largeur = largeur;
		this.hauteur = hauteur;
		final View vue = getCompConteneur();
		if (vue != null)
		{
			final ViewGroup.LayoutParams params = vue.getLayoutParams();
			if (params != null)
			{
				params.width = versPixels(largeur);
				params.height = versPixels(hauteur);
				vue.setLayoutParams(params);
			}
			else
			{
				vue.setLayoutParams(new CellLayoutParams(versPixels(x), versPixels(y), versPixels(largeur), versPixels(hauteur)));
			}
		}
		if (champListeners != null)
		{
			for (ChampListener ecouteur : new ArrayList<ChampListener>(champListeners))
			{
				ecouteur.onSizeChanged(this, ancienneLargeur, ancienneHauteur, unite);
			}
		}
		return true;
	}

	/**
	 * Conversion d'une dimension de conception (pixels indépendants de la densité) en pixels écran.
	 */
	public static int versPixels(int valeur)
	{
		if (valeur <= 0 || valeur >= Integer.MAX_VALUE / 4)
		{
			return valeur;
		}
		return ScreenUnits.toDefaultPixels(valeur, ScreenUnits.UNIT_DENSITY);
	}

	/**
	 * Conversion de pixels écran en dimension de conception.
	 */
	public static int depuisPixels(int pixels)
	{
		final float densite = Resources.getSystem().getDisplayMetrics().density;
		return densite > 0 ? Math.round(pixels / densite) : pixels;
	}

	/**
	 * Applique la position et la taille du champ à sa vue conteneur.
	 */
	public void majVue()
	{
		final View vue = getCompConteneur();
		if (vue != null)
		{
			vue.setLayoutParams(new CellLayoutParams(versPixels(x), versPixels(y), versPixels(largeur), versPixels(hauteur)));
		}
	}

	@Override
	public void setX(int x)
	{
		setPositionChamp(x, this.y, 0);
	}

	@Override
	public void setY(int y)
	{
		setPositionChamp(this.x, y, 0);
	}

	@Override
	public void setLargeur(int largeur)
	{
		setTailleChamp(largeur, this.hauteur, 0);
	}

	@Override
	public void setHauteur(int hauteur)
	{
		setTailleChamp(this.largeur, hauteur, 0);
	}

	/**
	 * Position du champ dans la fenêtre.
	 */
	public void getLocationInWindow(int[] position)
	{
		final View vue = getCompConteneur();
		if (vue != null)
		{
			vue.getLocationInWindow(position);
		}
		else
		{
			position[0] = x;
			position[1] = y;
		}
	}

	/**
	 * Unité d'affichage du champ (0 : pixels écran, 1 : pixels logiques).
	 */
	public int getDisplayUnit()
	{
		final FenetreComponent fenetreMere = getFenetreMere();
		return fenetreMere != null && fenetreMere != this ? fenetreMere.getDisplayUnit() : displayUnit;
	}

	public int getDisplayUnitWL()
	{
		return getDisplayUnit();
	}

	public int getScrollPosition(boolean vertical)
	{
		final View vue = getScrollableView();
		if (vue == null)
		{
			return 0;
		}
		return vertical ? vue.getScrollY() : vue.getScrollX();
	}

	/**
	 * Adapte la taille du champ à son contenu.
	 */
	public void wrapSizeToContent()
	{
		setTailleChamp(computePreferredWidth(), computePreferredHeight(), 0);
	}

	/**
	 * Indique si les évènements tactiles sont bloqués (par la fenêtre du champ).
	 */
	public boolean isBloqueTouchEvent()
	{
		final FenetreComponent fenetreMere = getFenetreMere();
		return fenetreMere instanceof ChampHost && fenetreMere != this && ((ChampHost) fenetreMere).isBloqueTouchEvent();
	}

	/**
	 * Indique si le champ est affiché en mode nuit.
	 */
	public boolean isNightMode()
	{
		return isModeNuit();
	}

	/**
	 * Fait défiler la vue du champ à la position donnée. Renvoie la position atteinte.
	 */
	public int setScrollPosition(boolean vertical, int position)
	{
		final View vue = getScrollableView();
		if (vue == null)
		{
			return 0;
		}
		if (vertical)
		{
			vue.scrollTo(vue.getScrollX(), position);
			return vue.getScrollY();
		}
		vue.scrollTo(position, vue.getScrollY());
		return vue.getScrollX();
	}

	/**
	 * Validation de la saisie du champ (aucune par défaut).
	 */
	public ChampValidationState getInputValidator()
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Ancrage
	// ---------------------------------------------------------------------------------------------

	public void setAncrageInitial(int options, int tauxX, int tauxY, int tauxLargeur, int tauxHauteur, int optionsSupplementaires)
	{
		anchorFlags = options;
		tauxAncrageX = tauxX;
		tauxAncrageY = tauxY;
		tauxAncrageLargeur = tauxLargeur;
		tauxAncrageHauteur = tauxHauteur;
		optionsAncrage = optionsSupplementaires;
	}

	@Override
	public int getAnchorOptions()
	{
		return optionsAncrage;
	}

	public void setAncrageAuContenu(int options)
	{
		optionsAncrage |= options;
	}

	public boolean isAncrageActif()
	{
		return anchorFlags != 0;
	}

	/**
	 * Applique l'ancrage du champ pour un conteneur passé de la taille d'origine à la taille actuelle. Avec l'option
	 * 2, la variation est comptée depuis la taille initiale du conteneur, sinon depuis le dernier ancrage.
	 */
	public void ancrer(int largeurOrigine, int hauteurOrigine, int largeurActuelle, int hauteurActuelle, int options)
	{
		int dx = largeurActuelle - largeurOrigine;
		int dy = hauteurActuelle - hauteurOrigine;
		if ((options & 2) != 0)
		{
			dx -= ancrageDx;
			dy -= ancrageDy;
		}
		appliquerAncrage(dx, dy, 0, 0, options);
	}

	/**
	 * Décalage cumulé appliqué par l'ancrage depuis la taille initiale du conteneur.
	 */
	private int ancrageDx = 0;
	private int ancrageDy = 0;

	/**
	 * Applique un décalage d'ancrage : le conteneur a varié de (dx, dy). Le bit 0 ancre la position verticale,
	 * le bit 1 la hauteur, le bit 2 ancre horizontalement en proportion de la largeur du conteneur et le bit 3
	 * la largeur, selon les taux d'ancrage (en millièmes).
	 */
	public void appliquerAncrage(int dx, int dy, int decalageX, int decalageY, int options)
	{
		if (anchorFlags == 0 || (dx == 0 && dy == 0))
		{
			return;
		}
		ancrageDx += dx;
		ancrageDy += dy;
		int nouveauX = xInitial;
		int nouveauY = yInitial;
		int nouvelleLargeur = largeurInitiale;
		int nouvelleHauteur = hauteurInitiale;
		if ((anchorFlags & 4) != 0)
		{
			final int largeurConteneur = getLargeurConteneurInitiale();
			if (largeurConteneur > 0)
			{
				nouveauX = xInitial + Math.round((float) xInitial * ancrageDx / largeurConteneur);
				nouvelleLargeur = largeurInitiale + Math.round((float) largeurInitiale * ancrageDx / largeurConteneur);
			}
		}
		if ((anchorFlags & 1) != 0)
		{
			nouveauY += ancrageDy * tauxAncrageY / 1000;
		}
		if ((anchorFlags & 8) != 0)
		{
			nouvelleLargeur += ancrageDx * tauxAncrageLargeur / 1000;
		}
		if ((anchorFlags & 2) != 0)
		{
			nouvelleHauteur += ancrageDy * tauxAncrageHauteur / 1000;
		}
		setPositionChamp(nouveauX, nouveauY, 0);
		setTailleChamp(nouvelleLargeur, nouvelleHauteur, 0);
	}

	/**
	 * Largeur initiale du conteneur du champ (champ père ou fenêtre).
	 */
	private int getLargeurConteneurInitiale()
	{
		if (getPere() instanceof ChampHost)
		{
			return ((ChampHost) getPere())._getLargeurInitiale();
		}
		final FenetreComponent fenetreMere = getFenetreMere();
		return fenetreMere instanceof ChampHost && fenetreMere != this ? ((ChampHost) fenetreMere)._getLargeurInitiale() : 0;
	}

	public boolean canHandleWidthAnchoredToContentChildren()
	{
		return false;
	}

	public boolean canHandleHeightAnchoredToContentChildren()
	{
		return false;
	}

	/**
	 * Variation de largeur du conteneur pour que le champ atteigne sa largeur préférée.
	 */
	public int computeRequiredParentSizeChangeToReachPreferredWidth(boolean vertical)
	{
		return 0;
	}

	public int computeRequiredParentSizeChangeToReachPreferredHeight(boolean horizontal)
	{
		return 0;
	}

	/**
	 * Ajustement de la largeur demandé par un fils : renvoie la variation accordée.
	 */
	public int adjustChildWidthChange(ChampHost fils, int variation)
	{
		return 0;
	}

	public int adjustChildHeightChange(ChampHost fils, int variation)
	{
		return 0;
	}

	public boolean isSplitter()
	{
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Plan, parallaxe, animation
	// ---------------------------------------------------------------------------------------------

	public void setPlan(int plan)
	{
		this.plan = plan;
	}

	/**
	 * Affichage du plan courant de la fenêtre : le champ n'est visible que dans son plan (0 : tous les plans).
	 */
	public void majPlan(int planCourant)
	{
		final View vue = getCompConteneur();
		if (vue != null && plan != 0)
		{
			vue.setVisibility(plan == planCourant && _isVisible() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Indique si les deux champs sont affichés dans un même plan.
	 */
	public boolean checkCommonPlans(ChampHost autre)
	{
		return plan == 0 || autre.plan == 0 || plan == autre.plan;
	}

	public void setAltitude(int altitude)
	{
		this.altitude = altitude;
	}

	public int getAltitude()
	{
		return altitude;
	}

	public void setTauxParallaxe(int tauxX, int tauxY)
	{
		tauxParallaxeX = tauxX;
		tauxParallaxeY = tauxY;
	}

	public void doParallax(int decalageX, int decalageY)
	{
		final View vue = getCompConteneur();
		if (vue != null && (tauxParallaxeX != 0 || tauxParallaxeY != 0))
		{
			vue.setTranslationX(decalageX * tauxParallaxeX / 100f);
			vue.setTranslationY(decalageY * tauxParallaxeY / 100f);
		}
	}

	protected void setParamAnimationChamp(int type, int courbe, int duree)
	{
		animationType = type;
		animationCourbe = courbe;
		animationDuree = duree;
	}

	/**
	 * Anime la propriété <code>propriete</code> de <code>debut</code> à <code>fin</code>.
	 */
	public void jouerAnimation(String propriete, int debut, int fin, int duree)
	{
		final View vue = getCompConteneur();
		if (vue != null)
		{
			vue.animate().setDuration(duree).start();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Visibilité et état
	// ---------------------------------------------------------------------------------------------

	/**
	 * Indique si la vue du champ est affichée à l'écran.
	 */
	public boolean isAffiche()
	{
		final View vue = getCompConteneur();
		return vue != null && vue.isShown();
	}

	public boolean _isVisible()
	{
		return visible;
	}

	/**
	 * Visibilité effective : le champ et tous ses conteneurs sont visibles.
	 */
	public boolean isVisibleExt()
	{
		if (!visible)
		{
			return false;
		}
		final ChampFilsContainer conteneur = getPere();
		return !(conteneur instanceof ChampHost) || ((ChampHost) conteneur).isVisibleExt();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (this.visible != visible)
		{
			super.setVisible(visible);
			appliquerVisibilite(visible);
			if (champListeners != null)
			{
				for (ChampListener ecouteur : new ArrayList<ChampListener>(champListeners))
				{
					ecouteur.onVisibilityChanged(this, visible);
				}
			}
		}
	}

	/**
	 * Affiche ou masque la vue du champ sans changer sa visibilité WLangage (ex : disposition sans cellule visible) ;
	 * avecNotification prévient aussi les écouteurs du champ.
	 */
	public void setVisibleInternal(boolean visible, boolean avecNotification)
	{
		appliquerVisibilite(visible);
		if (avecNotification && champListeners != null)
		{
			for (ChampListener ecouteur : new ArrayList<ChampListener>(champListeners))
			{
				ecouteur.onVisibilityChanged(this, visible);
			}
		}
	}

	/**
	 * Décale les champs frères placés après le champ (à droite de dx, en dessous de dy) pour faire la place de son
	 * changement de taille.
	 */
	public void makeRoom(int dx, int dy)
	{
		final ChampFilsContainer pere = getPere();
		if (pere instanceof UIElement && (dx != 0 || dy != 0))
		{
			((UIElement) pere).parcourirChamp(new ShiftFieldsCallback(this, dy, _getLocalY(), _getHauteur(), dx, _getLocalX(), _getLargeur()), false);
		}
	}

	public void appliquerVisibilite(boolean visible)
	{
		final View vue = getCompConteneur();
		if (vue != null)
		{
			vue.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setEtat(int etat)
	{
		if (this.etat != etat)
		{
			super.setEtat(etat);
			applyState(etat);
		}
	}

	@Override
	public void setEtatInitial(int etatInitial)
	{
		super.setEtatInitial(etatInitial);
	}

	/**
	 * Application de l'état (0 actif, 1 grisé, 4 inactif, ...) aux composants du champ.
	 */
	protected void applyState(int etat)
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setEnabled(etat == 0);
		}
	}

	public void setModifie(boolean modifie)
	{
		this.modifie = modifie;
	}

	// ---------------------------------------------------------------------------------------------
	// Couleurs et cadres
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setCouleur(int couleur)
	{
		super.setCouleur(couleur);
		appliquerCouleur(couleur);
	}

	@Override
	public void setCouleurFond(int couleurFond)
	{
		super.setCouleurFond(couleurFond);
		if (couleurFond == -1)
		{
			appliquerCouleurFondTransparent();
		}
		else
		{
			appliquerCouleurFond(couleurFond);
		}
	}

	protected void appliquerCouleur(int couleur)
	{
	}

	protected void appliquerCouleurFond(int couleur)
	{
		final View vue = getCompPrincipal();
		if (vue != null && couleur != -16777215)
		{
			vue.setBackgroundColor(fr.pcsoft.wdjava.ui.color.ColorUtils2.toDisplayColor(couleur));
		}
	}

	protected void appliquerCouleurFondTransparent()
	{
		appliquerTransparent();
	}

	protected void appliquerTransparent()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setBackgroundColor(0);
		}
	}

	public Cadre getCadreExterieur()
	{
		return cadreExterieur;
	}

	public void setCadreExterieur(Cadre cadre)
	{
		cadreExterieur = cadre;
		appliquerCadreExterieur(cadre);
	}

	/**
	 * Cadre extérieur avec ses marges (gauche, haut, droite, bas).
	 */
	public void setCadreExterieur(Cadre cadre, int margeGauche, int margeHaut, int margeDroite, int margeBas)
	{
		setCadreExterieur(cadre);
	}

	public void setCadreInterne(Cadre cadre)
	{
		cadreInterne = cadre;
		appliquerCadreInterne(cadre);
	}

	protected void appliquerCadreExterieur(Cadre cadre)
	{
		final View vue = getCompConteneur();
		if (vue != null && cadre != null)
		{
			ViewUtils.applyBackground(vue, cadre);
		}
	}

	protected void appliquerCadreInterne(Cadre cadre)
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Style
	// ---------------------------------------------------------------------------------------------

	/**
	 * Application du style courant : style sombre (mode nuit) ou style normal.
	 */
	public void initStyle()
	{
		appliquerStyle(isModeNuit());
	}

	/**
	 * Style du champ (code généré) : <code>styleSombre</code> choisit le jeu de styles sombre.
	 */
	public void appliquerStyle(boolean styleSombre)
	{
	}

	public void onNightModeChange()
	{
		initStyle();
	}

	/**
	 * Indique si la fenêtre mère est affichée en mode nuit.
	 */
	protected boolean isModeNuit()
	{
		final FenetreComponent fenetreMere = getFenetreMere();
		return fenetreMere instanceof fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre && fenetreMere != this && ((fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre) fenetreMere).isDark();
	}

	public void repeindreChamp()
	{
		final View vue = getCompConteneur();
		if (vue != null)
		{
			vue.invalidate();
		}
	}

	public WDEntier4 getCadrageHorizontal()
	{
		return new WDEntier4(cadrageHorizontal);
	}

	public WDEntier4 getCadrageVertical()
	{
		return new WDEntier4(cadrageVertical);
	}

	public WDEntier4 getEllipse()
	{
		return new WDEntier4(ellipse);
	}

	public void setCadrageHorizontal(int cadrage)
	{
		cadrageHorizontal = cadrage;
	}

	public void setCadrageVertical(int cadrage)
	{
		cadrageVertical = cadrage;
	}

	public void setEllipse(int ellipse)
	{
		this.ellipse = ellipse;
	}

	protected void setPresenceLibelle(boolean presence)
	{
		presenceLibelle = presence;
	}

	public void setCurseurSouris(int curseur)
	{
		curseurSouris = curseur;
	}

	/**
	 * Note du champ (titre et texte).
	 */
	public void setNote(String titre, String note)
	{
		setNote(note);
	}

	public void setMenuContextuelSysteme()
	{
		menuContextuelSysteme = true;
	}

	public void creerMenuContextuel(ContextMenu menu)
	{
	}

	public void showContextMenu()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.showContextMenu();
		}
	}

	public void setLettreAppel(int lettre)
	{
		lettreAppel = lettre;
	}

	protected void setPersistant(boolean persistant)
	{
		this.persistant = persistant;
	}

	public boolean isPersistant()
	{
		return persistant;
	}

	// ---------------------------------------------------------------------------------------------
	// Focus et navigation
	// ---------------------------------------------------------------------------------------------

	public void setNumTab(int numTab)
	{
		this.numTab = numTab;
	}

	public int getOrdreNavigation()
	{
		return numTab;
	}

	public void setOrdreNavigation(int ordre)
	{
		numTab = ordre;
	}

	/**
	 * Ajoute le champ à la liste d'ordre de navigation.
	 */
	public void majOrdreNavigation(ArrayList<UIElement> ordre)
	{
		if (!ordre.contains(this))
		{
			ordre.add(this);
		}
	}

	public void setNavigable(boolean navigable)
	{
		this.navigable = navigable;
	}

	/**
	 * Indique si le champ peut recevoir le focus par navigation.
	 */
	public boolean estNavigable(boolean ouNavigationSaisie)
	{
		return navigable && isChampFocusable() && isVisibleExt() && etat == 0;
	}

	public boolean isChampFocusable()
	{
		return true;
	}

	@Override
	public void prendreFocus()
	{
		super.prendreFocus();
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.requestFocus();
		}
	}

	/**
	 * Donne le focus au champ navigable suivant.
	 */
	public void transfererFocus()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			final View suivante = vue.focusSearch(View.FOCUS_FORWARD);
			if (suivante != null)
			{
				suivante.requestFocus();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Ecouteurs et traitements
	// ---------------------------------------------------------------------------------------------

	public void addChampListener(ChampListener ecouteur)
	{
		if (champListeners == null)
		{
			champListeners = new ArrayList<ChampListener>();
		}
		if (!champListeners.contains(ecouteur))
		{
			champListeners.add(ecouteur);
		}
	}

	public void removeChampLister(ChampListener ecouteur)
	{
		if (champListeners != null)
		{
			champListeners.remove(ecouteur);
		}
	}

	/**
	 * Signale la modification du champ à ses écouteurs puis exécute le traitement de modification.
	 */
	public void onModifChamp()
	{
		modifie = true;
		if (champListeners != null)
		{
			for (ChampListener ecouteur : new ArrayList<ChampListener>(champListeners))
			{
				ecouteur.onModification(this);
			}
		}
		if (ecouteurModification)
		{
			appelPCode(17);
		}
	}

	public void activerEcouteurFocus()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setOnFocusChangeListener(new HierarchyOwner(this));
		}
	}

	/**
	 * Changement de focus d'un champ de la hiérarchie (le champ ou l'un de ses fils) : les conteneurs sont prévenus.
	 */
	public void onFocusChangedInHierarchy(ChampHost champ, boolean aLeFocus)
	{
		if (getPere() instanceof ChampHost)
		{
			((ChampHost) getPere()).onFocusChangedInHierarchy(champ, aLeFocus);
		}
	}

	public void activerEcouteurModification()
	{
		ecouteurModification = true;
	}

	public void activerEcouteurClic()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					appelPCode(18);
				}
			});
		}
	}

	protected void activerEcouteurTouch()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setOnTouchListener(this);
		}
	}

	/**
	 * Evènement tactile reçu par le champ : il est conservé pour les fonctions de position de la souris.
	 */
	@Override
	public boolean onTouch(View vue, MotionEvent evenement)
	{
		lastMotionEvent = evenement;
		return false;
	}

	/**
	 * Active l'appui long sur le champ (menu contextuel du champ).
	 */
	public void activerEcouteurLongPress()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.setLongClickable(true);
		}
	}

	/**
	 * Active la détection des gestes sur le champ.
	 */
	public void activerDetectionGeste()
	{
		activerEcouteurTouch();
	}

	/**
	 * Indique si le traitement <code>idTraitement</code> est vide : le code généré ne redéfinit pas la méthode
	 * du traitement.
	 */
	public boolean isTraitementVide(int idTraitement)
	{
		final String methode;
		switch (idTraitement)
		{
			case 14:
				methode = "init";
				break;
			case 15:
				methode = "entreeChamp";
				break;
			case 16:
				methode = "sortieChamp";
				break;
			case 17:
				methode = "modification";
				break;
			case 19:
				methode = "selectionLigne";
				break;
			default:
				return false;
		}
		try
		{
			return getClass().getMethod(methode).getDeclaringClass() == ChampHost.class;
		}
		catch (NoSuchMethodException e)
		{
			return true;
		}
	}

	public WDObjet appelPCode_TLM(int idTraitement, int origine)
	{
		return appelPCode(idTraitement);
	}

	/**
	 * Traitements communs des champs : initialisation (14), entrée (15), sortie (16), modification (17),
	 * sélection (19).
	 */
	@Override
	protected WDObjet executerTraitement(int idTraitement)
	{
		switch (idTraitement)
		{
			case 14:
				init();
				break;
			case 15:
				entreeChamp();
				break;
			case 16:
				sortieChamp();
				break;
			case 17:
				modification();
				break;
			case 19:
				selectionLigne();
				break;
			default:
				return super.executerTraitement(idTraitement);
		}
		return null;
	}

	/**
	 * Traitement d'initialisation du champ (code généré).
	 */
	public void init()
	{
	}

	/**
	 * Traitement d'entrée dans le champ (code généré).
	 */
	public void entreeChamp()
	{
	}

	/**
	 * Traitement de sortie du champ (code généré).
	 */
	public void sortieChamp()
	{
	}

	/**
	 * Traitement de modification du champ (code généré).
	 */
	public void modification()
	{
	}

	/**
	 * Traitement de sélection d'une ligne (code généré).
	 */
	public void selectionLigne()
	{
	}

	public MotionEvent getLastMotionEvent()
	{
		return lastMotionEvent;
	}

	public int getSourisPosX()
	{
		return lastMotionEvent != null ? (int) lastMotionEvent.getX() : -1;
	}

	public int getSourisPosY()
	{
		return lastMotionEvent != null ? (int) lastMotionEvent.getY() : -1;
	}

	// ---------------------------------------------------------------------------------------------
	// Zones répétées, clones, super-champ
	// ---------------------------------------------------------------------------------------------

	public boolean isSauverValeurEnFinEditionZR()
	{
		return false;
	}

	public boolean isChampEditableDansZR()
	{
		return false;
	}

	/**
	 * Propriété valorisée par un attribut automatique de zone répétée.
	 */
	public EWDPropriete getProprietePourAttributAuto()
	{
		return EWDPropriete.PROP_VALEUR;
	}

	/**
	 * Clone du champ pour une zone répétée : le champ lui-même sans duplication de vue.
	 */
	public ChampHost cloneChampForZR(boolean avecVue, boolean avecValeur)
	{
		return this;
	}

	/**
	 * Clonage du champ (ChampClone) : non disponible pour ce champ.
	 */
	public UIElement clonerChamp(String nomSource, int decalage, int numero)
	{
		return null;
	}

	/**
	 * Champ édité pour une cellule (le champ lui-même par défaut).
	 */
	public ChampHost getCloneForEdition()
	{
		return this;
	}

	/**
	 * Champ source dont ce champ est un clone (le champ lui-même par défaut).
	 */
	public ChampHost getChampSourceClone()
	{
		return this;
	}

	/**
	 * Attributs de zone répétée du champ (aucun pour un champ hors zone répétée ou table).
	 */
	private ArrayList<ChampAttribut> attributs = null;

	public Iterator getIterateurAttributs()
	{
		return attributs != null ? attributs.iterator() : Collections.emptyList().iterator();
	}

	public void ajouterAttribut(ChampAttribut attribut)
	{
		if (attributs == null)
		{
			attributs = new ArrayList<ChampAttribut>();
		}
		attributs.add(attribut);
	}

	/**
	 * Premier attribut du champ associé à la propriété, null si aucun.
	 */
	public ChampAttribut getAttribut(EWDPropriete propriete)
	{
		if (attributs != null)
		{
			for (ChampAttribut attribut : attributs)
			{
				if (attribut.getProprieteAssocie() == propriete)
				{
					return attribut;
				}
			}
		}
		return null;
	}

	public ChampAttribut getPremierAttribut()
	{
		return attributs != null && !attributs.isEmpty() ? attributs.get(0) : null;
	}

	/**
	 * Valeur d'une propriété du champ (comme ..Propriété en WLangage).
	 */
	public WDObjet getValeurPropriete(EWDPropriete propriete)
	{
		return getProp(propriete);
	}

	public void affecterPropriete(EWDPropriete propriete, WDObjet valeur)
	{
		setProp(propriete, valeur);
	}

	/**
	 * Colonne de table dont le champ affiche les cellules (null pour un champ de fenêtre).
	 */
	public ColumnApi getTableColumn()
	{
		return null;
	}

	public void setSuperChamp(ChampHost superChamp)
	{
		this.superChamp = superChamp;
	}

	public boolean isChangementAgencementEnCours()
	{
		return false;
	}

	/**
	 * Remise à zéro du champ (RAZ).
	 */
	public void raz(boolean profonde)
	{
		modifie = false;
	}

	public void screenToSource(String parametre)
	{
	}

	public void sourceToScreen(String parametre)
	{
	}

	/**
	 * Activation / désactivation des fonctionnalités automatiques (FAA).
	 */
	public void activeFAA(int faa)
	{
		flags |= faa;
	}

	public void desactiveFAA(int faa)
	{
		flags &= ~faa;
	}

	public boolean isFAAActive(int faa)
	{
		return (flags & faa) == faa && (faaDesactiveesTousChamps & faa) == 0;
	}

	/**
	 * FAA désactivées pour tous les champs (FAADésactive sans champ).
	 */
	private static int faaDesactiveesTousChamps = 0;

	public static void activeFAATousChamps(int faa)
	{
		faaDesactiveesTousChamps &= ~faa;
	}

	public static void desactiveFAATousChamps(int faa)
	{
		faaDesactiveesTousChamps |= faa;
	}

	/**
	 * Mise à jour de l'interface après modification de données (UI WL).
	 */
	public void updateUI_WL(WDObjet... parametres)
	{
		repeindreChamp();
	}

	// ---------------------------------------------------------------------------------------------
	// Conteneur, défilement, taille préférée
	// ---------------------------------------------------------------------------------------------

	/**
	 * Initialisation différée, après l'initialisation de la fenêtre.
	 */
	protected void postInit()
	{
	}

	/**
	 * Fin de l'initialisation de la fenêtre.
	 */
	public void finInit()
	{
	}

	/**
	 * Nombre d'occurrences du champ.
	 */
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(1);
	}

	/**
	 * Indique si le champ peut défiler dans la direction (dx, dy).
	 */
	protected boolean canScroll(int dx, int dy)
	{
		final View vue = getScrollableView();
		return vue != null && (dx != 0 && vue.canScrollHorizontally(dx) || dy != 0 && vue.canScrollVertically(dy));
	}

	/**
	 * Indique si le champ intercepte les évènements tactiles pour défiler.
	 */
	protected boolean isInterceptTouchEventForScroll()
	{
		return false;
	}

	/**
	 * Adapte la taille du champ à la variation de taille d'un fils.
	 */
	protected void adaptSizeFromChildSizeChange(int variationLargeur, int variationHauteur)
	{
		setTailleChamp(largeur + variationLargeur, hauteur + variationHauteur, 0);
	}

	protected int computePreferredWidth()
	{
		return largeur;
	}

	protected int computePreferredHeight()
	{
		return hauteur;
	}

	/**
	 * Visibilité avec ou sans animation.
	 */
	public void appliquerVisibilite(boolean visible, boolean animation)
	{
		appliquerVisibilite(visible);
	}

	public WDEntier4 getLargeurUtile()
	{
		return new WDEntier4(_getLargeurUtile());
	}

	public void setLargeurUtile(int largeur)
	{
		setTailleUtile(largeur, hauteurUtile);
	}

	public WDEntier4 getHauteurUtile()
	{
		return new WDEntier4(_getHauteurUtile());
	}

	public void setHauteurUtile(int hauteur)
	{
		setTailleUtile(largeurUtile, hauteur);
	}

	protected boolean scrollAuDoigt = false;
	protected int imageEtat = 1;
	protected int imageFondEtat = 1;
	protected int styleFond = 0;
	protected int margeInterCellules = 0;
	protected String clicDroit = "";

	public WDObjet getScrollAuDoigt()
	{
		return new fr.pcsoft.wdjava.core.types.WDBooleen(scrollAuDoigt);
	}

	public void setScrollAuDoigt(boolean scrollAuDoigt)
	{
		this.scrollAuDoigt = scrollAuDoigt;
	}

	public WDEntier4 getImageEtat()
	{
		return new WDEntier4(imageEtat);
	}

	public void setImageEtat(int imageEtat)
	{
		this.imageEtat = imageEtat;
	}

	public WDEntier4 getImageFondEtat()
	{
		return new WDEntier4(imageFondEtat);
	}

	public void setImageFondEtat(int imageFondEtat)
	{
		this.imageFondEtat = imageFondEtat;
	}

	public void setStyleFond(int styleFond)
	{
		this.styleFond = styleFond;
	}

	public WDObjet getMargeInterCellules()
	{
		return new WDEntier4(margeInterCellules);
	}

	public void setMargeInterCellules(int marge)
	{
		margeInterCellules = marge;
	}

	public WDChaine getClicDroit()
	{
		return new WDChaine(clicDroit);
	}

	public void setClicDroit(String traitement)
	{
		clicDroit = traitement != null ? traitement : "";
	}

	public boolean isBouton()
	{
		return false;
	}

	public boolean isCalendrier()
	{
		return false;
	}

	/**
	 * Mode test (champ publicité).
	 */
	public fr.pcsoft.wdjava.core.types.WDBooleen getModeTest()
	{
		return new fr.pcsoft.wdjava.core.types.WDBooleen(false);
	}

	/**
	 * Publicité chargée (champ publicité).
	 */
	public fr.pcsoft.wdjava.core.types.WDBooleen getPubliciteChargee()
	{
		return new fr.pcsoft.wdjava.core.types.WDBooleen(false);
	}

	@Override
	public WDEntier4 getEtat()
	{
		return new WDEntier4(_getEtat());
	}

	@Override
	public void release()
	{
		if (champListeners != null)
		{
			champListeners.clear();
			champListeners = null;
		}
		attributs = null;
		final View vue = getCompConteneur();
		if (vue != null && vue.getParent() instanceof ViewGroup)
		{
			((ViewGroup) vue.getParent()).removeView(vue);
		}
		cadreExterieur = null;
		cadreInterne = null;
		lastMotionEvent = null;
		vueLibelle = null;
		super.release();
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés de saisie et de liaison (relayées par les colonnes de table)
	// ---------------------------------------------------------------------------------------------

	private java.util.HashMap<String, Object> proprietesSaisie = null;

	private Object getProprieteSaisie(String nom)
	{
		return proprietesSaisie != null ? proprietesSaisie.get(nom) : null;
	}

	private void setProprieteSaisie(String nom, Object valeur)
	{
		if (proprietesSaisie == null)
		{
			proprietesSaisie = new java.util.HashMap<String, Object>();
		}
		proprietesSaisie.put(nom, valeur);
	}

	public void setMasqueSaisie(WDObjet masque)
	{
		setProprieteSaisie("MasqueSaisie", masque);
	}

	public void setMasqueAffichage(WDObjet masque)
	{
		setProprieteSaisie("MasqueAffichage", masque);
	}

	public WDEntier4 getCurseur()
	{
		final Object valeur = getProprieteSaisie("Curseur");
		return new WDEntier4(valeur != null ? (Integer) valeur : 0);
	}

	public void setCurseur(int valeur)
	{
		setProprieteSaisie("Curseur", valeur);
	}

	public WDEntier4 getFinCurseur()
	{
		final Object valeur = getProprieteSaisie("FinCurseur");
		return new WDEntier4(valeur != null ? (Integer) valeur : 0);
	}

	public void setFinCurseur(int valeur)
	{
		setProprieteSaisie("FinCurseur", valeur);
	}

	public WDChaine getCurseurSouris()
	{
		final Object valeur = getProprieteSaisie("CurseurSouris");
		return new WDChaine(valeur != null ? valeur.toString() : "");
	}

	public void setCurseurSouris(String curseur)
	{
		setProprieteSaisie("CurseurSouris", curseur);
	}

	/**
	 * Saisie masquée (mot de passe) : faux sauf pour un champ de saisie mot de passe.
	 */
	public WDObjet getMotDePasse()
	{
		return new fr.pcsoft.wdjava.core.types.WDBooleen(false);
	}

	public void setVerifieOrthographe(boolean verifie)
	{
		setProprieteSaisie("VerifieOrthographe", verifie);
	}

	public void setTaille(int taille)
	{
		setProprieteSaisie("Taille", taille);
	}

	public void setLiaisonVariable(String variable)
	{
		setProprieteSaisie("LiaisonVariable", variable);
	}

	/**
	 * Liaison du champ à une rubrique de fichier (null sans liaison).
	 */
	public fr.pcsoft.wdjava.core.binding.DataBinding getLiaisonDataBinding()
	{
		return (fr.pcsoft.wdjava.core.binding.DataBinding) getProprieteSaisie("LiaisonDataBinding");
	}

	public WDChaine getPropLiaisonFichier()
	{
		final Object valeur = getProprieteSaisie("PropLiaisonFichier");
		return new WDChaine(valeur != null ? valeur.toString() : "");
	}

	/**
	 * Liaison par programmation : "Fichier.Rubrique".
	 */
	public void setPropLiaisonFichier(String liaison)
	{
		final int point = liaison != null ? liaison.indexOf('.') : -1;
		if (point > 0)
		{
			setLiaisonFichier(liaison.substring(0, point), liaison.substring(point + 1));
		}
		else
		{
			setProprieteSaisie("LiaisonDataBinding", null);
			setProprieteSaisie("PropLiaisonFichier", liaison != null ? liaison : "");
		}
	}

	public void setLiaisonFichier(String fichier, String rubrique)
	{
		setProprieteSaisie("LiaisonDataBinding", new fr.pcsoft.wdjava.database.hf.liaison.HFDataBinding(fichier, rubrique));
		setProprieteSaisie("PropLiaisonFichier", fichier + "." + rubrique);
	}

	/**
	 * Liaison à une rubrique d'un fichier relié (la rubrique est lue dans le fichier de la table).
	 */
	public void setLiaisonFichier(String fichier, String rubrique, String indiceY, String indiceX, String table)
	{
		setLiaisonFichier(fichier, rubrique);
	}

	/**
	 * Liaison à une rubrique d'un fichier relié par une clé (liaison de type "table de liaison").
	 */
	public void setLiaisonFichier(String fichier, String rubrique, String indiceY, String indiceX, String table, String index1, String index2, String cle)
	{
		setLiaisonFichier(fichier, rubrique);
	}
}
