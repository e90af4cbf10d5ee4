/*
 * Base view for a rupture: a relative layout whose height is forced to the rupture's height, with
 * an optional expand/collapse button. Clicks on the button, like clicks on the view, toggle the
 * rupture at the subclass's index. The button is built from the constructor, before subclass
 * fields are set, so overrides of buildButton may rely only on base fields.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public abstract class RuptureView
  extends RelativeLayout
  implements View.OnClickListener
{
  /**
   * Set once in the static initializer; used when no custom collapse image loads.
   */
  private static final String defaultIconName;
  protected WDRuptureZR rupture = null;
  
  final WDAbstractZRRenderer renderer;
  private ImageButton button = null;
  /**
   * A change only refreshes the button's drawable state; others read it through isExpanded.
   */
  private boolean expanded = false;
  
  void updateVisibility(boolean paramBoolean)
  {
    int i = 0;
    
    // Visible only if the rupture is visible and the caller asks for it; otherwise GONE (8), so it
    // takes no layout space.
    if (this.rupture.isRuptureVisible())
    {
      i = paramBoolean ? 1 : 0;
    }
    else
    {
      i = 0;
    }
    setVisibility( (i != 0) ? 0 : 8);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    // The width from normal measurement is kept; the height always comes from the rupture.
    setMeasuredDimension(getMeasuredWidth(), this.rupture.getHauteurRupture());
  }
  
  final void setExpanded(boolean paramBoolean)
  {
    if (paramBoolean != this.expanded)
    {
      this.expanded = paramBoolean;
      if (this.button != null) {
        this.button.refreshDrawableState();
      }
    }
  }
  
  public final boolean isExpanded() {
    return this.expanded;
  }
  
  protected void buildButton(Context paramContext)
  {
    // The expand/collapse button only goes on the first rupture of its liaison
    if ((this.renderer.zoneRepetee.getLiaisonRupture(this.rupture).getFromRupture() == this.rupture) && (this.renderer.zoneRepetee.isAvecBtnEnrouleDeroule()))
    {
      this.button = new RuptureImageButton(this, paramContext);
      this.button.setOnClickListener(this);
      setOnClickListener(this);
      
      this.button.setBackgroundDrawable(null);
      this.button.setPadding(ScreenUnits.DP_5, 0, 0, 0);
      this.button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // The zone's custom image is tried first, then the default icon; mutate gives this button
      // its own drawable state.
      Drawable localDrawable = null;
      String str = this.renderer.zoneRepetee.getCollapseButtonImage();
      if (!StringUtils.isEmpty(str)) {
        localDrawable = BitmapLoader.loadDrawable(str);
      }
      if (localDrawable == null) {
        localDrawable = ResourceLoader.getDrawable2(defaultIconName);
      }
      this.button.setImageDrawable( (localDrawable != null) ? localDrawable.mutate() : null);
      // Full height, aligned to the parent's left and top and centred vertically (rules 9, 10,
      // 15).
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -1);
      localLayoutParams.addRule(9);
      localLayoutParams.addRule(10);
      localLayoutParams.addRule(15);
      addView(this.button, localLayoutParams);
    }
  }
  
  public RuptureView(WDAbstractZRRenderer paramWDAbstractZRRenderer, Context paramContext, WDRuptureZR paramWDRuptureZR)
  {
    super(paramContext);
    this.renderer = paramWDAbstractZRRenderer;
    this.rupture = paramWDRuptureZR;
    buildButton(paramContext);
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = getIndex();
    // Negative indices, as when a row has no position, ignore the click.
    if ((this.rupture != null) && (i >= 0)) {
      WDZoneRepetee zoneRepetee = this.rupture.getZoneRepetee();
      zoneRepetee.basculerEnroulementRupture(zoneRepetee.getIndiceLiaisonRupture(this.rupture), i, false);
    }
  }
  
  protected abstract int getIndex();
  
  static
  {
    defaultIconName = xorDecode(stringToChars(""));
  }
  
  /**
   * XORs each character with a key chosen by its position modulo 5, editing the array in place and
   * interning the result.
   */
  private static String xorDecode(char[] array) {
    for (int i = 0, end = array.length; end > i; i++) {
      char ch = array[i];
      switch (i % 5) {
      case 0:
      case 1:
        ch ^= 73;
        break;
      case 2:
        ch ^= 119;
        break;
      case 3:
        ch ^= 115;
        break;
      default:
        ch ^= 0x2d;
      }
      array[i] = ch;
    }
    return new String(array).intern();
  }
  
  
  
  private static char[] stringToChars(String string) {
    char[] array = string.toCharArray();
    // A one-character array is XORed once with 0x2d before xorDecode, which then applies its
    // position-0 key as well.
    if (array.length == 1) {
      array[0] ^= 0x2d;
    }
    return array;
  }
}
