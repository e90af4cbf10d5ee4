/*
 * Watches one of the three titles of an OngletTabStrip and restyles it on every text change. An
 * empty title is hidden. The centre title takes the container's selected style and the side titles
 * take its normal style. The icon of the tab at the adapter's last requested title position is
 * placed on the side named by the container's style code.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;

class TabTextWatcher implements TextWatcher {
  /** The strip. */
  final OngletTabStrip strip;
  
  /** The label. */
  private TextView label;

  /**
   * Instantiates a new tab text watcher.
   *
   * @param strip
   *           the strip
   * @param label
   *           the label
   */
  public TabTextWatcher(OngletTabStrip strip,TextView label) {
    this.strip=strip;
    this.label=label;
  }

  @Override
  public void afterTextChanged(Editable p1) {
  }

  @Override
  public void beforeTextChanged(CharSequence p1,int p2,int p3,int p4) {
  }

  @Override
  public void onTextChanged(CharSequence texte,int start,int before,int count) {
    Drawable drawable=null;
    String nom=texte.toString();
    // Empty text makes the label invisible but still laid out and leaves the icon null. Any
    // non-empty text, even a single space, keeps it visible.
    if (!nom.equals("")) {
      // This requires the strip to be a direct child of a ViewPager whose adapter is a
      // VoletPagerAdapter, since both casts depend on it.
      ViewPager pager=(ViewPager)strip.getParent();
      VoletPagerAdapter va=(VoletPagerAdapter)pager.getAdapter();
      // The adapter's current position is the last one passed to getPageTitle, or -1 before any
      // request; it is a visible position, so it is mapped back to a tab index before the lookup.
      if (va.getCurrentPosition()>=0&va.getCurrentPosition()<va.getCount()) {
        // Icones
        WDVoletOnglet vs=strip.container.getTabs().get(strip.container.getTabs().fromVisiblePosition(va.getCurrentPosition()));
        drawable=vs.getDrawable();
      }
      label.setVisibility(View.VISIBLE);
    } else {
      label.setVisibility(View.INVISIBLE);
    }
    // Blank text, such as the single space VoletPagerAdapter returns for an empty caption, shows
    // only the icon, always on the left and with no style applied.
    if (nom.trim().equals("")) {
      label.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
    } else {
      // Style du titre
      if (label==strip.getRightText()||label==strip.getLeftText()) {
        // A null style leaves colour and font unchanged, but the side titles are still marked
        // unselected.
        if (strip.container.normalStyle!=null) {
          // Couleur
          label.setTextColor(((ColorValue)strip.container.normalStyle.getValue(2,false)).getColor());
          // Font
          StaticFont font=(StaticFont)strip.container.normalStyle.getValue(4,false);
          if (font!=null) {
            font.applyToView(label);
          }
        }
        label.setSelected(false);
      } else if (label==strip.getCenterText()) {
        if (strip.container.selectedStyle!=null) {
          // Couleur
          label.setTextColor(((ColorValue)strip.container.selectedStyle.getValue(2,false)).getColor());
          // Font
          StaticFont font=(StaticFont)strip.container.selectedStyle.getValue(4,false);
          if (font!=null) {
            font.applyToView(label);
          }
        }
        label.setSelected(true);
      }
      // Icones
      switch (strip.container.getStyle()) {
        case 8192:
          label.setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawable);
          break;
        case 16384:
          label.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
          break;
        case 32768:
          label.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
          break;
          
        default:
          label.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
      }
    }
  }
}
