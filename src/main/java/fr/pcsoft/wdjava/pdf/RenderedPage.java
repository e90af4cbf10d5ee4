/*
 * Holds the state of one page render: the page index, a bounds rectangle, a visible flag, an
 * orientation and, once attached, the Android Bitmap drawn for it. A bitmap is attached with
 * setBitmap, which asserts that none is present yet. It is freed with recycle, which clears the
 * field so that another bitmap can then be attached.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.RectF;

public final class RenderedPage {
  /**
   * Message passed to the assertion in setBitmap.
   */
  private final static String tag = decode(toChars(""));
  private Bitmap    bitmap     = null;
  private RectF     bounds;
  private int       pageIndex;
  private boolean   visible;
  private int orientation;
  
  public RenderedPage(int p_pageIndex, RectF p_bound, boolean p_visible, int p_orientation) {
    pageIndex = p_pageIndex;
    bounds    = p_bound;
    visible   = p_visible;
    orientation = p_orientation;
  }
  
  public final int getPageIndex() {
    return pageIndex;
  }
  
  public Bitmap getBitmap() {
    return bitmap;
  }
  
  /**
   * Frees the bitmap's pixel memory and drops the reference; a second call does nothing because
   * the field is then null.
   */
  public final void recycle() {
    if (null != bitmap) {
      bitmap.recycle();
      bitmap = null;
    }
  }
  
  public final boolean hasBitmap() {
    return bitmap != null;
  }
  
  public final RectF getBounds() {
    return bounds;
  }
  
  /** Rendu d'aperçu (page entière à petite taille) ? */
  public final boolean isPreview() {
    return visible;
  }

  /** Partie de la page rendue (fractions de la page), null pour la page entière. */
  public final RectF getCropRect() {
    return bounds;
  }

  public boolean isVisible() {
    return visible;
  }
  
  public final int getOrientation() {
    return orientation;
  }
  
  public final void setOrientation(int p_orientation) {
    orientation = p_orientation;
  }
  
  
  public final void setBitmap(Bitmap p_bitmap) {
    AssertChecks.assertFalse(hasBitmap(),tag);
    bitmap = p_bitmap;
  }

  // Decodes an obfuscated string in place
  private static String decode(char[] p_chars) {
    int length = p_chars.length;
    for (int i = 0; length > i; i++) {
      char c = p_chars[i];
      int key = i % 5;
      p_chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 27 : 125 : 95 : 11 : 108));
    }
    return new String(p_chars).intern();
  }

  private static char[] toChars(String p_value) {
    char[] chars = p_value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1b;
    }
    return chars;
  }
  
}
