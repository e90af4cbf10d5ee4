/*
 * Fades pages by distance from the centre position and ignores pages outside -1..1.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class FadePageTransformer
      implements ViewPager.PageTransformer {

   @Override
   public void transformPage(View view, float position) {
      if (!(position >= -1 && position <= 1)) {
         return;
      }

      // Example: position -0.25 gives alpha 0.75, and the centred page stays opaque.
      view.setAlpha(1 - Math.abs(position));

   }
}
