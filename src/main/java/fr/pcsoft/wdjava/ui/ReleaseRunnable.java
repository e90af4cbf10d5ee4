/*
 * Wraps an element's release in a Runnable so it can be passed where a Runnable is expected; run
 * never reads the stored controller.
 */
package fr.pcsoft.wdjava.ui;

/**
 * Runnable libérant un élément UI.
 *
 */
class ReleaseRunnable
    implements Runnable
{
  private final ControlBase fControleur;
  private final UIElement fElement;

  ReleaseRunnable(ControlBase pControleur, UIElement pElement)
  {
    fControleur = pControleur;
    fElement = pElement;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run()
  {
    fElement.release();
  }

}
