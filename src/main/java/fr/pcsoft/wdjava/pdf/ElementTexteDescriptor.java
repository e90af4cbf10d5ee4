/*
 * Describes a page's text elements to the JNI collection layer: the element slot is the page's
 * PROP_ELEMENTTEXTE property kind, items are WDPDFElementTexteWL objects, and access is not
 * array-style.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

class ElementTexteDescriptor extends JniCollection {
  final WDPDFPageWL page;
    
  ElementTexteDescriptor(WDPDFPageWL p_page) {
    super(p_page);
    page = p_page;
  }
  
  @Override
  public int getTypeElement() {
    return 111;
  }

  @Override
  protected int getElementIndex() {
    return page.getPropKind(EWDPropriete.PROP_ELEMENTTEXTE);
  }

  @Override
  protected boolean isArrayAccess() {
    return false;
  }

  @Override
  public Class getElementClass() {
    return WDPDFElementTexteWL.class;
  }
}
