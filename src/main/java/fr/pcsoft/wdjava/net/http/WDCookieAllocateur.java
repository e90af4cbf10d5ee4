/*
 * Allocator that ties WDCookie to its WD class and WL type code and to a creation routine.
 * creerInstance builds a new cookie with the no-argument constructor on every call. isDynamique
 * reports false.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class WDCookieAllocateur implements IWDAllocateur {

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.allocation.IWDAllocateur#getClasseWD()
   */
  @Override()
  public Class getClasseWD() {
    return WDCookie.class;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.allocation.IWDAllocateur#getTypeWL()
   */
  @Override()
  public int getTypeWL() {
    return 111;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.allocation.IWDAllocateur#creerInstance()
   */
  @Override()
  public WDObjet creerInstance() {
    return new WDCookie();
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.allocation.IWDAllocateur#isDynamique()
   */
  @Override()
  public boolean isDynamique() {
    return false;
  }
}
