/*
 * Declares how a gauge's progress value and its minimum and maximum are set and read, alongside
 * releasing its resources.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.ui.Releasable;

public interface JaugeProgress extends Releasable
{
  public void setProgressValue( int value );

  public void setProgressValue( int value, int minValue, int maxValue );

  public int getProgressValue();

  public void setMaxProgress( int maxValue );

  public void setMinProgress( int minValue );

  public int getMaxProgress();

  public int getMinProgress();
}
