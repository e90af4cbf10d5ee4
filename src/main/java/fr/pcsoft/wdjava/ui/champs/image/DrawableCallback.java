/*
 * Keeps an image field showing the current frame of its animated drawable. When that drawable
 * invalidates itself on a new frame index, the frame bitmap is wrapped in a BitmapDrawable and
 * passed to updateDrawable. Scheduling requests are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class DrawableCallback implements Drawable.Callback {

   final WDChampImage champImage;

   @Override
   public void invalidateDrawable(Drawable who) {
      if (champImage.animatedDrawable == who) {
         // Frames whose index equals lastFrameIndex are skipped.
         if (champImage.animatedDrawable.getFrameIndex() != champImage.lastFrameIndex) {
            champImage.updateDrawable(new BitmapDrawable(champImage.imageView.getResources(), champImage.animatedDrawable.getFrameBitmap()));
         }
      }
   }

   @Override
   public void unscheduleDrawable(Drawable who, Runnable what) {
   }

   public void scheduleDrawable(Drawable who, Runnable what, long when)
   {
   }

   DrawableCallback(WDChampImage wdChampImage) {
      champImage = wdChampImage;
   }
}
