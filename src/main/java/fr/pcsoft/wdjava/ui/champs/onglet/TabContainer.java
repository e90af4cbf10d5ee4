/*
 * Base vertical LinearLayout for a tab control. It holds the tab list, the selected and normal
 * styles, the tab height, and one int of bit flags that packs visibility, alignment, size mode and
 * style. Label, icon, state and visibility changes are routed to the TabStrip child when there is
 * one. Subclasses supply the content view (buildLayout) and the selection model (selectTab,
 * getSelectedIndex), and selection changes reach strips through the listener list. When the
 * selected tab is hidden or leaves state 0, the nearest visible tab is selected first.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.LinkedList;

/**
 * Classe abstraite de gestion d'onglets. Implémentations :
 * <ul>
 * <li>{@link ViewPagerTabContainer} : contenu dans un view pager
 * <li>{@link FlipperTabContainer} : contenu dans un view flipper
 * </ul>
 */
public abstract class TabContainer extends LinearLayout {
    /**
     * Bit 0 records visibility; it sits apart from the alignment, size and style digits so all
     * four groups coexist in flags.
     */
    public static final int FLAG_VISIBLE = 0x0001;
    public static final int ALIGN_TOP = 0x0020;// 2^5
    public static final int ALIGN_CENTER = 0x0010;// 2^4
    public static final int ALIGN_BOTTOM = 0x0040;// 2^6

    public static final int SIZE_MODE_NONE = 0x0100;// 2^8
    public static final int SIZE_MODE_HALF = 0x0200;// 2^9
    public static final int SIZE_MODE_QUARTER = 0x0400;// 2^A
    public static final int SIZE_MODE_FULL = 0x0800;// 2^B
    public static final int STYLE_FIRST = 0x1000;// 2^C
    public static final int STYLE_SECOND = 0x2000;// 2^D
    public static final int STYLE_THIRD = 0x4000;// 2^E
    public static final int STYLE_FOURTH = 0x8000;// 2^F

    /**
     * Each mask covers one hex digit of flags; the setters clear that digit with ~MASK before
     * ORing in one value, so each group holds a single bit.
     */
    protected static final int ALIGN_MASK = 0x00F0;//2^4 + 2^5 + 2^6 + 2^7
    protected static final int STYLE_MASK = 0xF000;//2^C + 2^D + 2^E + 2^F
    protected static final int SIZE_MASK = 0x0F00;//2^8 + 2^9 + 2^A + 2^B

    /**
     * Default tab strip height; TabStrip.onMeasure uses it as an exact height.
     */
    private static final int DEFAULT_TAB_SIZE = 65;

    private static final String[] encodedNames = {
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars(""))};

    /**
     * Created lazily by addSelectionListener; it is null before the first registration and again
     * after release.
     */
    protected LinkedList<VoletSelectionListener> selectionListeners;

    protected VoletList tabs = null;
    protected Style selectedStyle = null, normalStyle = null;
    /**
     * Default flags are first style, no size mode, tabs at top, visibility bit clear: 0x1000 |
     * 0x0100 | 0x0020 = 0x1120.
     */
    protected int flags = STYLE_FIRST | SIZE_MODE_NONE | ALIGN_TOP;
    protected int tabSize = DEFAULT_TAB_SIZE;

    private String tabTag = "";

    TabContainer(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Creates / build the views 
     */
    public abstract void buildLayout();

    /**
     * @param liste
     */
    public void setTabs(VoletList liste) {
        this.tabs = liste;
    }

    /**
     * @return selectedStyle
     */
    public final Style getSelectedStyle() {
        return selectedStyle;
    }

    /**
     * @return normalStyle
     */
    public final Style getNormalStyle() {
        return normalStyle;
    }

    /**
     * Returns the first TabStrip child, or null when the layout has none (centred layout, or a
     * strip drawn inside a pager), which turns the strip-based setters below into no-ops.
     */
    private final TabStrip findTabStrip() {
        View tv;
        for (int i = 0, c = getChildCount(); i < c; ++i) {
            tv = getChildAt(i);
            if (tv != null && tv instanceof TabStrip) {
                return (TabStrip) tv;
            }
        }
        return null;
    }

    /**
     * @param index
     * @param selfAnim
     */
    public abstract void selectTab(int index, boolean selfAnim);

    /**
     * @return selection d'onglet
     */
    public abstract int getSelectedIndex();

    /**
     * Sélectionne le volet visible le plus proche (d'abord avant, puis après).
     *
     * @param idVolet
     */
    public void selectNearestVisibleTab(int idVolet) {
        // Searches backwards from idVolet - 1 down to 0 first, then forwards to the end; if no
        // other tab is visible, nothing is selected. Example: with tabs 0 to 3, tab 1 hidden and
        // tab 0 visible, passing 2 selects 0. Tabs must already be set.
        VoletList tabs = getTabs();
        int count = tabs.getCount();
        for (int i = idVolet - 1; i >= 0; i--) {
            if (tabs.get(i)._isVisible()) {
                selectTab(i, false);
                return;
            }
        }
        for (int i = idVolet + 1; i < count; i++) {
            if (tabs.get(i)._isVisible()) {
                selectTab(i, false);
                return;
            }
        }
    }

    /**
     * @param gr
     */
    public final void setSelectedStyle(Style gr) {
        selectedStyle = gr;
    }

    /**
     * @param tab
     */
    public final void setTabDrawable(WDVoletOnglet tab) {
        // The icon is applied only when a strip exists, at the index the tab reports for itself.
        final TabStrip strip = findTabStrip();
        if (strip != null) {
            strip.setTabDrawable(tab.getDrawable(), tab.getIndiceVolet());
        }
    }

    /**
     * @param indiceTabAChanger
     * @param enabled
     */
    final void setTabEnabled(int indiceTabAChanger, boolean enabled) {
        final TabStrip strip = findTabStrip();
        if (strip != null) {
            final TextView tabView = strip.getTabView(indiceTabAChanger);
            if (tabView != null) {
                ViewUtils.setTextEnabled(tabView, enabled);
            }
        }
    }

    /**
     * @param visible
     */
    public final void setVisibleFlag(boolean visible) {
        // Only the FLAG_VISIBLE bit changes; alignment, size and style bits are kept.
        if (visible) {
            flags |= FLAG_VISIBLE;
        } else {
            flags &= ~FLAG_VISIBLE;
        }
    }

    /**
     * @param gr
     */
    public final void setNormalStyle(Style gr) {
        normalStyle = gr;
    }

    /**
     * @param cacheId
     */
    public final void setTabTag(String cacheId) {
        tabTag = cacheId;
    }

    public final String getTabTag() {
        return tabTag;
    }

    /**
     * @param text
     * @param tabIndex
     */
    public void setTabLabel(final String text, int tabIndex) {
        final TabStrip strip = findTabStrip();
        if (strip != null) {
            TextUtils2.setText(strip.getTabView(tabIndex), text);
        }
    }

    /**
     * @return tabs
     */
    public final VoletList getTabs() {
        return tabs;
    }

    /**
     * @return position alignement onglet
     */
    public final int getAlign() {
        return flags & ALIGN_MASK;
    }

    /**
     * @return taille tab
     */
    public final int getTabSize() {
        return tabSize;
    }

    /**
     * @param newState
     * @param indiceTabAChanger
     */
    public void setTabState(int newState, int indiceTabAChanger) {
        // Any nonzero state on the selected tab moves the selection to the nearest visible tab;
        // only state 4 also greys the label, so other nonzero states keep an enabled label.
        if (newState != 0
                && getSelectedIndex() == indiceTabAChanger) {
            selectNearestVisibleTab(indiceTabAChanger);
        }
        setTabEnabled(indiceTabAChanger, newState != 4);
    }

    /**
     * @param visible
     * @param indiceVolet
     */
    public void setTabVisible(boolean visible, int indiceVolet) {
        // The selection is moved away before the visible count is refreshed and the label is
        // hidden.
        if (!visible && getSelectedIndex() == indiceVolet) {
            // le volet masqué était sélectionné : on en sélectionne un autre
            selectNearestVisibleTab(indiceVolet);
        }
        getTabs().updateVisibleCount();
        final TabStrip strip = findTabStrip();
        if (strip != null) {
            // GONE rather than INVISIBLE, so the strip's measurement, which counts only VISIBLE
            // labels, stops reserving room for this label.
            strip.getTabView(indiceVolet).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * @param value
     */
    public final void setAlign(int value) {
        // Maps the external values 0, 1 and 2 to top, bottom and centre; any other value fails an
        // assertion and leaves flags unchanged. Example: setAlign(1) on 0x1120 gives (0x1120 &
        // ~0x00F0) | 0x0040 = 0x1140.
        final int newFlag;
        switch (value) {
            case 0:
                newFlag = ALIGN_TOP;
                break;
            case 1:
                newFlag = ALIGN_BOTTOM;
                break;
            case 2:
                newFlag = ALIGN_CENTER;
                break;
            default:
                AssertChecks.assertAlways(encodedNames[1]);
                return;
        }
        flags = (flags & ~ALIGN_MASK) | newFlag;
    }

    /**
     * The strip is released first so it can unregister its listener while the list still exists;
     * then tabs, listeners, styles and children are dropped, after which getTabs returns null.
     */
    public void release() {
        final TabStrip strip = findTabStrip();
        if (strip != null) {
            strip.release();
        }
        tabs = null;

        if (selectionListeners != null) {
            selectionListeners.clear();
            selectionListeners = null;
        }

        if (selectedStyle != null) {
            selectedStyle.release();
            selectedStyle = null;
        }

        if (normalStyle != null) {
            normalStyle.release();
            normalStyle = null;
        }

        removeAllViews();
    }

    /**
     * {@inheritDoc }
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, this view takes every touch, so strip labels and panels never receive
        // one.
        if (!isEnabled()) {
            // onglet désactivé : on intercepte tous les événements tactiles
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isVisibleFlag() {
        return (flags & FLAG_VISIBLE) == FLAG_VISIBLE;
    }

    /**
     * @return the style
     */
    public final int getStyle() {
        return flags & STYLE_MASK;
    }

    /**
     * @param listener
     * @param index
     */
    public final void addSelectionListener(VoletSelectionListener listener, int index) {
        // An index of -1 appends; any other index is clamped to [0, size]. Example: with 2
        // listeners, index 5 inserts at 2 and index -3 at 0. TabStrip passes 0 so it is notified
        // first.
        if (selectionListeners == null) {
            selectionListeners = new LinkedList<VoletSelectionListener>();
        }
        int size = selectionListeners.size();
        selectionListeners.add(Math.max(0, Math.min(index == -1 ? size : index, size)), listener);
    }

    /**
     * @param listener
     */
    public final void removeSelectionListener(VoletSelectionListener listener) {
        // Removing a listener that was never registered, or removing one after release, is
        // reported through the assertion instead of throwing.
        AssertChecks.assertTrue(selectionListeners != null ? (selectionListeners
                .remove(listener)) : false, encodedNames[0]);
    }

    /**
     * @return the sizeMode
     */
    public final int getSizeMode() {
        return flags & SIZE_MASK;
    }

    /**
     * @param style
     */
    public final void setStyle2(int style) {
        // Unlike setAlign and setSizeMode, this takes the flag constant itself, not an index; only
        // the four STYLE_ values are accepted.
        if (style == STYLE_FIRST || style == STYLE_SECOND || style == STYLE_THIRD
                || style == STYLE_FOURTH) {
            flags = (flags & ~STYLE_MASK) | style;
        } else {
            AssertChecks.assertAlways(encodedNames[2]);
        }
    }

    /**
     * @param sizeMode
     */
    public final void setSizeMode(int sizeMode) {
        // Maps 0 to 3 to none, half, quarter and full; other values fail an assertion and leave
        // flags unchanged. SIZE_MODE_HALF also makes buildLayout put the strip below the content.
        final int newLength;
        switch (sizeMode) {
            case 0:
                newLength = SIZE_MODE_NONE;
                break;
            case 1:
                newLength = SIZE_MODE_HALF;
                break;
            case 2:
                newLength = SIZE_MODE_QUARTER;
                break;
            case 3:
                newLength = SIZE_MODE_FULL;
                break;
            default:
                AssertChecks.assertAlways(encodedNames[2]);
                return;
        }
        flags = (flags & ~SIZE_MASK) | newLength;
    }

    /**
     * @param size
     */
    public final void setTabSize(int size) {
        // No range check is made; the value becomes the exact strip height in TabStrip.onMeasure
        // and the offset in WDVoletOnglet.getPositionVolet.
        tabSize = size;
    }

    private static String decodeString(char in[]) {
        for (int i = 0, n = in.length; n > i; i++) {
            in[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 81
                    : 74 : 86 : 43 : 118);
        }
        return new String(in).intern();
    }

    private static char[] stringToChars(String in) {
        char out[] = in.toCharArray();
        if (out.length == 1) {
            out[0] ^= 81;
        }
        return out;
    }
}
