/*
 * Loads a drawable for a WDChampImage in the background and shows it in the field once loading
 * finishes. While loading, a progress bar is added to the field's container, sized to at most the
 * image cell and centred on it. On reset the task detaches itself from the field only if it is
 * still the field's current task, so a newer task is kept.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;
import fr.pcsoft.wdjava.ui.image.DrawableLoadTask;
import fr.pcsoft.wdjava.ui.image.DrawableTask;

class ImageLoadTask extends DrawableLoadTask {
   final WDChampImage champImage;

   @Override
   public void styleProgressBar(ProgressBar progressBar) {
      progressBar.measure(0,0);
      int larg  = progressBar.getMeasuredWidth();
      int haut = progressBar.getMeasuredHeight();
      CellLayoutParams params = (CellLayoutParams) champImage.imageView.getLayoutParams();
      // Clamping keeps the bar inside the cell. For example, a 48-pixel-high bar in a
      // 30-pixel-high cell becomes 30 high and gets y offset 0.
      if (larg>params.width) larg = params.width;
      if (haut>params.height) haut = params.height;
      // on centre la barre de progression sur l'image
      CellLayoutParams paramsProgressBar = (CellLayoutParams) progressBar.getLayoutParams();
      paramsProgressBar.x = params.x + (params.width-larg)/2;
      paramsProgressBar.y = params.y + (params.height-haut)/2;
      paramsProgressBar.width=larg;
      paramsProgressBar.height=haut;
      progressBar.requestLayout();
   }

   @Override
   protected void reset() {
      super.reset();
      if(champImage.loadTask==this)
         champImage.loadTask=null;
   }

   @Override
   protected void onPostExecute(Drawable result) {
      super.onPostExecute(result);
      // A cancelled task or a released field does not receive the result.
      if(!isCancelled() && !champImage.isReleased()){
         champImage.setDrawable(result);
      }
   }

   @Override
   public void addProgressBar(ProgressBar progressBar) {
      champImage.container.addView(progressBar);
   }

   ImageLoadTask(WDChampImage wdChampImage,DrawableTask dr) {
      super(dr);
      champImage = wdChampImage;
   }
}
