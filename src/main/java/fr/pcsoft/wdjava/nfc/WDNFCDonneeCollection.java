/*
 * Collection of WDNFCDonnee elements tied to the WDNFCTag it was built for. The backing list stays
 * null until initList creates an ElementList over this collection. release sets the list back to
 * null, so getList returns null both before initList and after release.
 */
package fr.pcsoft.wdjava.nfc;

import java.util.List;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

public class WDNFCDonneeCollection extends AbstractWDCollection<WDNFCDonnee>
{
  private List<WDNFCDonnee>	donnees;

  final WDNFCTag				tag;

  public WDNFCDonneeCollection(WDNFCTag monTag)
  {
    super();
    tag = monTag;
  }

  @Override
  protected WDNFCDonnee newElement()
  {
    // Each new element is a WDNFCDonnee built with its no-argument constructor.
    return new WDNFCDonnee();
  }

  @Override
  public void release()
  {
    if(donnees!=null)
    {
      donnees = null;
    }
  }

  @Override
  public int getTypeElement()
  {
    return 0x6F;
  }

  @Override
  public List<WDNFCDonnee> getList()
  {
    return donnees;
  }

  @Override
  public Class getElementClass()
  {
    return WDNFCDonnee.class;
  }

  @Override
  public void initList()
  {
    donnees = new ElementList(this);    
    
  }
}
