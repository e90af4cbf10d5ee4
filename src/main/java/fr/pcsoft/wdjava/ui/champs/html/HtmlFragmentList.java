/*
 * Holds a collection of WDEdtHTMLFragment elements in a LinkedList that exists only between
 * initList and release, so getList returns null before initList and after release; newElement
 * supplies a fresh fragment for each new entry.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import java.util.LinkedList;
import java.util.List;

class HtmlFragmentList
  extends fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection<WDEdtHTMLFragment>
{
  private LinkedList<WDEdtHTMLFragment> elements;
  
  @Override
  public Class getElementClass()
  {
    return WDEdtHTMLFragment.class;
  }
  
  @Override
  protected WDEdtHTMLFragment newElement()
  {
    return new WDEdtHTMLFragment();
  }
  
  @Override
  public int getTypeElement()
  {
    return 111;
  }
  
  @Override
  public void initList()
  {
    elements = new LinkedList<>();
  }
  
  @Override
  public List<WDEdtHTMLFragment> getList()
  {
    return elements;
  }
  
  @Override
  public void release()
  {
    if (this.elements != null)
    {
      this.elements.clear();
      this.elements = null;
    }
  }
}
