/*
 * Runs one pass of a repeated zone's load-more cycle: while the control is still loading, it calls
 * the zone's procedure and either disables loading or finishes it, holding the loading state for a
 * minimum time.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

class LoadingCheckTask
  implements Runnable
{
  final RepeteeControl control;
  
  LoadingCheckTask(RepeteeControl repeteecontrol)
  {
    this.control = repeteecontrol;
  }
  
  @Override
  public void run() {
    if ((!this.control.isReleased()) && (this.control.loadingState == LoadingState.LOADING)) {
      long l = System.currentTimeMillis();
      // Timing starts before the call so the procedure's own duration counts toward the minimum.
      WDObjet wdobjet = this.control.appelPCode(241);
      // A false result from the procedure stops the loading
      if ((wdobjet != null) && (!wdobjet.isVoid()) && (!wdobjet.getBoolean())) {
        this.control.setLoadingState(LoadingState.DISABLED);
      } else {
        // A 120 ms procedure leaves 380 ms, so finishing is posted that much later; at 500 ms or
        // more it finishes at once if the state is still a loading state.
        l = System.currentTimeMillis() - l;
        // The loading state lasts at least 500 ms
        if (l < 500L)
          UiThreadDispatcher.getUiHandler().postDelayed(new LoadingFinishTask(this), 500L - l);
        else if (this.control.loadingState.isLoadingState())
          this.control.onFinishLoading();
      }
    }
  }
}
