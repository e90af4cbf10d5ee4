/*
 * Horizontally scrollable row of TabLabel views, one per tab in the owner's list, held in an inner
 * LinearLayout. It registers as the owner's first selection listener, so each selection change
 * restyles the labels and posts a ScrollToTabRunnable that centres the selected label. At most one
 * such scroll is pending; it is cancelled on rebuild and release, removed on detach and posted
 * again on attach. A click on a label asks the owner to select that tab when its state is 0. The
 * strip height is fixed to the owner's tab size.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Barre d'onglets défilante horizontalement.
 */
public class TabStrip extends HorizontalScrollView implements OnClickListener,
        VoletSelectionListener {

    /**
     * Child i is the label of tab i, hidden tabs included, which is what lets tab indices address
     * labels directly.
     */
    private LinearLayout tabContainer;

    TabContainer owner;
    /**
     * Set by onMeasure to 90% of the available width when more than one label is visible,
     * otherwise -1.
     */
    int overflowWidth = -1;
    /**
     * The scroll that has been posted but has not yet run; ScrollToTabRunnable clears it when it
     * runs.
     */
    Runnable pendingScroll;

    public TabStrip(Context context, TabContainer owner) {
        super(context);
        this.owner = owner;
        // Index 0 puts the strip ahead of any listener already registered.
        this.owner.addSelectionListener(this, 0);

        tabContainer = new LinearLayout(context);
        setHorizontalScrollBarEnabled(false);
        // A wrap-content width lets the row grow past the view and scroll; fillViewport, set in
        // onMeasure, stretches it when it is narrower, and the zero-width, weight-1 labels then
        // share that width.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setFillViewport(true);
        int tabCount = tabContainer.getChildCount();
        // on ne compte que les onglets visibles
        for (int i = tabCount - 1; i >= 0; i--) {
            if (tabContainer.getChildAt(i).getVisibility() != View.VISIBLE) // GONE included
            {
                tabCount--;
            }
        }
        overflowWidth = -1;
        if (tabCount > 1) {
            // Example: 3 visible labels and a 400 px width spec give 360; a single visible label
            // leaves -1.
            overflowWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.90f);
        }
        int wd = getMeasuredWidth();
        // The height is forced to exactly the owner's tab size, whatever height spec the parent
        // gives.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(owner.getTabSize(), MeasureSpec.EXACTLY));
        // When the measured width changes, the selected label is centred again for the new width.
        if (wd != getMeasuredWidth()) {
            scrollToTab(owner.getSelectedIndex());  // garde l'onglet sélectionné visible
        }

    }

    private final void scrollToTab(int ind) {
        // The earlier scroll is cancelled so only the latest target gets centred.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
        // An out-of-range index such as -1 only cancels, without scheduling a new scroll.
        if (ind >= 0 && ind < tabContainer.getChildCount()) {
            final TabLabel tabToCenter = (TabLabel) tabContainer.getChildAt(ind);
            pendingScroll = new ScrollToTabRunnable(this, tabToCenter);
            post(pendingScroll);
        }
    }

    /**
     * Met à jour le style des onglets selon la sélection courante.
     */
    public void updateSelection() {
        final int index = owner.getSelectedIndex();
        final int size = tabContainer.getChildCount();
        // An out-of-range selection leaves every label as it is.
        if (index >= 0 && index < size) {
            for (int i = 0; i < size; i++) {
                final TabLabel tab = (TabLabel) tabContainer.getChildAt(i);
                final boolean selected = (i == index);
                // The style is reapplied only to labels whose selection changes; the selected
                // label is re-centred on every call.
                if (tab.isSelected() != selected) {
                    tab.applyStyle(selected ? owner.getSelectedStyle() : owner.getNormalStyle());
                    tab.setSelected(selected);
                }
                if (selected) {
                    scrollToTab(index);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a scroll kept through detach, since onDetachedFromWindow removes the
        // callback but keeps the reference.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    /**
     * Recrée les libellés d'onglets à partir des volets.
     */
    public final void rebuildTabs() {
        // clear any scroll operation to not conflict
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
        // All labels are dropped and rebuilt from the owner's list, which must be set by now.
        tabContainer.removeAllViews();
        VoletList tabs = owner.getTabs();
        // One params object is shared by all labels: zero width with weight 1, so visible labels
        // split the width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0, n = tabs.getCount(); i < n; i++) {
            TabLabel tabLab = new TabLabel(this, ActivityContext.getCurrentActivity());
            tabLab.setFocusable(true);
            tabLab.setOnClickListener(this);
            tabLab.applyStyle(owner.getNormalStyle());
            WDVoletOnglet tab = tabs.get(i);
            // State 4 greys the label; it still gets the click listener, and onClick filters
            // clicks by state.
            ViewUtils.setTextEnabled(tabLab, tab.getEtat().getInt() != 4);
            TextUtils2.setText(tabLab, tab._getLibelle());

            Drawable drw = tab.getDrawable();
            if (drw != null) {
                tabLab.setTabIcon(drw);
            }
            // set tab visibility flag
            if (!tab._isVisible()) {
                // A hidden tab still gets a GONE label so label indices stay equal to tab indices.
                tabLab.setVisibility(View.GONE);
            }

            tabContainer.addView(tabLab, params);
        }

        // Marks the label of the current selection and schedules its centring.
        updateSelection();
        requestLayout();
    }

    public final int getTabCount() {
        return tabContainer.getChildCount();
    }

    public final TextView getTabView(int cible) {
        // Returns null for an index outside the label range.
        return cible >= 0 && cible < getTabCount() ? (TextView) tabContainer.getChildAt(cible) : null;
    }

    public final void release() {
        // The strip unregisters before dropping its owner; afterwards owner and tabContainer are
        // null, so the strip can no longer be used.
        if (owner != null) {
            owner.removeSelectionListener(this);
            owner = null;
        }
        tabContainer = null;
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
        removeAllViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View src) {
        // avoid reselecting the tab
        int cache = tabContainer.indexOfChild(src);
        // Clicking the selected label does nothing; another tab is selected, with animation, only
        // when its state is 0.
        if (cache != owner.getSelectedIndex()) {
            WDVoletOnglet tab = owner.getTabs().get(cache);
            if (tab != null && tab.getEtat().getInt() == 0) {
                owner.selectTab(cache, true);
            }
        }
    }

    public final void setTabDrawable(Drawable drawable, int tabIndex) {
        // An out-of-range index is ignored.
        if (tabIndex >= 0 && tabIndex < tabContainer.getChildCount()) {
            ((TabLabel) tabContainer.getChildAt(tabIndex)).setTabIcon(drawable);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see fr.pcsoft.wdjava.ui.champs.onglet.VoletSelectionListener#onSelectionVolet(int)
     */
    @Override
    public void onSelectionVolet(int index) {
        updateSelection();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is removed but pendingScroll is kept, so onAttachedToWindow can post it
        // again.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

}
