/*
 * ArrayAdapter of WDComboItem that renders rows for a ChampBase, either as a combo or as a plain
 * list. Each row is drawn by a TextRenderer using the item's own colours, font and print flag,
 * with the field's style as fallback. For combos it also puts the field, or an override, in place
 * as the drop-down ListView's click listeners. When the source works in direct access, getCount
 * reports the source's element count while getItem stays bounded by the items actually held, so
 * positions not yet loaded yield no item.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.text.TextFormat;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class ChampListAdapter extends ArrayAdapter<WDComboItem> {
    private static String xorDecode(char[] c_) {
        int l = c_.length;
        for (int i = 0; l > i; i++)
            c_[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 38 : 2 : 58 : 44 : 24;
        return new String(c_).intern();
    }

    private static char[] toCharKey(String s_) {
        char[] c_ = s_.toCharArray();
        if (c_.length == 1) c_[0] = (char) (c_[0] ^ 38);
        return c_;
    }

    /**
     * Message passed to the not-null assertion on the fetched item in getDropDownView.
     */
    private static final String debugTag = xorDecode(toCharKey(""));
    /**
     * When set, this field replaces base as the click and long-click listener installed on the
     * combo's drop-down list.
     */
    public ChampBase overrideListener = null;
    final ChampBase base;
    /**
     * Subtracted from the position in direct-access lists before the item lookup.
     */
    private int directAccessOffset = 0;

    /**
     * Only views created fresh get the field's text colour, alignment, enabled state, font and
     * formatted text. Recycled views come back from super as they are.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (base.isCombo()) {
            if (convertView == null) {
                View view = super.getView(index, convertView, parent);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    ColorValue color = (ColorValue) base.style.getPropriete(2);
                    if (color != null) textView.setTextColor(color.getCouleur());

                    ViewUtils.setHorizontalAlignment(textView, base.alignement);
                    // The text is shown as disabled only when the field state equals 4.
                    ViewUtils.setTextEnabled(textView, base._getEtat() != 4);

                    StaticFont font = (StaticFont) base.style.getPropriete(4);
                    if (font != null) font.applyToView(textView);
                    String text = textView.getText().toString();
                    if (TextFormat.isFormatted(text)) TextUtils2.applyFormattedText(textView, text);
                }
                return view;
            }
            return super.getView(index, convertView, parent);
        }
        // Non-combo lists use the drop-down renderer, so list rows and drop-down rows are drawn
        // the same way.
        return getDropDownView(index, convertView, parent);
    }

    @Override
    public View getDropDownView(int index, View convertView, ViewGroup parent) {
        boolean combo = base.isCombo();
        // In direct access, the adapter position is shifted into the locally held range. With an
        // offset of 40, position 45 reads local item 5.
        if (!combo && base.source != null && base.source.getModeAcces() == AccessMode.DIRECT_ACCESS) {
            index -= this.directAccessOffset;
        }
        if (base.isCombo() && parent != null && parent instanceof ListView) {
            ListView listView = (ListView) parent;
            AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
            AdapterView.OnItemLongClickListener longListener = listView.getOnItemLongClickListener();

            ChampBase actual = base;
            if (overrideListener != null) {
                actual = overrideListener;
            }

            // The listener is swapped only when it is not already in place. The previous listener
            // is saved first, so the field never records itself as its own predecessor.
            if (listener != actual) {
                actual.ecouteurClicPrecedent = listener;
                listView.setOnItemClickListener(actual);
            }
            if (longListener != actual) {
                listView.setOnItemLongClickListener(actual);
            }
        }
        TextRenderer renderer;
        // A null convertView gets a new renderer from the field. Otherwise the recycled view is
        // assumed to be the TextRenderer created earlier.
        if (convertView == null) {
            renderer = base.creerRenderer(getContext());
        } else {
            renderer = (TextRenderer) convertView;
        }
        // getItem returns null for out-of-range positions. Such rows skip drawing and return the
        // renderer's view unchanged.
        WDComboItem item = getItem(index);
        AssertChecks.assertNotNull(item, debugTag);
        if (item != null) {
            renderer.setTextColor(index);
            TextView textView = renderer.getView();

            // Each visual attribute is read from the item first and falls back to the field's
            // style when the item leaves it unset.
            ColorValue textColor = (ColorValue) item.getPropriete(2);
            if (textColor == null) textColor = (ColorValue) base.style.getPropriete(2);


            ColorValue backColor = (ColorValue) item.getPropriete(3);
            if (backColor == null) backColor = (ColorValue) base.style.getPropriete(3);

            StaticFont font = (StaticFont) item.getPropriete(4);
            if (font == null) font = (StaticFont) base.style.getPropriete(4);

            Integer printFlag = (Integer) item.getPropriete(10);
            if (printFlag == null) {
                printFlag = (Integer) base.style.getPropriete(10);
                // The print flag falls back again to 48 when neither the item nor the style
                // defines it.
                if (printFlag == null) printFlag = 48;
            }
            int nCurrentTextColor = textColor.getCouleur();
            int nCurrentBackColor = backColor.getCouleur();
            // The border colour comes from the border style and defaults to the text colour.
            ColorValue usageColor = (ColorValue) base.styleBordure.getPropriete(2);

            int nBorderColor;
            if (usageColor != null) {
                nBorderColor = usageColor.getCouleur();
            } else {
                nBorderColor = nCurrentTextColor;
            }

            int nTextColor;
            // For a combo with a fully transparent background, the text colour is inverted when
            // its darkness matches the window's. This keeps the text readable against the window
            // behind it.
            if (combo && ColorUtils2.getAlpha(nCurrentBackColor) == 0 && base.fenetre != null && ((WDFenetre) base.fenetre).isDark() == ColorUtils2.isDark(nCurrentTextColor)) {
                nTextColor = ColorUtils2.invert(nCurrentTextColor);
            } else {
                nTextColor = nCurrentTextColor;
            }
            renderer.drawText(
                    item.getTexte(false),
                    nTextColor, nBorderColor, nCurrentBackColor,
                    font,
                    printFlag);
            ViewUtils.setHorizontalAlignment(textView, base.alignement);
        }
        return renderer.getView();
    }

    @Override
    public WDComboItem getItem(int index) {
        // The range is checked against the items really stored, not getCount, which can be larger
        // in direct access.
        if (index < 0 || index >= getRealCount()) {
            return null;
        }
        return super.getItem(index);
    }

    public ChampListAdapter(ChampBase parent, Context context, int layoutRes) {
        super(context, layoutRes);

        base = parent;

        // Only non-combo direct-access lists get an ElementNode scroll listener. This assumes the
        // field's view is a ListView.
        if (!parent.isCombo()
                && parent.source != null
                && parent.source.getModeAcces() == AccessMode.DIRECT_ACCESS) {
            ((ListView) parent.vue).setOnScrollListener(new ElementNode(this, parent));
        }
    }


    /**
     * The number of items actually held by the ArrayAdapter, regardless of the access mode.
     */
    public final int getRealCount() {
        return super.getCount();
    }

    @Override
    public int getCount() {
        // In direct access, the count reported to the view is the source's full element count.
        if (base.source != null && base.source.getModeAcces() == AccessMode.DIRECT_ACCESS) {
            return base.source.getNbElements();
        }
        return super.getCount();
    }

    public final void setOverrideListener(ChampBase overrideListener) {
        this.overrideListener = overrideListener;
    }
}
