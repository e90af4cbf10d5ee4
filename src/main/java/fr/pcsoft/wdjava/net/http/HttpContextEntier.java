/*
 * Integer variable whose value lives in the flags of the WDContexteHTTP obtained through
 * WDAppelContexte.getOrCreateContexte, not in this object. Every setter converts its argument and
 * ends in setValeur(int), which writes those flags. getValeur reads the flags again on each call
 * and returns them in a new WDEntier4.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteHTTP;
import fr.pcsoft.wdjava.core.types.WDEntier4;

final class HttpContextEntier extends WDEntier4 {

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#setValeur(double)
   */
  @Override()
  public void setValeur(double pValeur) {
    // The cast truncates toward zero, so 2.9 sets the flags to 2 and -2.9 sets them to -2.
    setValeur((int)pValeur);
  }

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#setValeur(boolean)
   */
  @Override()
  public void setValeur(boolean pValeur) {
    // true is stored as 1 and false as 0.
    setValeur(pValeur?1:0);
  }

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#getValeur()
   */
  @Override()
  public WDObjet getValeur() {
    return new WDEntier4(WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class).getFlags());
  }

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#setValeur(long)
   */
  @Override()
  public void setValeur(long pValeur) {
    // The cast keeps only the low 32 bits of the long.
    setValeur((int)pValeur);
  }

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#setValeur(fr.pcsoft.wdjava.core.WDObjet)
   */
  @Override()
  public void setValeur(WDObjet pValeur) {
    setValeur(pValeur.getInt());
  }

  /**
   * {@inheritDoc}
   * @see fr.pcsoft.wdjava.core.types.WDEntier4#setValeur(int)
   */
  @Override()
  public void setValeur(int pValeur) {
    WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class).setFlags(pValeur);
  }
}
