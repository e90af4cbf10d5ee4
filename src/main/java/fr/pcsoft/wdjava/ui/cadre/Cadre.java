package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.ui.dessin.shader.CacheKey;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * A background and border shape that draws into a Canvas at a given position and size, or at a
 * Rect or View. The ToPath variants also give back the outline for clipping.
 */
public interface Cadre extends Cloneable {
   void setGeometry(int left, int top, int width, int height);

   void draw(Canvas canvas, int left, int top, int width, int height);

   void drawBorder(Canvas canvas, int left, int top, int width, int height, Path path);

   void drawInRect(Canvas canvas, Rect rect);

   void drawInRect(Canvas canvas, Rect rect, Path path);

   void drawInView(Canvas canvas, View view);

   void drawInView(Canvas canvas, View view, Path path);

   void drawToPath(Canvas canvas, int left, int top, int width, int height, Path path);

   void drawInRectToPath(Canvas canvas, Rect rect, Path path);

   void drawInViewToPath(Canvas canvas, View view, Path path);

   void setColor(int color);

   void setDegrade(IWDDegrade degrade);

   void setFillSource(CacheKey fillSource);

   Cadre copy();

   void setSpacing(int spacing);

   void setAlpha(int alpha);

   void setColorFilter(ColorFilter colorFilter);

   void setDashStyle(int dashStyle);

   boolean supportsPathEffect();

   int getCadreType();

   boolean getPadding(Rect padding);

   int getBoundsWidth();

   int getBoundsHeight();

   int getOriginX();

   int getOriginY();

   int getMaxWidth();

   int getTopWidth();

   int getTopColor();

   IWDDegrade getDegrade();

   CacheKey getFillSource();

   int getFillColor();

   boolean hasBorder();

   boolean hasRadius();

   void release();

   /**
    * Some names share a value (ROUND and DOTTED are 2, GRADIENT and SOLID are 4), so a switch
    * cannot tell them apart.
    */
   int STYLE_NONE = 0;
   int STYLE_PLAIN = 1;
   int STYLE_ROUND = 2;
   int STYLE_DOTTED = 2;
   int STYLE_DASHED = 3;
   int STYLE_GRADIENT = 4;
   /**
    * SINGLE, DOTTED, SOLID and DOUBLE are distinct bits, and ALL (15) is their union.
    */
   int STYLE_SINGLE = 1;
   int STYLE_SOLID = 4;
   int STYLE_DOUBLE = 8;
   int STYLE_ALL = 15;
}
