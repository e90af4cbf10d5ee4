/*
 * Shows tab panels one at a time in a ViewFlipper, with an optional TabStrip above or below it.
 * The constructor creates the flipper. buildLayout must run after the tab list is set; outside the
 * centred layout it adds every panel and the strip. selectTab changes the flipper's displayed
 * child and notifies the selection listeners, the strip among them, which then restyles its
 * labels. The selected index is read straight from the flipper, so a panel's position in the
 * flipper is its tab index.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.Iterator;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Implémentation d'onglets basée sur un flipper qui gère l'affichage du contenu.
 */
public class FlipperTabContainer extends TabContainer {
    private ViewFlipper flipper;

    /**
     * @see TabContainer#buildLayout()
     */
    public void buildLayout() {
        // With ALIGN_CENTER only the flipper is added, filling the container, and no tab strip is
        // built.
        if ((flags & ALIGN_CENTER) != 0) {
            addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } else {

            // on crée le layout et on lui assigne les barres d'onglet
            TabStrip tabs = new TabStrip(ActivityContext.getCurrentActivity(), this);
            // The strip registers itself as a selection listener of this container in its
            // constructor, so later selectTab calls restyle its labels.
            tabs.rebuildTabs();
            //on cherche tous les volets d'un onglet
            Iterator<WDVoletOnglet> iterator = this.tabs.iterator();
            while (iterator.hasNext()) {
                // Panels are added in list order, hidden tabs included, so a flipper child index
                // equals the tab index used by selectTab and getSelectedIndex.
                flipper.addView(iterator.next().getPanel());
            }

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // A weight of 1 gives the flipper all the height the strip leaves free in this
            // vertical layout.
            ll.weight = 1.0f;
            addView(flipper, ll);

            // SIZE_MODE_HALF places the strip after the flipper, at the bottom; otherwise
            // inserting at index 0 puts it on top.
            if ((flags & SIZE_MODE_HALF) > 0) {
                addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            } else {
                addView(tabs, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }

        }

    }

    /**
     * @see android.view.View#View(Context)
     */
    public FlipperTabContainer(Context context) {
        super(context);
        flipper = new ViewFlipper(context);
    }

    /**
     * {@inheritDoc }
     */
    public void selectTab(int index, boolean selfAnim) {
        // Reselecting the current tab does nothing, so listeners fire only on a real change;
        // selfAnim has no effect in this implementation.
        if (index != getSelectedIndex()) {
            flipper.setDisplayedChild(index);
            if (selectionListeners != null && !selectionListeners.isEmpty()) {
                for (VoletSelectionListener listener : selectionListeners) {
                    listener.onSelectionVolet(index);
                }
            }

        }
    }

    /**
     * {@inheritDoc }
     */
    public int getSelectedIndex() {
        return flipper.getDisplayedChild();
    }

}
