package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Classe utilisée pour décomposer un bitmap et dessiner la zone correspondant à un header de colonne qui soit triable
 * ou triée. Il y a dans le bitmap les différents “états” possibles, en colonne. Cet objet
 * permet d'en exploiter la partie utile suivant les besoins de dessin.
 */
public final class SortIndicator
{

  static final int ALIGN_NONE = 0;
  /**
   * Aligné au centre.
   */
  static final int ALIGN_CENTER = 1;
  static final int ALIGN_END = 2;
  static final int ALIGN_END_ALT = 2;
  static final int ALIGN_OFFSET_B = 3;
  static final int ALIGN_OFFSET_A = 3;
  static final int ALIGN_CENTER_ALT = 1;
  static final int ALIGN_INDENT = 4;
  static final int ALIGN_FIXED = 5;
  static final String placeholderResource = decode(toChars(""));
  static final int MODE1_WIDTH = ScreenUnits.DP_9;
  static final int MODE2_TOP = ScreenUnits.DP_9;
  static final int MODE2_WIDTH = ScreenUnits.toDefaultPixels(11F, 2);
  static final int MODE2_HEIGHT = ScreenUnits.DP_8;
  static final int MODE3_TOP = ScreenUnits.DP_9;
  static final int MODE3_WIDTH = ScreenUnits.toDefaultPixels(11F, 2);
  static final int MODE3_HEIGHT = ScreenUnits.DP_8;
  static final int MODE4_TOP = ScreenUnits.toDefaultPixels(17F, 2);
  static final int MODE5_TOP = ScreenUnits.toDefaultPixels(42F, 2);
  static final int MODE1_HEIGHT = ScreenUnits.DP_9;
  static final int MODE4_WIDTH = ScreenUnits.toDefaultPixels(11F, 2);
  static final int MODE4_HEIGHT = ScreenUnits.toDefaultPixels(12F, 2);
  static final int MODE5_WIDTH = ScreenUnits.toDefaultPixels(11F, 2);
  static final int MODE5_HEIGHT = ScreenUnits.toDefaultPixels(11F, 2);

  /**
   * Dessine l'état demandé dans le canvas, en tenant compte de la marge et des décalages.
   */
  public void draw(final Canvas canvas, final int sortMode, final int margin)
  {
    if (icon == null)
    {
      return;
    }
    int width;
    int height;
    int h_align;
    int v_align;
    int top;
    int left;
    if (iconSize > 0)
    {
      width = height = iconSize;
      switch (sortMode)
      {
        case 1:
          h_align = horizontalMode;
          v_align = verticalMode;
          top = 0;
          left = 0;
          break;
        default:
          h_align = horizontalModeAlt;
          v_align = verticalModeAlt;
          switch (sortMode)
          {
            default:
              h_align = v_align = ALIGN_NONE;
              top = 0;
              left = 0;
              break;
            case 3:
              top = iconSize;
              left = 0;
              break;
            case 2:
              top = 2 * iconSize;
              left = 0;
              break;
            case 4:
              h_align = v_align = ALIGN_NONE;
              top = 3 * iconSize;
              left = 0;
              break;
            case 5:
              h_align = v_align = ALIGN_NONE;
              top = 5 * MODE5_TOP;
              left = 0;
              break;
          }
          break;
      }
    }
    else
    {
      switch (sortMode)
      {
        case 1:
          width = MODE1_WIDTH;
          height = MODE1_HEIGHT;
          h_align = horizontalMode;
          v_align = verticalMode;
          top = 0;
          left = 0;
          break;
        default:
          h_align = horizontalModeAlt;
          v_align = verticalModeAlt;
          switch (sortMode)
          {
            default:
              h_align = v_align = ALIGN_NONE;
              width = height = top = left = 0;
              break;
            case 3:
              top = MODE3_TOP;
              left = width = MODE3_WIDTH;
              height = MODE3_HEIGHT;
              break;
            case 2:
              top = MODE2_TOP;
              left = 0;
              width = MODE2_WIDTH;
              height = MODE2_HEIGHT;
              break;
            case 4:
              h_align = v_align = ALIGN_NONE;
              top = MODE4_TOP;
              left = 0;
              width = MODE4_WIDTH;
              height = MODE4_HEIGHT;
              break;
            case 5:
              h_align = v_align = ALIGN_NONE;
              top = MODE5_TOP;
              left = 0;
              width = MODE5_WIDTH;
              height = MODE5_HEIGHT;
              break;
          }
      }
    }
    sourceRect.set(left, top, left + width, top + height);
    switch (h_align)
    {
      case 1:
        left = margin + paddingLeft + (canvas.getWidth() - (2 * margin + width + paddingLeft + paddingRight)) / 2;
        break;
      case 2:
        left = canvas.getWidth() - width - margin - paddingRight;
        break;
      default:
        left = margin + paddingLeft;
    }
    switch (v_align)
    {
      case 1:
        top = margin + paddingTop + (canvas.getHeight() - (2 * margin + height + paddingTop + paddingBottom)) / 2;
        break;
      case 2:
        top = canvas.getHeight() - height - margin - paddingBottom;
        break;
      default:
        top = margin + paddingTop;
    }
    destRect.set(left, top, left + width, top + height);
    canvas.drawBitmap(icon.getBitmap(), sourceRect, destRect, null);

  }

  /**
   * Positionement relatif des flèches de tri selon le positionnement horizontal ET vertical, pour le mode par défaut et
   * le mode/état “autre”.
   */
  protected final void setAlignment(int hMode, int vMode, int hAltMode, int vAltMode)
  {
    horizontalMode = hMode;
    verticalMode = vMode;
    horizontalModeAlt = hAltMode;
    verticalModeAlt = vAltMode;
  }

  /**
   * Construction couplée au dessin pour l'entête d'une colonne
   */
  SortIndicator(final String pRes, final int iSizeThumb)
  {
    iconSize = iSizeThumb;
    iconSize = ScreenUnits.toDefaultPixels(iconSize, 2);
    ImageOptions options = BitmapLoader.createOptions();
    options.inScaled = true;
    Drawable drw = BitmapLoader.loadDrawable(pRes, options);
    if (drw instanceof BitmapDrawable)
    {
      icon = (BitmapDrawable) drw;
    }
    else
    {
      icon = (BitmapDrawable) ResourceLoader.getDrawable2(placeholderResource);
      iconSize = 0;
    }
  }

  /**
   * Libère les ressources.
   */
  public void release()
  {
    icon = null;
    sourceRect = null;
    destRect = null;
  }

  /**
   * Applique les marges utilisées pour le placement de la flèche.
   */
  protected final void setPadding(final int paddingLeft, final int paddingTop, final int paddingRight,
      final int paddingBottom)
  {
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.paddingTop = paddingTop;
    this.paddingBottom = paddingBottom;
  }

  private static String decode(char[] data)
  {
    int dataLengthInt12 = data.length;
    for (int i = 0; dataLengthInt12 > i; i++)
    {
      char c = data[i];
      switch (i % 5)
      {
        default:
          c = (char) (c ^ '+');
          break;
        case 0:
          c = (char) (c ^ 0xb);
          break;
        case 1:
          c = (char) (c ^ 0x20);
          break;
        case 2:
          c = (char) (c ^ 0x71);
          break;
        case 3:
          c = (char) (c ^ 0x6e);
          break;
      }
      data[i] = c;
    }

    return new String(data).intern();
  }

  private static char[] toChars(String s)
  {
    char[] xt = s.toCharArray();
    if (xt.length == 1)
    {
      xt[0] ^= 43;
    }
    return xt;
  }

  /** BitmapDrawable */
  private BitmapDrawable icon;
  /** Décalage Left par rapport à la View (le header de la colonne) */
  private int paddingLeft = 0;
  /** Décalage Right par rapport à la View (le header de la colonne) */
  private int paddingRight = 0;
  /** Décalage Top par rapport à la View (le header de la colonne) */
  private int paddingTop = 0;
  /** Décalage Bottom par rapport à la View (le header de la colonne) */
  private int paddingBottom = 0;
  /**
   * Taille d'un état dans le bitmap, 0 pour le bitmap par défaut.
   */
  private int iconSize = 0;
  /**
   * Mode d'alignement.
   */
  private int horizontalMode = ALIGN_NONE;
  /**
   * Mode d'alignement.
   */
  private int verticalMode = ALIGN_NONE;
  /**
   * Mode d'alignement alternatif.
   */
  private int horizontalModeAlt = ALIGN_NONE;
  /**
   * Mode d'alignement alternatif.
   */
  private int verticalModeAlt = ALIGN_NONE;
  /**
   * réutiliser pour seulement déclencher l'allocation une seule fois.
   */
  private Rect sourceRect = new Rect();
  /**
   * réutiliser pour seulement déclencher l'allocation une seule fois.
   */
  private Rect destRect = new Rect();
}
