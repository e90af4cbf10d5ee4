/*
 * Animates a gauge between a start value and the gauge's current progress value. Each progress
 * step interpolates linearly, e.g. start 20, target 80 at 0.25 gives 35, then redraws the progress
 * view, invalidating directly on the main thread and posting otherwise. The end step redraws once
 * more.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.effects.Animation;

final class JaugeAnimator
  extends Animation
{
  final WDJauge jauge;
  private int startValue = 0;
  private int currentValue = 0;

  public final void setStartValue( int startValue )
  {
    this.startValue = startValue;
  }

  JaugeAnimator( WDJauge jauge )
  {
    this.jauge = jauge;
  }

  @Override
  protected boolean applyProgress( float pourcent )
  {
    currentValue = Math.round( ( ( 1.0f - pourcent ) * startValue ) + ( pourcent * jauge.getProgressValue() ) );
    refreshView();
    return true;
  }

  @Override
  protected void onEnd()
  {
    super.onEnd();
    refreshView();
  }

  public final int getCurrentValue()
  {
    return currentValue;
  }

  private final void refreshView()
  {
    if( UiThreadDispatcher.isMainThread() )
    {
      jauge.progressView.invalidate();
    }
    else
    {
      jauge.progressView.postInvalidate();
    }
  }
}
