package fr.pcsoft.wdjava.ui.champs.superchamp;

import android.view.View;
import android.widget.HorizontalScrollView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.zml.ChampZoneMultiligne;
import fr.pcsoft.wdjava.ui.gesture.TouchListener;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.ScrollableHorizontal;
import fr.pcsoft.wdjava.ui.scroll.ScrollableView;
import fr.pcsoft.wdjava.ui.scroll.ViewContainer;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarVisibilityControl;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Implémentation du composant SUPERCHAMP permettant de contenir d'autre champs.<br>
 */
public class WDSuperChamp extends AbstractSuperChamp implements ViewContainer, ActionBarVisibilityControl, ChampListener {

    /**
     * Vue contenant tous les champs.
     */
    private ScrollRow contentView = null;

    /**
     * Vue de défilement au sein duquel on place contentView
     * et qui abrite la gestion de défilement du superchamp.
     */
    ScrollContainer scrollContainer;

    public boolean isScrollable() {
        View scrollContainerView = scrollContainer.getChildAt(0);
        if (scrollContainerView instanceof HorizontalScrollView) {
            HorizontalScrollView hScrollView = (HorizontalScrollView) scrollContainerView;
            scrollContainerView = hScrollView.getChildAt(0);
            if (scrollContainerView != null && scrollContainerView.getWidth() > hScrollView.getWidth()) {
                return true;
            }
        }
        return (scrollContainerView != null && scrollContainerView.getHeight() > scrollContainer.getHeight());
    }

    private final boolean isSizeChangedFromInitial() {
        return (_getLargeurInitiale() != largeurUtile || _getHauteurInitiale() != hauteurUtile);
    }

    @Override
    public void setTailleUtile(int largeurUtile, int hauteurUtile) {
        super.setTailleUtile(largeurUtile, hauteurUtile);
        /* On ne déclenche le traitement que si on
         * re-dimensionne où on effectue une prise en compte de la dimension de travail initialement
         * pour ce contenu */
        if (isSizeChangedFromInitial()) {
            // Le champ est redimenssionné : on recale la vue de gestion de la zone de d´fileement.
            ViewUtils.placeInPanel(this.scrollContainer, this.contentView, this.largeurUtile, _getLargeur(), true);
            UiThreadUtils.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    modifPositionAscenseur();
                }
            });
            if (isFenetreCree()) {
                // Mise à jour de la taille de la vue contenant les champs enfants.
                updateContentSize();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initConteneurManager() {
        this.conteneurManager = new SuperChampManager(this);
    }

    public WDSuperChamp() {
        super();
        this.contentView = new SuperChampContentView(this, ActivityContext.getCurrentActivity());
        // Création de la vue contenant le défilement avec comme contenu, la vue dont la taille dépendra que des enfants contenus.
        this.scrollContainer = new ScrollContainer(ActivityContext.getCurrentActivity());
        this.scrollContainer.setOnScrollListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getScrollableView() {
        return this.scrollContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (scrollContainer != null) {
            scrollContainer.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public void adapterHauteurPourZML(ChampZoneMultiligne zml, int hauteur) {
        if (hauteur <= hauteurUtile) {
            hauteur = Math.max(hauteur, _getHauteur());
        }

        if (hauteur != hauteurUtile) {
            // On redimensionne le champ en fonction de la taille du champ zml.
            hauteurUtile = hauteur;
            updateContentSize();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getCompPrincipal() {
        return this.contentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getCompConteneur() {
        return this.scrollContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isInterceptTouchEventForScroll() {
        return (super.isInterceptTouchEventForScroll() || (this._getEtat() == 0 && isScrollable()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int _getLargeurUtile() {
        return this.largeurUtile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int _getHauteurUtile() {
        return this.hauteurUtile;
    }

    @Override
    public void release() {
        super.release();
        this.contentView = null;
        this.scrollContainer = null;
    }

    @Override
    public boolean setTailleChamp(int largeur, int hauteur, int unite) {
        boolean isLargeurHauteurModifiee = super.setTailleChamp(largeur, hauteur, unite);
        if (isLargeurHauteurModifiee) {
            updateContentSize();
        }
        return isLargeurHauteurModifiee;
    }

    @Override
    protected WDObjet executerTraitement(int iNumAppel) {
        switch (iNumAppel) {
            // Traitement de modification de la position de l'ascenseur.
            case 238:
                modifPositionAscenseur();
                break;

            default:
                return super.executerTraitement(iNumAppel);
        }

        return null;
    }

    protected void modifPositionAscenseur() {

    }


    @Override
    protected boolean canScroll(int dx, int dy) {
        if (!super.canScroll(dx, dy)) {
            // On détermine si le défilement vertical ou horizontal.
            if (Math.abs(dx) > Math.abs(dy)) {
                // ***************************************************************************************
                // *                                                                                     *
                // *                              DÃ©filement horizontal                                 *
                // *                                                                                     *
                // ***************************************************************************************

                // On vérifie si le conteneur de défilement a des enfants capables de d´filer horizontal.
                View childView = scrollContainer.getChildAt(0);
                if (childView instanceof ScrollableHorizontal && ((ScrollableHorizontal) childView).canScrollHorizontally(dx)) {
                    childView.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }

            // ***************************************************************************************
            // *                                                                                     *
            // *                              DÃ©filement vertical                                   *
            // *                                                                                     *
            // ***************************************************************************************
            return scrollContainer.canScrollVertically(dy);
        }
        return true;
    }

    @Override
    public boolean isActionBarVisiblityControlEnabled() {
        return scrollContainer != null && scrollContainer.isNestedScrollingEnabled();
    }

    @Override
    public void setHideActionBarOnScrollGestureDetector(TouchListener listener) {
        if (scrollContainer != null) {
            scrollContainer.setGestureDetector(listener);
        }
    }

    @Override
    public void ajouter(String nom, UIElement vObjet) {
        super.ajouter(nom, vObjet);
        if (vObjet instanceof ChampHost) {
            ((ChampHost) vObjet).addChampListener(this);
        }
    }

    @Override
    public boolean canHandleHeightAnchoredToContentChildren() {
        return BitOps.isBitSet(optionsAncrage, 7);
    }

    @Override
    public boolean canHandleWidthAnchoredToContentChildren() {
        return BitOps.isBitSet(optionsAncrage, 8);
    }

    @Override
    public void installerChamp(Champ champ) {
        ChampHost champHost = (ChampHost) champ;


        // On récurère le composant principal du champ.
        View fieldComponent = champHost.getCompConteneur();

        // On ajoute la composant dans le conteneur.
        contentView.addView(fieldComponent);
    }

    @Override
    public void terminerInitialisation() {
        super.terminerInitialisation();
        updateContentSize();
        ((WDFenetre) fenetreMere).requestActionBarVisibilityControlOnScroll(this);
    }

    private final void updateContentSize() {
        int totalWidth;
        int totalHeight;
        if (isSizeChangedFromInitial()) {
            ViewUtils.placeInPanel(this.scrollContainer, this.contentView, this.largeurUtile, _getLargeur(), true);
            totalWidth = Math.max(largeurUtile, _getLargeur());
            totalHeight = Math.max(hauteurUtile, _getHauteur());
        } else {
            totalWidth = _getLargeur();
            totalHeight = _getHauteur();
        }
        ViewUtils.setSize(this.contentView, totalWidth, totalHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onModification(ChampComponent champView) {
    }

    @Override
    public void onVisibilityChanged(ChampComponent champView, boolean visible) {
    }

    @Override
    public void onPositionChanged(ChampComponent champView, int newX, int newY, int unitType) {
    }

    @Override
    public void onSizeChanged(ChampComponent champView, int newWidth, int newHeight, int unitType) {
    }

    @Override
    public boolean onPreferredSizeChanged(ChampComponent champView, int newPrefWidth, int newPrefHeight) {
        if (isReleased()) {
            return false;
        }
        wrapSizeToContent();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollChanged(ScrollableView scollableView, int dx, int dy, boolean changedByScroller) {
        conteneurManager.majDefilement(dx, dy);
        if (!changedByScroller) {
            appelPCode(238);
        }
    }


    @Override
    public boolean isChampFocusable() {
        return false;
    }

    @Override
    protected int computePreferredHeight() {
        // La hauteur préférenciel est déterminé par le fait d'avoir un espacement de hauteurReference entre
        // le contenu le plus bas de la surface et la bordure.
        int prefHeight = hauteurReference + ViewUtils.getMaxRequiredHeight(conteneurManager.getChamps(), true);

        int hMax = _getHauteurMax();
        // On vérifie que la hauteur préférentiel est inférieur à la hauteur maximum autorisé.
        if (prefHeight > hMax) {
            prefHeight = hMax;
        }

        // Puis enfin on vérifie que la hauteur préférentiel est supérieur à la hauteur minimale autorisé.
        int hMin = _getHauteurMin();
        if (prefHeight < hMin) {
            prefHeight = hMin;
        }

        return prefHeight;
    }

    @Override
    protected void adaptSizeFromChildSizeChange(int newWidth, int newHeight) {
        setTailleUtile(_getLargeurUtile() + newWidth, _getHauteurUtile() + newHeight);
        appliquerAncrage(newWidth, newHeight, 0, 0, 0);
    }

    @Override
    protected int computePreferredWidth() {
        // La largeur préférenciel est déterminé par le fait d'avoir un espacement de largeurReference entre
        // le contenu le plus à droite de la surface et la bordure de droite.
        int prefWidth = largeurReference + ViewUtils.getMaxRequiredWidth(conteneurManager.getChamps(), true);

        int wMax = _getLargeurMax();
        // On vérifie que la largeur préférentiel est inférieur à la largeur maximum autorisé.
        if (prefWidth > wMax) {
            prefWidth = wMax;
        }

        // Puis enfin on vérifie que la largeur préférentiel est supérieur à la largeur minimale autorisé.
        int wMin = _getLargeurMin();
        if (prefWidth < wMin) {
            prefWidth = wMin;
        }

        return prefWidth;
    }

    @Override
    protected void appliquerTransparent() {

    }

    @Override
    protected void appliquerCouleur(int couleur) {
    }

}
