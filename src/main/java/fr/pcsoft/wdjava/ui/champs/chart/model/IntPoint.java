/*
 * Mutable pair of integer coordinates, both starting at 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

final class IntPoint
{
  int x = 0;
  int y = 0;
  
  public final void setPoint(int iX, int iY)
  {
    this.x = iX;
    this.y = iY;
  }
}
