/*
 * Tab container whose content is a ViewPager. The constructor creates the pager with its adapter
 * and page-change listener. buildLayout then adds either the pager alone (centred), the pager with
 * a ContainerTabStrip inside it (ALIGN_BOTTOM), or the pager beside a separate TabStrip. The pager
 * counts only visible tabs, so selectTab and getSelectedIndex convert between tab indices and page
 * positions through the tab list. Visibility changes, label changes and a new list all refresh the
 * adapter.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Implémentation de la classe {@link TabContainer} basée sur le rendu via un view pager.
 */
public class ViewPagerTabContainer extends TabContainer {

    private static final String[] encodedNames = {
            decodeString(stringToChars("")), decodeString(stringToChars(""))};

    /**
     * 16 default screen units, converted to pixels once when the class loads.
     */
    static final int PADDING = ScreenUnits.toDefaultPixels(16.0F, 2);

    ViewPager pager;

    /**
     * @see TabContainer#buildLayout()
     */
    public final void buildLayout() {
        Activity activiteEnCours = ActivityContext.getCurrentActivity();
        if ((flags & ALIGN_CENTER) != 0) {
            // contenu seul, sans barre d'onglets
            addView(pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            return;
        }
        if ((flags & ALIGN_BOTTOM) != 0) {
            // barre d'onglets intégrée au view pager
            FixedWidthTabStrip fvs = new ContainerTabStrip(this, activiteEnCours);
            ViewPager.LayoutParams tabsLayoutParams = new ViewPager.LayoutParams();
            // SIZE_MODE_HALF places the inner strip at the bottom of the pager, otherwise at the
            // top.
            tabsLayoutParams.gravity = (flags & SIZE_MODE_HALF) > 0 ? Gravity.BOTTOM
                    : Gravity.TOP;
            tabsLayoutParams.height = LayoutParams.WRAP_CONTENT;
            tabsLayoutParams.width = LayoutParams.MATCH_PARENT;
            fvs.setDrawFullUnderline(true);
            fvs.setDrawFullUnderline(false);

            // Without a tab tag, colours come from the styles: selected-style element 2 gives the
            // indicator colour, element 3 the separator paint, and normal-style element 3 the
            // background; each style may be absent.
            if (StringUtils.isEmpty(getTabTag())) {
                if (selectedStyle != null) {
                    fvs.setTabIndicatorColor(((ColorValue) selectedStyle.getElement(2, false)).getColor());
                    fvs.separatorPaint = new Paint();
                    fvs.separatorPaint.setStyle(Paint.Style.FILL);
                    fvs.separatorPaint.setColor(((ColorValue) selectedStyle.getElement(3, false)).getColor());
                }
                if (normalStyle != null) {
                    fvs.setBackgroundColor(((ColorValue) normalStyle.getElement(3, false)).getColor());
                }
            } else {
                // With a tag set, a PagerTabStrip field is set to 0 through reflection and the
                // bottom padding is removed; any failure is logged and the layout continues.
                try {
                    Field f = PagerTabStrip.class
                            .getDeclaredField(encodedNames[0]);
                    f.setAccessible(true);
                    f.set(fvs, 0);
                    fvs.setPadding(fvs.getPaddingLeft(), fvs.getPaddingTop(),
                            fvs.getPaddingRight(), 0);
                } catch (Exception s) {
                    AssertChecks.logError(encodedNames[1], s);
                }
            }
            // The strip is added as a child of the pager, which is then added to this container.
            pager.addView(fvs, tabsLayoutParams);
            addView(pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            return;
        }
        // barre d'onglets séparée du contenu
        TabStrip tabs = new TabStrip(activiteEnCours, this);
        tabs.rebuildTabs();
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll.weight = 1.0f;
        addView(pager, ll);
        if ((flags & SIZE_MODE_HALF) > 0) {
            addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        } else {
            addView(tabs, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTabVisible(boolean visible, int indiceVolet) {
        super.setTabVisible(visible, indiceVolet);
        // The adapter is refreshed after the base class updates the visible count, so the pager's
        // page count matches it.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * @return pager
     */
    final ViewPager getPager() {
        return pager;
    }

    /**
     * {@inheritDoc }
     */
    public int getSelectedIndex() {
        // we need to be sure we use the pager page index not the tab id cause some
        // of them can be hidden
        return tabs.fromVisiblePosition(pager.getCurrentItem());
    }

    /**
     * {@inheritDoc }
     */
    public void release() {
        super.release();
        // super.release runs first; the pager then drops its adapter and page listener before the
        // field is cleared.
        ViewPager pager = this.pager;
        if (pager != null) {
            pager.setAdapter(null);
            this.pager.setOnPageChangeListener(null);
            this.pager = null;
        }
    }

    /**
     * @see TabContainer#setTabLabel(String, int)
     */
    public void setTabLabel(final String text, int tabIndex) {
        super.setTabLabel(text, tabIndex);
        // Only with the inner strip is a refresh needed here; a separate TabStrip was already
        // updated by the base class.
        if ((flags & ALIGN_BOTTOM) != 0) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc }
     */
    public void setTabs(VoletList liste) {
        super.setTabs(liste);
        if (tabs != null) {
            // Later list changes reach the adapter through the refresher; a null list installs
            // nothing.
            tabs.setListener(new AdapterRefresher(this));
        }
    }

    /**
     * @param context
     */
    public ViewPagerTabContainer(Context context) {
        super(context);
        // on crée le layout de contenu et on le configure
        pager = new OngletViewPager(this, context);

        pager.setAdapter(new VoletPagerAdapter(this));
        pager.setOnPageChangeListener(new PageSelectionListener(this));
    }

    /**
     * {@inheritDoc }
     */
    public void selectTab(int index, boolean selfAnim) {
        // The tab index is converted to its visible page position; the pager scrolls smoothly when
        // selfAnim is true.
        pager.setCurrentItem(tabs.toVisiblePosition(index), selfAnim);
    }

    private static String decodeString(char in[]) {
        for (int i = 0, n = in.length; n > i; i++) {
            in[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 1 : 104
                    : 42 : 11 : 73);
        }
        return new String(in).intern();
    }

    private static char[] stringToChars(String in) {
        char out[] = in.toCharArray();
        if (out.length == 1) {
            out[0] ^= 1;
        }
        return out;
    }
}
