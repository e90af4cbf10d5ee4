/*
 * Contract for objects whose resources are freed through release.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

public interface Renderable
{
  public void release();
}
