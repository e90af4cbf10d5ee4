/*
 * Allocator for the barcode runtime type: it is not dynamic, builds a new WDCodeBarresJNI on each
 * creerInstance call, reports that class, and identifies itself with type code 111.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class BarcodeAllocator implements IWDAllocateur {

  @Override
  public boolean isDynamique() {
    return false;
  }

  @Override
  public WDObjet creerInstance() {
    return new WDCodeBarresJNI();
  }

  @Override
  public Class getClasseWD() {
    return WDCodeBarresJNI.class;
  }

  @Override
  public int getTypeWL() {
    return 111;
  }

}
