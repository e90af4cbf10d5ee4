/*
 * Adds pinch zooming to ZoomImageView. In MULTITOUCH mode a ScaleGestureDetector with a
 * PinchZoomListener is created on demand and fed every touch event before the base handling. While
 * a pinch is in progress, isScaling reports true, so the base view skips its gesture detector. The
 * pointer count is reported as it is, and releases are detected through the masked action.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MultiTouchImageView extends ZoomImageView {

   protected ScaleGestureDetector scaleGestureDetector=null;

   @Override
   protected void onScaleChanged(float paramFloat)
   {
      super.onScaleChanged(paramFloat);
      // currentZoom is committed only when no pinch is in progress, so intermediate pinch updates
      // leave it unchanged.
      if (!isScaling())
         this.currentZoom = paramFloat;
   }

   protected int getTouchCount(MotionEvent event)
   {
      final int paramInt = event.getPointerCount();
      return paramInt;
   }

   public MultiTouchImageView(Context paramContext) {
      super(paramContext);
   }

   @Override
   protected final boolean isTouchUp(MotionEvent event)
   {
      // Masking strips the pointer-index bits before comparing with ACTION_UP.
      boolean bool = (event.getAction() & MotionEvent.ACTION_MASK)  ==  MotionEvent.ACTION_UP;
      return bool;
   }

   final public void enableScaleDetector() {
      if (this.scaleGestureDetector == null) {
         this.scaleGestureDetector = new ScaleGestureDetector(getContext(), new PinchZoomListener(this));
      }
   }

   public boolean onTouchEvent(MotionEvent paramMotionEvent)
   {
      // The scale detector sees each event first; the event is still handled by the base view
      // afterwards.
      if(scaleGestureDetector!=null) {
         scaleGestureDetector.onTouchEvent(paramMotionEvent);
      }
      return super.onTouchEvent(paramMotionEvent);
   }

   @Override
   public void reset()
   {
      super.reset();
      // Dropping the detector means setTouchMode(MULTITOUCH) must be called again after reset to
      // restore pinching.
      this.scaleGestureDetector = null;
   }

   @Override
   public void setTouchMode(TouchMode paramTouchMode){
      super.setTouchMode(paramTouchMode);
      // Other modes keep any scale detector already created.
      if(paramTouchMode == TouchMode.MULTITOUCH) {
         enableScaleDetector();
      }
   }

   @Override
   public void enableGestureDetector() {
      if(this.gestureDetector == null) {
         this.gestureDetector = new GestureDetector(getContext(),
                                                    new GestureListener(this),
                                                    null,
                                                    true);
      }
   }

   @Override
   protected boolean isScaling()
   {
      boolean bool = this.scaleGestureDetector!=null && this.scaleGestureDetector.isInProgress();
      return bool;
   }
}
