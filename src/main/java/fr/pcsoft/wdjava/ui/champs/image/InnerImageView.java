/*
 * Inner view of an image field that handles drawing, resizing and attachment, with zoom and touch
 * handling inherited from MultiTouchImageView. When the field's own drawing does not handle the
 * frame and bit 0x100 of its flags is set, an oversized bitmap is scaled down to the canvas
 * limits, keeping its proportions, before the normal draw. The initial and default rectangles come
 * from the field's image size and display area, so a non-zoomable fit stretches the image onto
 * that area. Size changes and window attachment are forwarded to the field when its table or
 * drawing helper requires it.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.compat.PlatformCompat;

class InnerImageView extends MultiTouchImageView {

   final WDChampImage champImage;

   protected void onDraw(Canvas canvas) {
      // A true result means the field drew the frame itself, so the check and the default drawing
      // are both skipped.
      if(!champImage.onDrawInternal(canvas)) {
         if((champImage.flags&0x100)>0) {
            // The bit is cleared before the check, so the check runs once each time the bit is
            // set.
            champImage.flags&=~0x100;

            Drawable d = getDrawable();
            if (d instanceof BitmapDrawable) {
               Bitmap bmp = ((BitmapDrawable) d).getBitmap();

               int hauteurOrig = bmp.getHeight(), largeurOrig = bmp.getWidth();
               int tailleMaxH, tailleMaxL;

               tailleMaxL = canvas.getMaximumBitmapWidth();
               tailleMaxH = canvas.getMaximumBitmapHeight();

               if (bmp.getWidth() > tailleMaxL || bmp.getHeight() > tailleMaxH) {
                  // on conserve les proportions de l'image
                  if (largeurOrig > hauteurOrig) {
                     tailleMaxH = (hauteurOrig * tailleMaxL) / largeurOrig;
                  } else {
                     tailleMaxL = (largeurOrig * tailleMaxH) / hauteurOrig;
                  }
                  BitmapDrawable nd = new BitmapDrawable(champImage.imageView.getContext().getResources(), Bitmap.createScaledBitmap(bmp, tailleMaxL, tailleMaxH, true)); // Obtain the resized image to use
                  champImage.setDrawable(nd);
                  // Clearing again after setDrawable keeps the bit off even if setting the
                  // drawable turned it on.
                  champImage.flags&=~0x100;
               }
            }
         }
         super.onDraw(canvas);
      }
   }

   protected RectF getInitialRect()
   {
      // Source rectangle for the FILL mapping in fitImage: the field's image size at the origin.
      RectF rect = new RectF(0.0F, 0.0F, champImage.imageWidth, champImage.imageHeight);
      return rect;
   }

   protected RectF getDefaultRect()
   {
      // Destination rectangle for that mapping: the field's display area.
      RectF rect = new RectF(champImage.displayX,
         champImage.displayY,
         champImage.displayX+champImage.displayWidth,
         champImage.displayY+champImage.displayHeight);
      return rect;
   }

   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Only a field in a table cell whose rendering is not double-buffered recomputes its size,
      // and only when the width or height really changed.
      if (champImage.tableCell != null && !champImage.tableCell.getTable().getRenderingMode().isDoubleBufferedRendering()) {
         if ((oldh != h)||(oldw != w)) {
            champImage.updateTailleChamp();
         }
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // on désactive l'accélération matérielle si nécessaire avant JELLY_BEAN_MR2
      if(champImage.drawingHelper!= null && champImage.drawingHelper.needsSoftwareRendering() && !DeviceUtils.isAtLeast(AndroidVersion.JELLY_BEAN_MR2) && isHardwareAccelerated()) {
         PlatformCompat.getInstance().setSoftwareLayer(this);
      }
   }

   InnerImageView(WDChampImage champ,Context context) {
      super(context);
      champImage = champ;
   }
}
