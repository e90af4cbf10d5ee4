/*
 * Declares what a collection offers the runtime: adding, inserting, finding, moving and removing
 * elements, emptying, sorting and indexed reads. It also extends IParcourable, so every collection
 * can be walked.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.parcours.IParcourable;

public interface IWDCollection
    extends IParcourable
{

  public static final int DEFAULT_TYPE = 1;

  public int addElements(final int i_count, final WDObjet[] i_elements);

  public int addRange(final CallbackSource i_source, final int i_index, final int i_count, final WDObjet[] i_elements);

  public int add(final WDObjet... i_array);

  public WDObjet find(final WDObjet i_element, final int i_mode);

  public WDObjet getElementByName(final String i_name, final boolean i_exact);

  public void moveElement(final int i_fromIndex, final int i_toIndex);

  public void fillFrom(int i_startIndex, CallbackSource i_source);

  public void addElement(final WDObjet i_element);

  public void insertElement(final WDObjet i_element, final WDObjet i_reference, final int i_offset);

  public void addAfter(final WDObjet i_element, final WDObjet... i_array);

  public int indexOf(WDObjet element);

  public void removeAt(int i_startIndex, int i_end);

  public void clear();

  public void empty();

  public Class getElementClass();

  public boolean isEmpty();

  public void sort();

  /**
   * Indexed reads and the total count use long, while the add and indexOf methods work in int.
   */
  public WDObjet getElementByIndice(long i_index);

  public long getNbElementTotal();

  public int getTypeElement();

}
