/*
 * One tab page. It owns a TabPanel holding its child fields and forwards label, visibility, state
 * and image changes to the tab control's TabContainer whenever the page has an index (indice >=
 * 0). getPositionVolet derives the page's offsets from the container's alignment, tab height and
 * size mode.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

/**
 * Contient toutes les caractéristiques d'un volet d'onglet.
 */
public class WDVoletOnglet extends VoletOnglet {

    private ScrollRow panel = null;

    public Drawable getDrawable() {
        // A drawable is loaded on every call; null when no image is set.
        return !StringUtils.isEmpty(image) ? BitmapLoader.loadDrawable(image) : null;
    }

    public void setLibelle(String libelle) {
        super.setLibelle(libelle);
        if (indice >= 0) {
            ((TabContainer) onglet.getCompPrincipal()).setTabLabel(this.libelle, indice);
        }
    }

    public void setVisible(boolean b) {
        // Also runs for an unchanged value while the window is not yet created, so the container
        // still receives the initial visibility.
        if (visible != b || !onglet.isFenetreCree()) {

            if (b) {
                // A tab in state 4 cannot be shown; asking to show it stores false.
                if (etat == 4) {
                    b = false;
                }
            }
            visible = b;
            if (indice >= 0) {
                ((TabContainer) onglet.getCompPrincipal()).setTabVisible(visible, indice);
            }
        }
    }

    protected void applyState(int etat) {
        if (indice >= 0) {
            ((TabContainer) onglet.getCompPrincipal()).setTabState(etat, indice);
        }
    }

    /**
     * Constructeur par défaut.
     */
    public WDVoletOnglet() {
        panel = new TabPanel(this, ActivityContext.getCurrentActivity());
    }

    /**
     * @return view contenu
     */
    public ViewGroup getPanel() {
        return panel;
    }

    public void ajouterFils(String nomNouveauFils, ChampHost nouveauFils) {
        super.ajouterFils(nomNouveauFils, nouveauFils);
        // The child's container view goes into this panel, which is what isChampDuVolet tests
        // through the parent.
        panel.addView(nouveauFils.getCompConteneur());
    }

    protected boolean isGroupable() {
        return false;
    }

    public int[] getPositionVolet() {
        TabContainer layoutOnglet = (TabContainer) onglet.getCompPrincipal();

        int t = 0, l = 0, r;
        // Example: tabs at top with tabSize 65 and SIZE_MODE_NONE give {0, 65}; any other size
        // mode gives {0, 0}; a centred layout always gives {0, 0}.
        if (layoutOnglet.getAlign() != TabContainer.ALIGN_CENTER) {
            t = layoutOnglet.getTabSize();
        }
        r = layoutOnglet.getSizeMode() == TabContainer.SIZE_MODE_NONE ? t : 0;
        return new int[]{l, r};
    }

    protected void appliquerImageVolet(String image) {
        if (indice >= 0) {
            ((TabContainer) onglet.getCompPrincipal()).setTabDrawable(this);
        }
    }

    public boolean isChampDuVolet(ChampHost champ) {
        return champ.getCompConteneur().getParent() == getPanel();
    }

    @Override
    public void release() {
        super.release();
        // The panel reference is dropped only after the base release has run.
        panel = null;
    }

}
