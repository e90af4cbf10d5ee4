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
 * <p>
 * Two families implement it: the cadres of {@link AbstractCadre} (background by drawBackground,
 * border by drawBorder) and {@link GradientBorderCadre} (background by drawToPath, border by draw).
 * The paired defaults below call each other, so an implementation overrides one of each pair:
 * drawBackground/drawToPath, drawBorder/draw, getBorderWidth/getMaxWidth, getColor/getFillColor,
 * setPattern/setFillSource, getPattern/getFillSource.
 */
public interface Cadre extends Cloneable {
   default void setGeometry(int left, int top, int width, int height) {
      setBounds(left, top, width, height);
   }

   void setBounds(int left, int top, int width, int height);

   /**
    * Draws the border (GradientBorderCadre) or the whole cadre (AbstractCadre family).
    */
   default void draw(Canvas canvas, int left, int top, int width, int height) {
      draw(canvas, left, top, width, height, null);
   }

   /**
    * Draws the background then the border; the outline is added to the path when not null.
    */
   void draw(Canvas canvas, int originX, int originY, int width, int height, Path rectangularPath);

   void draw(Canvas canvas, Rect bounds, Path rectangularPath);

   void draw(Canvas canvas, View view, Path rectangularPath);

   /**
    * Draws the border in the rectangle, over content already drawn.
    */
   default void draw(Canvas canvas, Rect bounds) {
      drawBorder(canvas, bounds);
   }

   default void drawFrame(Canvas canvas, View view, Path rectangularPath) {
      draw(canvas, view, rectangularPath);
   }

   default void drawBorder(Canvas canvas, int left, int top, int width, int height) {
      draw(canvas, left, top, width, height);
   }

   default void drawBorder(Canvas canvas, int left, int top, int width, int height, Path path) {
      drawBorder(canvas, left, top, width, height);
   }

   void drawBorder(Canvas canvas, Rect bounds);

   void drawBorder(Canvas canvas, View view);

   default void drawBorder(Canvas canvas, View view, Path path) {
      drawBorder(canvas, view);
   }

   /**
    * Draws what goes over the content of the view: the border.
    */
   default void drawForeground(Canvas canvas, View view) {
      drawBorder(canvas, view);
   }

   default void drawBackground(Canvas canvas, int originX, int originY, int width, int height, Path rectangularPath) {
      drawToPath(canvas, originX, originY, width, height, rectangularPath);
   }

   void drawBackground(Canvas canvas, Rect bounds, Path rectangularPath);

   void drawBackground(Canvas canvas, View view, Path rectangularPath);

   /**
    * Draws the background in the rectangle and adds its outline to the path, to clip the content.
    */
   default void drawClipped(Canvas canvas, Rect bounds, Path path) {
      drawBackground(canvas, bounds, path);
   }

   default void drawInRect(Canvas canvas, Rect rect) {
      draw(canvas, rect, null);
   }

   default void drawInRect(Canvas canvas, Rect rect, Path path) {
      draw(canvas, rect, path);
   }

   default void drawInRect(Canvas canvas, int left, int top, int width, int height, Path path) {
      draw(canvas, left, top, width, height, path);
   }

   default void drawInView(Canvas canvas, View view) {
      draw(canvas, view, null);
   }

   default void drawInView(Canvas canvas, View view, Path path) {
      draw(canvas, view, path);
   }

   default void drawToPath(Canvas canvas, int left, int top, int width, int height, Path path) {
      drawBackground(canvas, left, top, width, height, path);
   }

   default void drawInRectToPath(Canvas canvas, Rect rect, Path path) {
      drawBackground(canvas, rect, path);
   }

   default void drawInViewToPath(Canvas canvas, View view, Path path) {
      drawBackground(canvas, view, path);
   }

   /**
    * Colour (ARGB) of the background.
    */
   void setColor(int color);

   default void setBackgroundColor(int color) {
      setColor(color);
   }

   default void setFillColor(int color) {
      setColor(color);
   }

   /**
    * Whether a background colour given for one draw stays after it; when false the caller puts
    * back the transparent background.
    */
   default boolean keepsBackgroundColor() {
      return false;
   }

   void setDegrade(IWDDegrade degrade);

   default void setFillSource(CacheKey fillSource) {
      setPattern(fillSource);
   }

   default void setPattern(CacheKey pattern) {
      setFillSource(pattern);
   }

   Cadre copy();

   default void setSpacing(int spacing) {
   }

   void setAlpha(int alpha);

   int getAlpha();

   void setColorFilter(ColorFilter colorFilter);

   void setDashStyle(int dashStyle);

   /**
    * Line style of the border (1 plain, 2 dashed, 3 dotted, 4 dash-dot).
    */
   default int getTrait() {
      return 1;
   }

   default void setTrait(int trait) {
      setDashStyle(trait);
   }

   default void setStrokeWidth(int width) {
   }

   default void setEpaisseur(int epaisseur) {
      setStrokeWidth(epaisseur);
   }

   default boolean supportsPathEffect() {
      return hasStroke();
   }

   /**
    * 0 without border, 1 square border, 2 rounded border.
    */
   default int getCadreType() {
      if (!hasBorder()) {
         return 0;
      }
      return hasRadius() ? 2 : 1;
   }

   default int getType() {
      return getCadreType();
   }

   boolean getPadding(Rect padding);

   /**
    * Padding (pixels) that the border takes on each side.
    */
   default int getPadding() {
      return getBorderWidth();
   }

   int getWidth();

   int getHeight();

   default int getBoundsWidth() {
      return getWidth();
   }

   default int getBoundsHeight() {
      return getHeight();
   }

   int getOriginX();

   int getOriginY();

   default int getMinWidth() {
      return 2 * getBorderWidth();
   }

   default int getMinHeight() {
      return 2 * getBorderWidth();
   }

   default int getMaxWidth() {
      return getBorderWidth();
   }

   /**
    * Width (pixels) of the border line.
    */
   default int getBorderWidth() {
      return getMaxWidth();
   }

   default int getTopWidth() {
      return getBorderWidth();
   }

   default int getEpaisseur() {
      return getBorderWidth();
   }

   default int getThickness() {
      return getBorderWidth();
   }

   default int getBorderSize() {
      return getBorderWidth();
   }

   default int getInset() {
      return getBorderWidth();
   }

   default int getMargin() {
      return getBorderWidth();
   }

   /**
    * Colour (ARGB) of the top border line, 0 without border.
    */
   default int getTopColor() {
      return 0;
   }

   default int getBorderColor() {
      return getTopColor();
   }

   default void setBorderColor(int color) {
   }

   default int getLineColor() {
      return getBorderColor();
   }

   default int getCouleur() {
      return getBorderColor();
   }

   default void setCouleur(int couleur) {
      setBorderColor(couleur);
   }

   IWDDegrade getDegrade();

   default IWDDegrade getDegradeColor() {
      return getDegrade();
   }

   default boolean isDegrade() {
      return getDegrade() != null;
   }

   default CacheKey getFillSource() {
      return getPattern();
   }

   default CacheKey getPattern() {
      return getFillSource();
   }

   default int getFillColor() {
      return getColor();
   }

   /**
    * Colour (ARGB) of the background (first colour of a gradient).
    */
   default int getColor() {
      return getFillColor();
   }

   default boolean hasStroke() {
      return getBorderWidth() > 0;
   }

   default boolean hasBorder() {
      return hasStroke() && getBorderWidth() > 0;
   }

   default boolean hasRadius() {
      return false;
   }

   boolean isClipped();

   boolean isDynamic();

   /**
    * Whether the cadre is drawn by its own shape rather than as a rectangle, so it is kept on a
    * button that has a shape.
    */
   default boolean isCustomDrawn() {
      return false;
   }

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
