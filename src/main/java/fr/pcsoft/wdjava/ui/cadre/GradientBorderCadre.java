/*
 * Draws a rectangular border whose four sides each have their own width and colour and whose
 * corners may be rounded with separate X and Y radii, plus an optional background fill. When draw
 * or drawToPath gets a new position or size, updateGeometry builds an outer outline, an inner
 * outline inset by the side widths, and an even-odd ring between them; later calls at the same
 * geometry reuse these paths. draw paints the ring in eight clipped pieces, corners and sides
 * clockwise from the top-left, each in its side's colour, blending two colours across a corner
 * where they differ. drawToPath fills the outer outline and can hand it back for clipping.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import fr.pcsoft.wdjava.ui.dessin.shader.CacheKey;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class GradientBorderCadre extends AbstractCadre {
   /**
    * Static, so one rectangle serves every instance: each method fills it through a get...Bounds
    * call and finishes with it before anything else refills it.
    */
   private static final RectF scratchRect = new RectF();
   /**
    * Created in initialize and set to null by release; the fill and every border piece share it,
    * so a shader set for one piece must be cleared before the next piece sets a plain colour.
    */
   protected Paint paint = null;
   /**
    * The three fill sources of drawToPath, tried in the order degrade, then fillSource when it is
    * a Shader, then a non-zero color; after any of the setters below, at most one of degrade and
    * fillSource is non-null.
    */
   protected CacheKey fillSource;
   protected int color;
   protected IWDDegrade degrade = null;
   /**
    * Horizontal corner blends, each built on first use by one corner piece (gradientLeft for
    * top-left, gradientTop for top-right, gradientRight for bottom-right, gradientBottom for
    * bottom-left) and dropped on a geometry change, since their end points are corner box
    * coordinates.
    */
   private Shader gradientTop = null;
   private Shader gradientRight = null;
   private Shader gradientLeft = null;
   private Shader gradientBottom = null;
   /**
    * outerPath is the outside of the cadre, innerPath the edge inset by each side width,
    * borderPath both combined under the even-odd rule; scratchPath holds the two triangles of a
    * square corner whose sides differ in colour.
    */
   private Path outerPath = null;
   private Path innerPath = null;
   private Path borderPath = null;
   private Path scratchPath = null;
   /**
    * Position and size the paths were built for; the -1 sizes differ from any non-negative size,
    * so the first draw or drawToPath always builds the paths.
    */
   private int originX2 = 0;
   private int originY2 = 0;
   private int boundsWidth = -1;
   private int boundsHeight = -1;
   /**
    * Colour (ARGB) and width in pixels of each side; the widths inset the inner outline and size a
    * corner box when that corner has no radius.
    */
   final int colorTop;
   final int widthTop;
   final int cornerTopLeft;
   final int colorRight;
   final int widthRight;
   final int cornerTopRight;
   final int colorBottom;
   final int widthBottom;
   final int cornerBottomRight;
   final int colorLeft;
   final int widthLeft;
   final int cornerBottomLeft;
   /**
    * Corner radii in pixels, X along the width and Y along the height; a corner is built rounded
    * only when both of its radii are positive.
    */
   int radiusTopLeftX;
   int radiusTopLeftY;
   int radiusTopRightX;
   int radiusTopRightY;
   int radiusBottomRightX;
   int radiusBottomRightY;
   int radiusBottomLeftX;
   int radiusBottomLeftY;

   /**
    * borderWidthsAndColors holds 12 values, three per side in top, right, bottom, left order
    * (colour, width, then one more), and radiusValues holds 8, an X then a Y radius for top-left,
    * top-right, bottom-right and bottom-left; shorter arrays throw ArrayIndexOutOfBoundsException.
    * initialize runs last because it clamps the radii just read.
    */
   public GradientBorderCadre(int defaultFillColor, int[] borderWidthsAndColors, int[] radiusValues) {
      this.color = defaultFillColor;
      this.colorTop = borderWidthsAndColors[0];
      this.widthTop = borderWidthsAndColors[1];
      this.cornerTopLeft = borderWidthsAndColors[2];
      this.colorRight = borderWidthsAndColors[3];
      this.widthRight = borderWidthsAndColors[4];
      this.cornerTopRight = borderWidthsAndColors[5];
      this.colorBottom = borderWidthsAndColors[6];
      this.widthBottom = borderWidthsAndColors[7];
      this.cornerBottomRight = borderWidthsAndColors[8];
      this.colorLeft = borderWidthsAndColors[9];
      this.widthLeft = borderWidthsAndColors[10];
      this.cornerBottomLeft = borderWidthsAndColors[11];
      this.radiusTopLeftX = radiusValues[0];
      this.radiusTopLeftY = radiusValues[1];
      this.radiusTopRightX = radiusValues[2];
      this.radiusTopRightY = radiusValues[3];
      this.radiusBottomRightX = radiusValues[4];
      this.radiusBottomRightY = radiusValues[5];
      this.radiusBottomLeftX = radiusValues[6];
      this.radiusBottomLeftY = radiusValues[7];
      this.initialize();
   }

   /**
    * color keeps the gradient's first colour, which drawToPath uses only if degrade is later
    * cleared by setFillSource with a source that is not a Shader.
    */
   public GradientBorderCadre(IWDDegrade defaultFillGradient, int[] borderWidthsAndColors, int[] radiusValues) {
      this(defaultFillGradient.getFirstColor(), borderWidthsAndColors, radiusValues);
      this.degrade = defaultFillGradient;
   }

   @Override
   public void setFillSource(CacheKey fillSource) {
      // color is kept, so a fill source that is not a Shader falls back to it in drawToPath.
      this.fillSource = fillSource;
      this.degrade = null;
   }

   @Override
   public void setColor(int color) {
      // Clearing both other sources makes the solid colour win in drawToPath; a colour of 0 means
      // nothing is filled.
      this.color = color;
      this.degrade = null;
      this.fillSource = null;
   }

   @Override
   public void setAlpha(int alpha) {
      super.setAlpha(alpha);
      this.paint.setAlpha(alpha);
   }

   @Override
   public CacheKey getFillSource() {
      return this.fillSource;
   }

   @Override
   public int getMaxWidth() {
      // Largest of the four side widths, e.g. left 2, top 4, right 1, bottom 3 gives 4.
      int i = this.widthLeft;
      if (this.widthTop > i) {
         i = this.widthTop;
      }
      if (this.widthRight > i) {
         i = this.widthRight;
      }
      if (this.widthBottom > i) {
         i = this.widthBottom;
      }
      return i;
   }

   @Override
   public int getTopColor() {
      return this.colorTop;
   }

   @Override
   public IWDDegrade getDegrade() {
      return this.degrade;
   }

   @Override
   public int getCadreType() {
      // Always 1, a square border, even when corners are rounded or every width is 0.
      return 1;
   }

   @Override
   public boolean supportsPathEffect() {
      // Always true, so setDashStyle always acts on the paint.
      return true;
   }

   @Override
   public void draw(Canvas canvas, int left, int top, int width, int height) {
      // Comparing with the stored geometry lets a repeated draw at the same place reuse the paths
      // and cached blends.
      if (left != this.originX2 || top != this.originY2 || width != this.boundsWidth || height != this.boundsHeight) {
         this.updateGeometry(left, top, width, height);
      }

      this.drawTopLeftEdge(canvas, this.paint);
      this.drawTopEdge(canvas, this.paint);
      this.drawTopRightEdge(canvas, this.paint);
      this.drawRightEdge(canvas, this.paint);
      this.drawBottomRightEdge(canvas, this.paint);
      this.drawBottomEdge(canvas, this.paint);
      this.drawBottomLeftEdge(canvas, this.paint);
      this.drawLeftEdge(canvas, this.paint);
   }

   protected void initialize() {
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      // FILL because the border is painted as a filled even-odd ring, not stroked.
      this.paint.setStyle(Paint.Style.FILL);
      this.outerPath = new Path();
      this.innerPath = new Path();
      this.borderPath = new Path();
      // A rounded corner is never smaller than the widths of the borders meeting there
      if (this.radiusTopLeftX > 0 || this.radiusTopLeftY > 0) {
         // E.g. top-left radii 1x6 with left width 3 and top width 2 become 3x6; the inner radii
         // are then 0 and 4, so buildTopLeftCorner adds no inner arc and the inner corner stays
         // square.
         if (this.radiusTopLeftX < this.widthLeft) {
            this.radiusTopLeftX = this.widthLeft;
         }

         if (this.radiusTopLeftY < this.widthTop) {
            this.radiusTopLeftY = this.widthTop;
         }
      }

      if (this.radiusTopRightX > 0 || this.radiusTopRightY > 0) {
         if (this.radiusTopRightX < this.widthRight) {
            this.radiusTopRightX = this.widthRight;
         }

         if (this.radiusTopRightY < this.widthTop) {
            this.radiusTopRightY = this.widthTop;
         }
      }

      if (this.radiusBottomLeftX > 0 || this.radiusBottomLeftY > 0) {
         if (this.radiusBottomLeftX < this.widthLeft) {
            this.radiusBottomLeftX = this.widthLeft;
         }

         if (this.radiusBottomLeftY < this.widthBottom) {
            this.radiusBottomLeftY = this.widthBottom;
         }
      }

      if (this.radiusBottomRightX > 0 || this.radiusBottomRightY > 0) {
         if (this.radiusBottomRightX < this.widthRight) {
            this.radiusBottomRightX = this.widthRight;
         }

         if (this.radiusBottomRightY < this.widthBottom) {
            this.radiusBottomRightY = this.widthBottom;
         }
      }
   }

   /**
    * Order matters: each build step continues both outlines from where the previous one stopped,
    * starting at the lower-left of the top-left box and going clockwise, so moving a step would
    * make the outlines cross.
    */
   private void updateGeometry(int originX, int originY, int w, int h) {
      this.boundsWidth = w;
      this.boundsHeight = h;
      this.originX2 = originX;
      this.originY2 = originY;
      this.outerPath.reset();
      this.innerPath.reset();
      this.borderPath.reset();
      this.gradientTop = null;
      this.gradientRight = null;
      this.gradientLeft = null;
      this.gradientBottom = null;
      this.buildTopLeftCorner();
      this.buildTopEdge();
      this.buildTopRightCorner();
      this.buildRightEdge();
      this.buildBottomRightCorner();
      this.buildBottomEdge();
      this.buildBottomLeftCorner();
      this.buildLeftEdge();
      // The border is the ring between the outer and inner outlines
      this.borderPath.addPath(this.outerPath);
      this.borderPath.addPath(this.innerPath);
      // Both outlines run clockwise, so under the default winding rule the inner area would be
      // filled too; even-odd leaves it empty.
      this.borderPath.setFillType(Path.FillType.EVEN_ODD);
   }

   @Override
   public void drawToPath(Canvas canvas, int left, int top, int width, int height, Path clipPath) {
      boolean hasDrawPath = true;
      if (left != this.originX2 || top != this.originY2 || width != this.boundsWidth || height != this.boundsHeight) {
         this.updateGeometry(left, top, width, height);
      }

      if (this.degrade != null) {
         this.paint.setShader(this.degrade.createShader(width, height));
      } else if (this.fillSource instanceof Shader) {
         this.paint.setShader((Shader) this.fillSource);
      } else if (this.color != 0) {
         this.paint.setShader(null);
         this.paint.setColor(this.color);
      } else {
         hasDrawPath = false;
      }

      if (hasDrawPath) {
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawPath(this.outerPath, this.paint);
      }

      // The shader is removed so the border pieces, which only set a colour, are not painted with
      // the fill.
      if (this.degrade != null || this.fillSource != null) {
         this.paint.setShader(null);
      }

      // Content clipped to this outline stays inside the rounded corners.
      if (clipPath != null) {
         clipPath.addPath(this.outerPath);
      }

   }

   /**
    * When the left and top colours differ, a rounded corner gets a horizontal blend from the left
    * colour at the box's left edge to the top colour at its right edge; a square corner is split
    * along its top-left to bottom-right diagonal, upper-right triangle in the top colour and
    * lower-left in the left colour.
    */
   private void drawTopLeftEdge(Canvas canvas, Paint paint) {
      this.getTopLeftBounds(scratchRect);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);

      if (this.colorLeft != this.colorTop) {
         if (this.radiusTopLeftY > 0 && this.radiusTopLeftX > 0) {
            // Built from the current corner box and reused until a geometry change, copy() or
            // release() drops it.
            if (this.gradientLeft == null) {
               this.gradientLeft = new LinearGradient(scratchRect.left, scratchRect.top, scratchRect.right, scratchRect.top, new int[]{this.colorLeft, this.colorTop}, null, Shader.TileMode.CLAMP);
            }

            paint.setShader(this.gradientLeft);
            canvas.drawPath(this.borderPath, paint);
         } else {
            if (this.scratchPath == null) {
               this.scratchPath = new Path();
            } else {
               this.scratchPath.reset();
            }

            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorTop);
            canvas.drawPath(this.scratchPath, paint);
            this.scratchPath.reset();
            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorLeft);
            canvas.drawPath(this.scratchPath, paint);
         }
      } else {
         paint.setColor(this.colorTop);
         canvas.drawPath(this.borderPath, paint);
      }

      // A shader on the paint overrides its colour, so it is cleared before the next piece calls
      // setColor.
      if (this.gradientLeft != null) {
         paint.setShader(null);
      }

      canvas.restore();
   }

   private void drawTopEdge(Canvas canvas, Paint paint) {
      // The clip keeps the fill of the whole ring to the part inside this side's box, so other
      // sides keep their own colour.
      this.getTopBounds(scratchRect);
      paint.setColor(this.colorTop);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);
      canvas.drawPath(this.borderPath, paint);
      canvas.restore();
   }

   /**
    * Blend from the top colour on the left of the box to the right colour; a square corner splits
    * along the bottom-left to top-right diagonal, upper-left triangle top colour, lower-right
    * right colour.
    */
   private void drawTopRightEdge(Canvas canvas, Paint paint) {
      this.getTopRightBounds(scratchRect);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);

      if (this.colorTop != this.colorRight) {
         if (this.radiusTopRightX > 0 && this.radiusTopRightY > 0) {
            if (this.gradientTop == null) {
               this.gradientTop = new LinearGradient(scratchRect.left, scratchRect.top, scratchRect.right, scratchRect.top, new int[]{this.colorTop, this.colorRight}, null, Shader.TileMode.CLAMP);
            }

            paint.setShader(this.gradientTop);
            canvas.drawPath(this.borderPath, paint);
         } else {
            if (this.scratchPath == null) {
               this.scratchPath = new Path();
            } else {
               this.scratchPath.reset();
            }

            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.top);
            this.scratchPath.close();
            paint.setColor(this.colorTop);
            canvas.drawPath(this.scratchPath, paint);
            this.scratchPath.reset();
            this.scratchPath.moveTo(scratchRect.right, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorRight);
            canvas.drawPath(this.scratchPath, paint);
         }
      } else {
         paint.setColor(this.colorRight);
         canvas.drawPath(this.borderPath, paint);
      }

      if (this.gradientTop != null) {
         paint.setShader(null);
      }

      canvas.restore();
   }

   private void drawRightEdge(Canvas canvas, Paint paint) {
      this.getRightBounds(scratchRect);
      paint.setColor(this.colorRight);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);
      canvas.drawPath(this.borderPath, paint);
      canvas.restore();
   }

   /**
    * Here the blend starts with the bottom colour on the left and ends with the right colour; a
    * square corner splits along the top-left to bottom-right diagonal, upper-right triangle right
    * colour, lower-left bottom colour.
    */
   private void drawBottomRightEdge(Canvas canvas, Paint paint) {
      this.getBottomRightBounds(scratchRect);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);

      if (this.colorRight != this.colorBottom) {
         if (this.radiusBottomRightY > 0 && this.radiusBottomRightX > 0) {
            if (this.gradientRight == null) {
               this.gradientRight = new LinearGradient(scratchRect.left, scratchRect.bottom, scratchRect.right, scratchRect.bottom, new int[]{this.colorBottom, this.colorRight}, null, Shader.TileMode.CLAMP);
            }

            paint.setShader(this.gradientRight);
            canvas.drawPath(this.borderPath, paint);
         } else {
            if (this.scratchPath == null) {
               this.scratchPath = new Path();
            } else {
               this.scratchPath.reset();
            }

            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorRight);
            canvas.drawPath(this.scratchPath, paint);
            this.scratchPath.reset();
            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorBottom);
            canvas.drawPath(this.scratchPath, paint);
         }
      } else {
         paint.setColor(this.colorBottom);
         canvas.drawPath(this.borderPath, paint);
      }

      if (this.gradientRight != null) {
         paint.setShader(null);
      }

      canvas.restore();
   }

   private void drawBottomEdge(Canvas canvas, Paint paint) {
      this.getBottomBounds(scratchRect);
      paint.setColor(this.colorBottom);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);
      canvas.drawPath(this.borderPath, paint);
      canvas.restore();
   }

   /**
    * Blend from the left colour to the bottom colour; a square corner splits along the top-right
    * to bottom-left diagonal, upper-left triangle left colour, lower-right bottom colour.
    */
   private void drawBottomLeftEdge(Canvas canvas, Paint paint) {
      this.getBottomLeftBounds(scratchRect);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);

      if (this.colorLeft != this.colorBottom) {
         if (this.radiusBottomLeftY > 0 && this.radiusBottomLeftX > 0) {
            if (this.gradientBottom == null) {
               this.gradientBottom = new LinearGradient(scratchRect.left, scratchRect.top, scratchRect.right, scratchRect.top, new int[]{this.colorLeft, this.colorBottom}, null, Shader.TileMode.CLAMP);
            }

            paint.setShader(this.gradientBottom);
            canvas.drawPath(this.borderPath, paint);
         } else {
            if (this.scratchPath == null) {
               this.scratchPath = new Path();
            } else {
               this.scratchPath.reset();
            }

            this.scratchPath.moveTo(scratchRect.left, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorLeft);
            canvas.drawPath(this.scratchPath, paint);
            this.scratchPath.reset();
            this.scratchPath.moveTo(scratchRect.right, scratchRect.top);
            this.scratchPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.scratchPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.scratchPath.close();
            paint.setColor(this.colorBottom);
            canvas.drawPath(this.scratchPath, paint);
         }
      } else {
         paint.setColor(this.colorLeft);
         canvas.drawPath(this.borderPath, paint);
      }

      if (this.gradientBottom != null) {
         paint.setShader(null);
      }

      canvas.restore();
   }

   private void drawLeftEdge(Canvas canvas, Paint paint) {
      this.getLeftBounds(scratchRect);
      paint.setColor(this.colorLeft);
      canvas.save();
      canvas.clipRect(scratchRect, Region.Op.INTERSECT);
      canvas.drawPath(this.borderPath, paint);
      canvas.restore();
   }

   /**
    * Starts both outlines: outer at the lower-left of the corner box, inner one left width further
    * right. With radii 10x10 and widths 2 at origin (0,0), the outer arc uses the oval (0,0,20,20)
    * from (0,10) to (10,0), and the inner radii 8x8 give the oval (2,2,18,18) from (2,10) to
    * (10,2).
    */
   private void buildTopLeftCorner() {
      this.getTopLeftBounds(scratchRect);
      // The box values are copied first because scratchRect is then overwritten with the arc oval.
      int ix = (int) scratchRect.left;
      int iy = (int) scratchRect.top;
      int ix2 = (int) scratchRect.width();
      int iy2 = (int) scratchRect.height();
      this.outerPath.moveTo(scratchRect.left, scratchRect.bottom);
      this.innerPath.moveTo(scratchRect.left + (float) this.widthLeft, scratchRect.bottom);
      // A box of zero width and height, a square corner between sides of width 0, adds nothing.
      if (scratchRect.width() > 0.0F || scratchRect.height() > 0.0F) {
         if (this.radiusTopLeftX > 0 && this.radiusTopLeftY > 0) {
            scratchRect.set(ix, iy, ix + ix2 * 2, iy + iy2 * 2);
            this.outerPath.arcTo(scratchRect, 180.0F, 90.0F, false);
            ix2 -= this.widthLeft;
            iy2 -= this.widthTop;
            if (ix2 > 0 && iy2 > 0) {
               scratchRect.set(ix + this.widthLeft, iy + this.widthTop, ix + this.widthLeft + ix2 * 2, iy + this.widthTop + iy2 * 2);
               this.innerPath.arcTo(scratchRect, 180.0F, 90.0F);
            }
         } else {
            this.outerPath.lineTo(scratchRect.left, scratchRect.top);
            this.outerPath.lineTo(scratchRect.right, scratchRect.top);
         }
      }

   }

   /**
    * The oval is centred on the box's left edge and reaches its right edge, so the 270-to-360
    * degree quarter runs from the box's top-left to its bottom-right; the inner oval shares that
    * centre with radii reduced by the right and top widths.
    */
   private void buildTopRightCorner() {
      this.getTopRightBounds(scratchRect);
      int ix = (int) scratchRect.left;
      int iy = (int) scratchRect.top;
      int ix2 = (int) scratchRect.width();
      int iy2 = (int) scratchRect.height();
      if (scratchRect.width() > 0.0F || scratchRect.height() > 0.0F) {
         if (this.radiusTopRightY > 0 && this.radiusTopRightX > 0) {
            scratchRect.set(ix - ix2, iy, ix + ix2, iy + iy2 * 2);
            this.outerPath.arcTo(scratchRect, 270.0F, 90.0F, false);
            ix2 -= this.widthRight;
            iy2 -= this.widthTop;
            if (ix2 > 0 && iy2 > 0) {
               scratchRect.set(ix - ix2, iy + this.widthTop, ix + ix2, iy + this.widthTop + iy2 * 2);
               this.innerPath.arcTo(scratchRect, 270.0F, 90.0F);
            }
         } else {
            this.outerPath.lineTo(scratchRect.right, scratchRect.top);
            this.outerPath.lineTo(scratchRect.right, scratchRect.bottom);
         }
      }

   }

   /**
    * The oval is centred on the box's top-left corner, so the 0-to-90 degree quarter runs from the
    * box's top-right to its bottom-left; the inner oval has the same centre.
    */
   private void buildBottomRightCorner() {
      this.getBottomRightBounds(scratchRect);
      int ix = (int) scratchRect.left;
      int iy = (int) scratchRect.top;
      int ix2 = (int) scratchRect.width();
      int iy2 = (int) scratchRect.height();
      if (scratchRect.width() > 0.0F || scratchRect.height() > 0.0F) {
         if (this.radiusBottomRightY > 0 && this.radiusBottomRightX > 0) {
            scratchRect.set(ix - ix2, iy - iy2, ix + ix2, iy + iy2);
            this.outerPath.arcTo(scratchRect, 0.0F, 90.0F, false);
            ix2 -= this.widthRight;
            iy2 -= this.widthBottom;
            if (ix2 > 0 && iy2 > 0) {
               scratchRect.set(ix - ix2, iy - iy2, ix + ix2, iy + iy2);
               this.innerPath.arcTo(scratchRect, 0.0F, 90.0F, false);
            }
         } else {
            this.outerPath.lineTo(scratchRect.right, scratchRect.bottom);
            this.outerPath.lineTo(scratchRect.left, scratchRect.bottom);
         }
      }

   }

   /**
    * Centred on the box's top-right corner, the 90-to-180 degree quarter runs from its
    * bottom-right to its top-left, and the inner oval keeps that centre with smaller radii.
    */
   private void buildBottomLeftCorner() {
      this.getBottomLeftBounds(scratchRect);
      int ix = (int) scratchRect.left;
      int iy = (int) scratchRect.top;
      int ix2 = (int) scratchRect.width();
      int iy2 = (int) scratchRect.height();
      if (scratchRect.width() > 0.0F || scratchRect.height() > 0.0F) {
         if (this.radiusBottomLeftX > 0 && this.radiusBottomLeftY > 0) {
            scratchRect.set(ix, iy - iy2, ix + ix2 * 2, iy + iy2);
            this.outerPath.arcTo(scratchRect, 90.0F, 90.0F, false);
            ix2 -= this.widthLeft;
            iy2 -= this.widthBottom;
            if (ix2 > 0 && iy2 > 0) {
               scratchRect.set(ix + this.widthLeft, iy - iy2, ix + this.widthLeft + ix2 * 2, iy + iy2);
               this.innerPath.arcTo(scratchRect, 90.0F, 90.0F, false);
            }
         } else {
            this.outerPath.lineTo(scratchRect.left, scratchRect.bottom);
            this.outerPath.lineTo(scratchRect.left, scratchRect.top);
         }
      }

   }

   /**
    * Each edge step draws a straight line to the start of the next corner box; the inner line,
    * inset by this side's width, ends where the next inner arc starts.
    */
   private void buildTopEdge() {
      this.getTopBounds(scratchRect);
      this.outerPath.lineTo(scratchRect.right, scratchRect.top);
      this.innerPath.lineTo(scratchRect.right, scratchRect.top + (float) this.widthTop);
   }

   private void buildRightEdge() {
      this.getRightBounds(scratchRect);
      this.outerPath.lineTo(scratchRect.right, scratchRect.bottom);
      this.innerPath.lineTo(scratchRect.right - (float) this.widthRight, scratchRect.bottom);
   }

   private void buildBottomEdge() {
      this.getBottomBounds(scratchRect);
      this.outerPath.lineTo(scratchRect.left, scratchRect.bottom);
      this.innerPath.lineTo(scratchRect.left, scratchRect.bottom - (float) this.widthBottom);
   }

   private void buildLeftEdge() {
      this.getLeftBounds(scratchRect);
      this.outerPath.lineTo(scratchRect.left, scratchRect.top);
      this.innerPath.lineTo(scratchRect.left + (float) this.widthLeft, scratchRect.top);
   }

   @Override
   public int getFillColor() {
      // A gradient reports its first colour, otherwise the solid colour, which is 0 when nothing
      // is filled.
      return this.degrade != null ? this.degrade.getFirstColor() : this.color;
   }

   @Override
   public boolean getPadding(Rect padding) {
      // Returns false with an empty rect only when no side width is positive; otherwise the rect
      // holds the four widths as they are, e.g. left and right borders of 2 give 2, 0, 2, 0.
      boolean hasPadding = false;
      if (this.widthLeft <= 0 && this.widthTop <= 0 && this.widthRight <= 0 && this.widthBottom <= 0) {
         padding.set(0, 0, 0, 0);
      } else {
         padding.set(this.widthLeft, this.widthTop, this.widthRight, this.widthBottom);
         hasPadding = true;
      }

      return hasPadding;
   }

   @Override
   public boolean hasRadius() {
      // Any non-zero radius counts, even when the other radius of that corner is 0 and the corner
      // is built square.
      return this.radiusTopLeftX != 0 || this.radiusTopLeftY != 0 || this.radiusTopRightX != 0 || this.radiusTopRightY != 0 || this.radiusBottomLeftX != 0 || this.radiusBottomLeftY != 0 || this.radiusBottomRightX != 0 || this.radiusBottomRightY != 0;
   }

   @Override
   public void setSpacing(int spacing) {
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      // paint is null after release, hence the check.
      if (this.paint != null) {
         this.paint.setColorFilter(colorFilter);
      }
   }

   /**
    * Corner boxes span the corner's radius on each axis when it is positive and the adjacent side
    * width otherwise; side boxes fill the space between corner boxes. For origin (0,0), size
    * 100x50, widths 2 and a 10x10 top-left radius: top-left box (0,0,10,10), and the top box runs
    * from x 10 to 98 when the top-right corner is square.
    */
   public void getTopLeftBounds(RectF out) {
      out.left = (float) this.originX2;
      out.top = (float) this.originY2;
      out.right = out.left + (float) (this.radiusTopLeftX > 0 ? this.radiusTopLeftX : this.widthLeft);
      out.bottom = (float) (this.originY2 + (this.radiusTopLeftY > 0 ? this.radiusTopLeftY : this.widthTop));
   }

   public void getTopBounds(RectF out) {
      out.left = (float) (this.originX2 + (this.radiusTopLeftX > 0 ? this.radiusTopLeftX : this.widthLeft));
      out.top = (float) this.originY2;
      out.right = (float) (this.originX2 + (this.boundsWidth - (this.radiusTopRightX > 0 ? this.radiusTopRightX : this.widthRight)));
      out.bottom = (float) (this.originY2 + (this.radiusTopRightY > 0 ? this.radiusTopRightY : this.widthTop));
   }

   public void getTopRightBounds(RectF out) {
      out.left = (float) (this.originX2 + this.boundsWidth - (this.radiusTopRightX > 0 ? this.radiusTopRightX : this.widthRight));
      out.top = (float) this.originY2;
      out.right = (float) (this.originX2 + this.boundsWidth);
      out.bottom = (float) (this.originY2 + (this.radiusTopRightY > 0 ? this.radiusTopRightY : this.widthTop));
   }

   public void getRightBounds(RectF out) {
      out.left = (float) (this.originX2 + this.boundsWidth - (this.radiusTopRightX > 0 ? this.radiusTopRightX : this.widthRight));
      out.top = (float) (this.originY2 + (this.radiusTopRightY > 0 ? this.radiusTopRightY : this.widthTop));
      out.right = (float) (this.originX2 + this.boundsWidth);
      out.bottom = (float) (this.originY2 + this.boundsHeight - (this.radiusBottomRightY > 0 ? this.radiusBottomRightY : this.widthBottom));
   }

   public void getBottomRightBounds(RectF out) {
      out.left = (float) (this.originX2 + this.boundsWidth - (this.radiusBottomRightX > 0 ? this.radiusBottomRightX : this.widthRight));
      out.top = (float) (this.originY2 + this.boundsHeight - (this.radiusBottomRightY > 0 ? this.radiusBottomRightY : this.widthBottom));
      out.right = (float) (this.originX2 + this.boundsWidth);
      out.bottom = (float) (this.originY2 + this.boundsHeight);
   }

   public void getBottomBounds(RectF out) {
      out.left = (float) (this.originX2 + (this.radiusBottomLeftX > 0 ? this.radiusBottomLeftX : this.widthLeft));
      out.top = (float) (this.originY2 + this.boundsHeight - (this.radiusBottomLeftY > 0 ? this.radiusBottomLeftY : this.widthBottom));
      out.right = (float) (this.originX2 + this.boundsWidth - (this.radiusBottomRightX > 0 ? this.radiusBottomRightX : this.widthRight));
      out.bottom = (float) (this.originY2 + this.boundsHeight);
   }

   public void getBottomLeftBounds(RectF out) {
      out.left = (float) this.originX2;
      out.top = (float) (this.originY2 + this.boundsHeight - (this.radiusBottomLeftY > 0 ? this.radiusBottomLeftY : this.widthBottom));
      out.right = (float) (this.originX2 + (this.radiusBottomLeftX > 0 ? this.radiusBottomLeftX : this.widthLeft));
      out.bottom = (float) (this.originY2 + this.boundsHeight);
   }

   public void getLeftBounds(RectF out) {
      out.left = (float) this.originX2;
      out.top = (float) (this.originY2 + (this.radiusTopLeftY > 0 ? this.radiusTopLeftY : this.widthTop));
      out.right = (float) (this.originX2 + (this.radiusTopLeftX > 0 ? this.radiusTopLeftX : this.widthLeft));
      out.bottom = (float) (this.originY2 + this.boundsHeight - (this.radiusBottomLeftY > 0 ? this.radiusBottomLeftY : this.widthBottom));
   }

   @Override
   public Cadre copy() {
      // The copy gets its own Paint, gradient copy and empty paths, no cached blends and the -1
      // size sentinel, so its first draw rebuilds all geometry and never changes the original's
      // paths.
      GradientBorderCadre copy = (GradientBorderCadre) super.copy();
      copy.paint = this.paint != null ? new Paint(this.paint) : null;
      copy.degrade = this.degrade != null ? this.degrade.copy() : null;
      copy.gradientTop = null;
      copy.gradientRight = null;
      copy.gradientLeft = null;
      copy.gradientBottom = null;
      copy.borderPath = new Path();
      copy.outerPath = new Path();
      copy.innerPath = new Path();
      copy.originX2 = 0;
      copy.originY2 = 0;
      copy.boundsWidth = -1;
      copy.boundsHeight = -1;
      return copy;
   }

   @Override
   public void setDegrade(IWDDegrade degrade) {
      this.degrade = degrade;
      this.fillSource = null;
   }

   @Override
   public void setDashStyle(int dashStyle) {
      if (this.supportsPathEffect()) {
         // Intervals are multiples of the paint's stroke width w: style 2 gives 3w on and w off, 3
         // gives w on and w off, 4 gives 3w, w, w, w for dash-dot; 1 removes the effect and other
         // values leave it unchanged.
         float width = this.paint.getStrokeWidth();
         switch (dashStyle) {
            case 1:
               this.paint.setPathEffect(null);
               break;
            case 2:
               this.paint.setPathEffect(new DashPathEffect(new float[]{3.0F * width, width}, 0.0F));
               break;
            case 3:
               this.paint.setPathEffect(new DashPathEffect(new float[]{width, width}, 0.0F));
               break;
            case 4:
               this.paint.setPathEffect(new DashPathEffect(new float[]{3.0F * width, width, width, width}, 0.0F));
         }
      }

   }

   @Override
   public void release() {
      // After this the paint and paths are null, so draw and drawToPath must not be called again.
      this.paint = null;
      if (this.degrade != null) {
         this.degrade.reset();
         this.degrade = null;
      }

      if (this.fillSource != null) {
         this.fillSource.release();
         this.fillSource = null;
      }

      this.gradientTop = null;
      this.gradientRight = null;
      this.gradientLeft = null;
      this.gradientBottom = null;
      this.outerPath = null;
      this.innerPath = null;
      this.borderPath = null;
   }
}
