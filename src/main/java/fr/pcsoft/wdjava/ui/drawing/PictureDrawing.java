/*
 * Wraps an Android Picture as a Drawable by handing it directly to PictureDrawable, with nothing
 * added.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public final class PictureDrawing extends PictureDrawable {
   public PictureDrawing(Picture picture) {
      super(picture);
   }
}
