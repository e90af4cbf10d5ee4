package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * The Class ChangeNotifier.
 * 
 */
class ChangeNotifier implements Runnable {
  /** The onglet. */
  final WDOnglet onglet;

  /**
   * Instantiates a new change notifier.
   * 
   * @param onglet
   *          the onglet
   */
  ChangeNotifier(WDOnglet onglet) {
    this.onglet=onglet;
  }

  @SuppressWarnings("null")
  @Override
  public void run() {
    onglet.onModifChamp();
    onglet.appelPCode_TLM(17,10);
    if (onglet.getFenetreMere()!=null) {
      ((UIElement)onglet.getFenetreMere()).appelPCode(17);
    }
  }

}
