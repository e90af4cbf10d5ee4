/*
 * Animates a pan of deltaX and deltaY pixels over duration milliseconds along an ease-out cubic
 * curve. It reposts itself on the view's handler until the time has elapsed. Then it shifts the
 * image once more by computeCenterOffset, to centre it or close a gap at an edge.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.PointF;

class PanAnimator implements Runnable {
   final ZoomImageView zoomImage;
   final int           duration;
   final long          startTime;
   final float         deltaX;
   final float         deltaY;
   float               previousX;
   float               previousY;

   @Override
   public void run() {
      // Elapsed time is capped at duration, so the last frame lands exactly on the full delta.
      final long t = Math.min(duration,System.currentTimeMillis()-startTime);
      final float x = zoomImage.easeOutCubic(t,0,deltaX,duration);
      final float y = zoomImage.easeOutCubic(t,0,deltaY,duration);
      // Only the increment since the previous frame is applied, because translations accumulate in
      // the view's user matrix.
      zoomImage.scrollWithinBounds(x-previousX, y-previousY);
      previousX=x;
      previousY=y;
      if (t<duration) {
         zoomImage.getHandler2().post(this);
      }else {
         PointF offset = zoomImage.computeCenterOffset();
         if (offset.x != 0 || offset.y != 0) {
            zoomImage.scrollWithinBounds(offset.x, offset.y);
         }
      }
   }

   PanAnimator(final ZoomImageView vue,final int duration,final long startTime,final float deltaX,final float deltaY) {
      zoomImage = vue;
      this.duration=duration;
      this.startTime=startTime;
      this.deltaX=deltaX;
      this.deltaY=deltaY;
      previousX=previousY=0.f;
   }
}
