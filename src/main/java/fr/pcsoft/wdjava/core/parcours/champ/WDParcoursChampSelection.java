/*
 * Restricts the control traversal to selected items. Each advance takes the next selection rank,
 * asks the control which item position that rank holds, and writes it into the caller variable,
 * while index counts the advances. Registration on the control and finParcours come from the
 * parent class.
 */
package fr.pcsoft.wdjava.core.parcours.champ;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDParcoursChampSelection extends WDParcoursChamp
{
  /**
   * 1-based rank within the selection reached by the last advance, 0 before the first.
   */
  private int	iNbSelection	= 0;

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable)
  {
    return new WDParcoursChampSelection(champ, variable, null);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, WDObjet index)
  {
    return new WDParcoursChampSelection(champ, variable, index);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, WDObjet index, int tous)
  {
    // tous is not read here, and these overloads match the parent's factory signatures.
    return new WDParcoursChampSelection(champ, variable, index);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, int tous)
  {
    return new WDParcoursChampSelection(champ, variable, null);
  }

  public static IWDParcours pourTout(WDObjet champ, int tous)
  {
    return new WDParcoursChampSelection(champ, new WDEntier4(), null);
  }

  public static IWDParcours pourTout(WDObjet champ)
  {
    return new WDParcoursChampSelection(champ, new WDEntier4(), null);
  }

  private WDParcoursChampSelection(WDObjet champ, WDObjet variable, WDObjet index)
  {
    super(champ, variable, index);
  }

  @Override
  public boolean testParcours()
  {
    index++;
    iNbSelection++;
    // For example, with items 2 and 5 selected, ranks 1 and 2 yield positions 2 and 5 with index 1
    // and 2. Rank 3 exceeds the selection count and ends the walk, and a returned position of 0 or
    // less also ends it.
    if (iNbSelection > 0 && iNbSelection <= champ.getNbElementSelectionne())
    {
      position = champ.getElementSelectionne(iNbSelection);
      if (position > 0)
      {
        variable.setValeur(position);
        if (indexVariable != null)
        {
          indexVariable.setValeur(index);
        }
        return true;
      }
    }
    return false;
  }
}
