/*
 * Exposes the header property of a WDHTTPReponse as a collection of WDChaine elements. The element
 * count and the property id are looked up on the response for PROP_ENTETE on each call, so the
 * collection follows the response's current headers without keeping its own copy.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.JniCollectionWrapper;
import fr.pcsoft.wdjava.core.types.WDChaine;

class ResponseHeaderProperty extends JniCollectionWrapper {


  final WDHTTPReponse response;

  ResponseHeaderProperty(WDHTTPReponse pResponse) {
		super(pResponse);
    response = pResponse;
	}

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.poo.JniCollectionWrapper#getElementCount()
   */
  protected int getElementCount() {
    return response.getPropertyCount(EWDPropriete.PROP_ENTETE);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.poo.JniCollectionWrapper#isModifiable()
   */
  protected boolean isModifiable() {
    // Reports the collection as not modifiable through this wrapper.
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.poo.JniCollectionWrapper#createElement()
   */
  @Override()
  public WDObjet createElement() {
    // Each new element starts as an empty WDChaine.
    return new WDChaine();
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.poo.JniCollectionWrapper#getTypeElement()
   */
  @Override()
  public int getTypeElement() {
    return WDChaine.getTypeChaine();
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.core.poo.JniCollectionWrapper#getElementClass()
   */
  @Override()
  public Class getElementClass() {
    return WDChaine.class;
  }


  @Override()
  protected int getElementIndex() {
    return response.getIdPropriete(EWDPropriete.PROP_ENTETE);
  }

  @Override()
  protected boolean isArrayAccess() {
    // Returns false, so elements are not reached through array access.
    return false;
  }
}
