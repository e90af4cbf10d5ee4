/*
 * Resets a window's screen brightness to follow the system setting the first time its activity
 * pauses, then unregisters itself, so each instance acts at most once.
 */
package fr.pcsoft.wdjava.auth;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * La Class BrightnessRestorer.
 */
final class BrightnessRestorer extends ActivityListener {
   /** The m_fenetre. */
   final WDFenetre m_fenetre;

   /**
    * @param p_fenetre
    */
   BrightnessRestorer(WDFenetre p_fenetre) {
      this.m_fenetre = p_fenetre;
   }

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.ui.activite.WDActivityListener#onPause(android.app.Activity) */
   @Override
   public void onPause(Activity p_ctt) {
      Window w = this.m_fenetre.getActivite().getWindow();
      WindowManager.LayoutParams params = w.getAttributes();

      // Attributes are written back only when an override is set, so a pause with system
      // brightness already in use changes nothing.
      if(params.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
         params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
         w.setAttributes(params);
      }

      this.m_fenetre.supprimerEcouteurActivite(this);
   }
}
