/*
 * Layout listener that adjusts a WDLibelle's labelView camera distance whenever the view's height
 * changes. A view taller than half the screen's height or half its width gets a fixed distance of
 * 8000, and any other view gets 1280 converted to device pixels. setCameraDistance is called only
 * when the target differs from the current value.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.util.DisplayMetrics;
import android.view.View;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

class LabelLayoutListener implements View.OnLayoutChangeListener {
   final WDLibelle label;

   @Override
   public void onLayoutChange(View v,int left,int top,int right,int bottom,int oldLeft,int oldTop,int oldRight,int oldBottom) {
      int hauteur = bottom-top;
      if ((oldBottom-oldTop!=hauteur)) {
         float distanceAppareil = 0.f;
         // Before Jelly Bean the current distance is not read and stays 0 for the comparison
         // below.
         if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN)) {
            distanceAppareil = label.labelView.getCameraDistance();
         }
         DisplayMetrics displayMetrics = ScreenUnits.getMetrics();
         // On a 1080x1920 screen, a 600 px tall label exceeds 1080/2 = 540, so its target is 8000.
         float distanceCible = hauteur>displayMetrics.heightPixels/2 || hauteur>displayMetrics.widthPixels/2
                               ? 8000.f
                               : ScreenUnits.toDefaultPixels(1280.f,2);
         if ((distanceAppareil!=distanceCible)) {
            label.labelView.setCameraDistance(distanceCible);
         }
      }
   }

   LabelLayoutListener(WDLibelle p_libelle) {
      label = p_libelle;
   }
}
