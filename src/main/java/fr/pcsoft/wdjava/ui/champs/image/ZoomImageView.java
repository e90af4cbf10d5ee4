/*
 * Displays a drawable through a composite image matrix and lets the user zoom and pan it. The
 * displayed matrix is a base matrix, followed by a user matrix that accumulates every later scale
 * and translation. getImageRect maps the drawable bounds through both, and scroll limits,
 * recentring, visible area and scroll capability are all read from that rectangle. Touches feed an
 * optional gesture detector and, on release, snap the zoom back inside its limits. Animations are
 * runnables posted to a handler that call back into zoomAt or scrollWithinBounds.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.gesture.GestureHandler;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class ZoomImageView extends ImageView {
   /**
    * Durations in milliseconds; SHORT_ANIMATION_MS is the length of the zoom snap-back on release.
    */
   private final static int SHORT_ANIMATION_MS = 50,
         LONG_ANIMATION_MS = 800,
         SCROLL_ANIMATION_MS = 300,
         RESET_ANIMATION_MS = 300;
   /**
    * Message for the assertion fitImage raises on an unknown fit type.
    */
   private final static String ASSERT_MESSAGE = decrypt(toChars(""));

   protected GestureHandler gestureListener;
   protected TouchMode zoomMode = TouchMode.SIMPLE;
   /**
    * scrollable gates canScrollVertically and canScrollHorizontally; released is only stored and
    * reported here.
    */
   boolean scrollable = false,
         released = false;
   /**
    * matrix holds the base fit and userMatrix holds zoom and pan on top of it. m_matriceCombine is
    * a reused buffer for their product, so getDisplayMatrix allocates at most once.
    */
   private Matrix matrix = new Matrix(), userMatrix = new Matrix(), m_matriceCombine = null;
   protected float[] matrixValues = null;
   /**
    * Zoom values are scale factors where 1 is intrinsic size. zoomStep and zoomStepMax are margins
    * that let a gesture go beyond the fitted range before the release snap brings it back.
    */
   protected float maxZoom = 1, minZoom = .9f, baseZoom = .9f, currentZoom = 1.f,
         zoomStep = .1f, zoomStepMax = zoomStep;
   protected Handler handler = null;
   protected GestureDetector gestureDetector;
   /**
    * When true, touches outside the circle tested by ViewUtils.isPointInCircle are refused.
    */
   private boolean touchLocked = false;
   VisibilityListener scrollListener = null;

   /**
    * Values under 100 are raised to 100, so maxZoom is at least 1; for example, 250 gives 2.5.
    */
   final public void setMaxZoomPercent(int value) {
      maxZoom = Math.max(100, value) / 100.f;
   }

   public ZoomImageView(final Context context) {
      super(context);
   }

   /**
    * A scale outside the limits first widens that limit to 10 percent beyond it, and the zoom is
    * then centred on the image's current centre. For example, scale 3 with maxZoom 2 sets maxZoom
    * to 3.3.
    */
   public void zoomToScale(float scale) {
      RectF rect = getImageRect();
      if (rect == null) return;

      if(scale<minZoom) {
         minZoom= scale - (10*scale)/100.f;
      }else if(scale>maxZoom) {
         maxZoom= scale + (10*scale)/100.f;
      }
      zoomAt(scale, rect.centerX(), rect.centerY());
   }

   final public void zoomToRect(final WDGraphicObjects.Rect rect) {
      Drawable dr = getDrawable();
      if(dr==null) return;

      int x = rect.getLeft();
      int y = rect.getTop();
      int w = rect.getWidth();
      int h = rect.getHeight();
      int dw = w,dh = h;
      // Empty or inverted rectangles are ignored.
      if (w > 0 && h > 0) {
         if(dr instanceof BitmapDrawable) {
            int densite = ((BitmapDrawable)dr).getBitmap().getDensity();
            int densiteEcran = ScreenUnits.getDensityDpi();
            if(densite!=densiteEcran) {
               // The rectangle is in bitmap pixels; multiplying by screen over bitmap density
               // gives drawable units. For example, a 160 dpi bitmap on a 320 dpi screen doubles
               // every value.
               float ratio = (float)densiteEcran / (float)densite;
               x = Math.round(x*ratio);
               y = Math.round(y*ratio);
               dw = Math.round((float)dw*ratio);
               dh = Math.round((float)dh*ratio);
            }
         }
         int tailleImageX = dr.getIntrinsicWidth();
         int tailleImageY = dr.getIntrinsicHeight();
         // Origin and size are clamped so the rectangle stays inside the drawable's intrinsic
         // bounds.
         if(x<0) {
            x=0;
         }else if(x>tailleImageX) {
            x = tailleImageX;
         }
         if(y<0) {
            y=0;
         }else if(y>tailleImageY) {
            y = tailleImageY;
         }
         if(dw<0) {
            dw=0;
         }else if((x+dw)>tailleImageX) {
            dw = tailleImageX-x;
         }
         if(dh<0) {
            dh=0;
         }else if((y+dh)>tailleImageY) {
            dh = tailleImageY-y;
         }

         // The wider side decides the scale, and a square uses the height. For example, a 200x100
         // rectangle in a 400-pixel-wide view gives 2.
         float scale = dw > dh ? getWidth() / (float)dw : getHeight() / (float)dh;
         zoomToScale(scale);

         // on translate l'image en affichant le rectangle
         RectF r = getImageRect();
         // Image point (x, y) scaled by currentZoom is moved to the view origin; r.left and r.top
         // are subtracted because translate is relative.
         translate(((-1*x)*currentZoom)-r.left,((-1*y)*currentZoom)-r.top);
         // on recentre l'image si le zoom est actif
         if (isZoomEnabled()) {
            recenter();
         }
      }
   }

   protected void animateZoom(float scale,
                              float centrerx,
                              float centrery,
                              int dureeAnimation,
                              boolean isRoundDuration) {
      final float currentScale = getCurrentScale();
      final long startTime=System.currentTimeMillis();
      // deltaScale is a change per millisecond; for example, going from 1 to 2 over 50 ms gives
      // 0.02.
      final float deltaScale = (scale-currentScale)/(float)dureeAnimation;
      getHandler().post(new ZoomAnimationRunnable(this,dureeAnimation,startTime,
            currentScale, deltaScale,
            centrerx, centrery, isRoundDuration));
   }

   final public GestureHandler getGestureListener() {
      return gestureListener;
   }

   final public int getViewWidth() {
      return ViewUtils.getWidthOrMeasured(this);
   }

   /**
    * Values over 100 are cut to 100, so minZoom is at most 1.
    */
   final public void setMinZoomPercent(int i) {
      minZoom = Math.min(100, i) / 100.f;
   }

   protected void scrollWithinBounds(float dx, float dy) {
      RectF r = getImageRect();
      if (r == null) return;

      int vh = getViewHeight();
      int vw = getWidth();

      // An axis that already fits inside the view does not move.
      if (r.top >= 0 && r.bottom <= vh)
         dy = 0;
      if (r.left >= 0 && r.right <= vw)
         dx = 0;
      // A move that would open a gap at the top while the image overflows below is cut so the top
      // stays on 0. For example, top -20 and dy 50 give dy 20.
      if (r.top + dy >= 0 && r.bottom > vh)
         dy = (int)(0 - r.top);
      if (r.bottom + dy <= vh && r.top < 0)
         dy = (int)(vh - r.bottom);
      // The horizontal limits apply without an overflow test; the translate below drops dx anyway
      // when the image width fits.
      if (r.left + dx >= 0)
         dx = (int)(0 - r.left);
      if (r.right + dx <= vw)
         dx = (int)(vw - r.right);

      // Finally actually translate the matrix
      translate(r.width() <= vw?0:dx, r.height() <= vh?0:dy);

      // Recenter the image when zooming is enabled
      if (isZoomEnabled()) {
         recenter();
      }
   }

   /**
    * Intrinsic bounds placed at the origin; null without a drawable, which callers treat as
    * nothing to do.
    */
   private final RectF getDrawableRect() {
      Drawable d = getDrawable();
      if (d == null)
         return null;

      final int w = d.getIntrinsicWidth();
      final int h = d.getIntrinsicHeight();
      return new RectF(0,0,w,h);
   }

   /**
    * Rebuilds the fit from scratch. With zoom enabled, the base matrix stays identity, and the
    * user matrix gets a scale chosen by typeImage plus a translation that centres the scaled
    * image; the zoom limits are then rebased on that scale. With zoom off, the base matrix
    * stretches getInitialRect onto getDefaultRect.
    */
   final public void fitImage(int typeImage) {
      matrix.reset();
      if (userMatrix != null) {
         userMatrix.reset();
      }
      if(isZoomEnabled()) {
         RectF rect = getDrawableRect();
         if (rect != null) {
            float scaleX = getViewWidth() / rect.width();
            float scaleY = getViewHeight() / rect.height();
            float scale;
            // 5 and 72 fit inside the view, 67 and 78 keep intrinsic size, 7 and 8 cover the view,
            // and 9 and 10 fit inside without enlarging. For example, an 800x400 image in a
            // 400x400 view gets 0.5 for 5 and 1 for 7.
            switch (typeImage) {
               case 5:
               case 72:
                  scale = Math.min(scaleX,scaleY);
                  break;
               case 67:
               case 78:
                  scale = 1.f;
                  break;
               case 7:
               case 8:
                  scale = Math.max(scaleX, scaleY);
                  break;
               case 9:
               case 10:
                  scale = Math.min(1,Math.min(scaleX, scaleY));
                  break;
               default:
                  AssertChecks.assertAlways(ASSERT_MESSAGE);
                  scale = 1.f;
                  break;
            }

            postScaleAt(scale,0,0);

            // Centres the scaled image; in the example above with scale 0.5, the translation is
            // (0, 100).
            float translateX = (float)(getViewWidth()-rect.width()*scale)/2.f;
            float translateY = (float)(getViewHeight()-rect.height()*scale)/2.f;
            translate(translateX, translateY);
            currentZoom = scale;
            baseZoom = scale;
            // The steps are 10 percent of the previous limits. For example, minZoom .9, maxZoom 2
            // and scale .5 give steps .09 and .2, so minZoom becomes .41 and maxZoom 2.2.
            zoomStep = (10*minZoom)/100.f;
            zoomStepMax = (10*maxZoom)/100.f;
            minZoom = baseZoom - zoomStep;
            maxZoom += zoomStepMax;
         }
      }else {
         // etire l'image sur toute la zone d'affichage
         matrix.setRectToRect(getInitialRect(), getDefaultRect(), Matrix.ScaleToFit.FILL);
      }
      setImageMatrix(getDisplayMatrix());
   }

   /**
    * The returned matrix applies the base transform first and then the user transform. It is a
    * shared buffer, so callers must not keep it across calls.
    */
   private final Matrix getDisplayMatrix() {
      if (userMatrix == null)
         return matrix;
      if (m_matriceCombine == null)
         m_matriceCombine = new Matrix(matrix);
      else
         m_matriceCombine.set(matrix);
      m_matriceCombine.postConcat(userMatrix);
      return m_matriceCombine;
   }

   public boolean onTouchEvent(MotionEvent ev) {
      if (touchLocked) {
         if (!ViewUtils.isPointInCircle((int)ev.getX(), (int)ev.getY(), this))
            return false;
      }

      // The gesture detector is skipped while a pinch is in progress.
      if (!isScaling()&&gestureDetector!=null) {
         gestureDetector.onTouchEvent(ev);
      }

      // on se controlle le up
      if (isTouchUp(ev) && isZoomEnabled()) {
         // On release, a scale below minZoom+zoomStep, which is the fitted scale after fitImage,
         // animates back up to it. The upper bound is checked against currentZoom rather than the
         // matrix scale.
         float scale = getCurrentScale();
         if (scale < minZoom + zoomStep)
            animateToScale(minZoom + zoomStep, SHORT_ANIMATION_MS);
         else if (currentZoom > maxZoom - zoomStepMax)
            animateToScale(maxZoom - zoomStepMax, SHORT_ANIMATION_MS);
      }

      return super.onTouchEvent(ev);
   }

   /**
    * Reuses one nine-element buffer; an index outside 0..8 gives 0.
    */
   private float getMatrixValue(Matrix matrix, int valueIndex) {
      if (matrixValues == null)
         matrixValues = new float[9];
      matrix.getValues(matrixValues);
      return (valueIndex >= 0 && valueIndex < matrixValues.length) ? matrixValues[valueIndex]
            : 0f;
   }

   private void recenter() {
      PointF center = computeCenterOffset();
      if (center != null && (center.x != 0 || center.y != 0)) {
         translate(center.x, center.y);
      }
   }

   /**
    * Drops the drawable, matrices, detector, handler and listener; translate and postScaleAt
    * recreate only the user matrix.
    */
   public void reset() {
      setImageDrawable(null);
      matrix = null;
      userMatrix = null;
      m_matriceCombine = null;
      matrixValues = null;
      gestureDetector = null;
      handler = null;
      gestureListener = null;
   }

   /**
    * Converts the viewport back to image coordinates. The negated image offset divided by
    * currentZoom gives the top-left, and the smaller of view size and image size divided by
    * currentZoom gives the extent. For example, a left edge of -200 at zoom 2 gives x 100. The
    * result is then clamped and divided by the density ratio, the reverse of zoomToRect.
    */
   final public WDGraphicObjects.Rect getVisibleRect() {
      Drawable dr = getDrawable();
      if(dr==null) return new WDGraphicObjects.Rect();

      RectF rectFocus = getImageRect();
      int x = Math.round((rectFocus.left / currentZoom) * -1);
      int y = Math.round((rectFocus.top / currentZoom) * -1);
      int w = Math.round(Math.min(getWidth()/currentZoom,rectFocus.width()/currentZoom));
      int h = Math.round(Math.min(getHeight()/currentZoom,rectFocus.height()/currentZoom));
      int dw = w;
      int dh = h;
      int tailleImageX = dr.getIntrinsicWidth();
      int tailleImageY = dr.getIntrinsicHeight();
      if(x<0) {
         x=0;
      }else if(x>tailleImageX) {
         x = tailleImageX;
      }
      if(y<0) {
         y=0;
      }else if(y>tailleImageY) {
         y = tailleImageY;
      }
      if(dw<0) {
         dw=0;
      }else if((x+dw)>tailleImageX) {
         dw = tailleImageX-x;
      }
      if(dh<0) {
         dh=0;
      }else if((y+dh)>tailleImageY) {
         dh = tailleImageY-y;
      }
      if(dr instanceof BitmapDrawable) {
         BitmapDrawable bd = (BitmapDrawable)dr;
         int densite = bd.getBitmap().getDensity();
         int densiteEcran = ScreenUnits.getDensityDpi();
         if(densite!=densiteEcran) {
            float ratio = (float)densiteEcran / (float)densite;
            x = Math.round(x/ratio);
            y = Math.round(y/ratio);
            dw = Math.round((float)dw/ratio);
            dh = Math.round((float)dh/ratio);
         }
      }
      return new WDGraphicObjects.Rect(x,y,x+dw,y+dh);
   }

   /**
    * Any mode other than AUCUN creates the gesture detector.
    */
   public void setTouchMode(TouchMode mode) {
      this.zoomMode = mode;
      if (isZoomEnabled()) {
         enableGestureDetector();
      }
   }

   /**
    * Computes the shift that centres an axis smaller than the view, or otherwise closes a gap at
    * one edge. For example, an image 100 high with top 10 in a 300-high view gives a y offset of
    * 90. Returns null without a drawable.
    */
   final PointF computeCenterOffset() {
      RectF r = getImageRect();
      if (r == null) return null;

      float dh = r.height();
      float dw = r.width();
      int vh = getViewHeight();
      int vw = getWidth();

      PointF offset = new PointF();

      if(dh<vh) {
         offset.y = ((float)vh-dh)/2.f - r.top;
      }else if (r.top > 0)
            offset.y = -r.top;
      else if (r.bottom < vh)
            offset.y = vh - r.bottom;

      if(dw<vw) {
         offset.x = ((float)vw-dw)/2.f - r.left;
      }else if (r.left > 0)
            offset.x = -r.left;
      else if (r.right < vw)
            offset.x = vw - r.right;

      return offset;
   }

   protected boolean isScaling() {
      return false;
   }

   final float easeOutCubic(float t, float b, float c, float d) {
      // Returns b at t=0 and b+c at t=d; halfway it gives b+0.875c.
      return c * ((t=t/d-1)*t*t + 1) + b;
   }

   /**
    * XORs each char with a key character chosen by its position modulo 5 and interns the result.
    */
   private static String decrypt(char[] data) {
      int len = data.length;
      for (int i = 0 ; len > i ; i++) {
         char c = data[i];
         switch (i%5) {
            case 0: c^= '{';break;
            case 1: c^= 'Z';break;
            case 2: c^= 'K';break;
            case 3: c^= '`';break;
            default: c^= 'J';break;
         }
         data[i] = (char)c;
      }
      return new String(data).intern();
   }

   private static char[] toChars(String value) {
      // A single-character value is XORed with 0x4a; other lengths are returned unchanged.
      char[] chars = value.toCharArray();
      final int nb = 2;
      if(chars.length == 1) {
         chars[0]^= 0x4a;
      }
      return chars;
   }

   private void animateToScale(final float scale,int nbMs) {
      // Zooms about the view centre without rounding the duration.
      animateZoom(scale, getViewWidth() / 2.f, getViewHeight() / 2.f, nbMs, false);
   }

   private void postScaleAt(float scale, float centrex, float centrey) {
      if (userMatrix == null)
         userMatrix = new Matrix();
      // The factor is relative and multiplies the existing user scale about the given point.
      userMatrix.postScale(scale, scale, centrex, centrey);
      setImageMatrix(getDisplayMatrix());
   }

   protected void zoomAt(float scale, float centrex, float centrey) {
      // The target is clamped to the limits and turned into a factor relative to the current user
      // scale; for example, current 2 and target 3 post 1.5.
      scale = Math.min(maxZoom, Math.max(minZoom, scale));
      postScaleAt(scale / getCurrentScale(), centrex, centrey);
      onScaleChanged(scale);
      recenter();
   }

   protected void onScaleChanged(float scale) {
   }

   final public Handler getHandler2() {
      // Created on first use, bound to the looper of the calling thread.
      if (handler == null)
         handler = new Handler();
      return handler;
   }

   final public boolean isReleased() {
      return released;
   }

   final public boolean isScrollable() {
      return scrollable;
   }

   final public void translate(float dx,float dy) {
      // Zero moves skip the matrix update.
      if(dx!=0||dy!=0) {
         if (userMatrix == null) userMatrix = new Matrix();
         userMatrix.postTranslate(dx, dy);
         setImageMatrix(getDisplayMatrix());
      }
   }

   @Override
   final public boolean canScrollVertically(int direction) {
      if(!scrollable) return false;

      RectF r = getImageRect();
      // A direction is scrollable only while the image extends past that edge; for example, top -5
      // allows direction < 0.
      if (r != null)
         return (direction < 0 && (int)r.top < 0)
               || (direction > 0 && (int)r.bottom > getViewHeight());
      return false;
   }

   final public void panToImagePoint(int x, int y) {
      float scale = currentZoom;
      RectF rectFocus = getImageRect();
      // Places image point (x, y), scaled by currentZoom, at the view origin.
      translate(((x*scale)*-1)-rectFocus.left,((y*scale)*-1)-rectFocus.top);
   }

   final public void setGestureListener(GestureHandler listener) {
      gestureListener = listener;
   }

   final public boolean isZoomEnabled() {
      return zoomMode != TouchMode.AUCUN;
   }

   public void setScrollable(boolean scrollable) {
      this.scrollable=scrollable;
      if(scrollable) {
         enableGestureDetector();
      }
   }

   /**
    * Full view area used as the stretch target when zoom is off; InnerImageView replaces it with
    * the field's display area.
    */
   protected RectF getDefaultRect() {
      return new RectF(0,0,getViewWidth(),getViewHeight());
   }

   protected int getTouchCount(MotionEvent event) {
      return 1;
   }

   public void enableGestureDetector() {
      if (gestureDetector == null) {
         gestureDetector = new GestureDetector(getContext(),
               new GestureListener(this),
               null);
      }
   }

   final public TouchMode getZoomMode() {
      return zoomMode;
   }

   protected RectF getImageRect() {
      RectF r = getDrawableRect();
      if (r == null)
         return null;
      // The drawable bounds mapped through base and user matrices, in view pixels.
      getDisplayMatrix().mapRect(r);
      return r;
   }

   protected boolean isTouchUp(MotionEvent event) {
      return event.getAction() == MotionEvent.ACTION_UP;
   }

   protected void animateTo(float vx,float vy,int nbMs) {
      long startTime = System.currentTimeMillis();
      // vx and vy are total pan distances for PanAnimator, not velocities.
      getHandler().post(new PanAnimator(this,nbMs,startTime, vx, vy));
   }

   final public void setTouchLocked(final boolean locked) {
      this.touchLocked = locked;
   }

   final float getCurrentScale() {
      // Reads only the user matrix, so a stretch held in the base matrix counts as scale 1.
      return userMatrix != null? getMatrixValue(userMatrix, Matrix.MSCALE_X): 1.f;
   }

   final public float getBaseZoom() {
      // Returns currentZoom.
      return currentZoom;
   }

   final public void setReleased(final boolean released) {
      this.released = released;
   }

   protected RectF getInitialRect() {
      return getDrawableRect();
   }

   public void resetZoomMode() {
      // Changes only the mode; an existing gesture detector is kept.
      this.zoomMode=TouchMode.AUCUN;
   }

   final public int getViewHeight() {
      return ViewUtils.getHeightOrMeasured(this);
   }

   public void setScrollListener(VisibilityListener listener) {
      this.scrollListener = listener;
   }

   @Override
   final public boolean canScrollHorizontally(int direction) {
      if(!scrollable) return false;

      RectF r = getImageRect();
      // Same edge test as the vertical case, against the view width.
      return r != null && ((direction < 0 && (int)r.left < 0)
            || (direction > 0 && (int)r.right > getWidth()));
   }
}
