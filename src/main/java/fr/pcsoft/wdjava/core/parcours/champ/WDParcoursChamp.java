/*
 * Walks the items of a list-like control one at a time. Each item's 1-based position is written
 * into a caller variable, and a running count can go into an index variable. The pourTout
 * factories build this traversal, or hand off to the selection-only subclass when bit 4 of tous is
 * set. The constructor registers the traversal on the control. testParcours is then called
 * repeatedly until it returns false, and finParcours unregisters it.
 */
package fr.pcsoft.wdjava.core.parcours.champ;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDParcoursChamp implements IWDParcours
{
  /**
   * Message key built once at class load by decode, and used for both errors the constructor
   * reports.
   */
  private final static String	messageKey					= decode(toChars(""));
  protected ChampBase				champ								= null;
  protected WDObjet						variable						= null;
  /**
   * 1-based position of the item last tried, 0 before the first advance.
   */
  protected int								position						= 0;
  protected WDObjet						indexVariable				= null;
  /**
   * Number of advances since construction or reset.
   */
  protected long							index								= 0;

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable)
  {
    return new WDParcoursChamp(champ, variable, null);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, WDObjet index)
  {
    return new WDParcoursChamp(champ, variable, index);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, WDObjet index, int tous)
  {
    // flag 4: iterate over the selected elements only
    if ((tous & 4) == 4)
    {
      return WDParcoursChampSelection.pourTout(champ, variable, index);
    }
    return new WDParcoursChamp(champ, variable, index);
  }

  public static IWDParcours pourTout(WDObjet champ, int tous)
  {
    // Same bit test as the four-argument overload: tous = 5 picks the selection traversal, tous =
    // 3 does not.
    if ((tous & 4) == 4)
    {
      return WDParcoursChampSelection.pourTout(champ);
    }
    // With no caller variable supplied, a fresh WDEntier4 receives each position.
    return new WDParcoursChamp(champ, new WDEntier4(), null);
  }

  public static IWDParcours pourTout(WDObjet champ, WDObjet variable, int tous)
  {
    if ((tous & 4) == 4)
    {
      return WDParcoursChampSelection.pourTout(champ, variable);
    }
    return new WDParcoursChamp(champ, variable, null);
  }

  public static IWDParcours pourTout(WDObjet champ)
  {
    return new WDParcoursChamp(champ, new WDEntier4(), null);
  }

  protected WDParcoursChamp(WDObjet _champ, WDObjet _variable, WDObjet _indexVariable)
  {
    try
    {
      champ = ObjetLookup.getTypedObjet(_champ, ChampBase.class);
    }
    catch (WDBaseException e)
    {
      WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKey, new String[0]));
    }
    // Combo boxes and combo columns are reported through the error manager with the same message
    // as a failed lookup.
    if (champ != null && (champ.isCombo() || champ.isColonneCombo()))
    {
      WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKey, new String[0]));
    }

    variable = _variable;
    indexVariable = _indexVariable;
    // Pushes this traversal onto the control, and finParcours pops it, so each construction needs
    // a matching finParcours call.
    champ.empileParcours(this);
  }

  public void release()
  {
    champ = null;
    variable = null;
    indexVariable = null;
  }

  public int getIndex()
  {
    return (int) index;
  }

  public Object getElementCourant()
  {
    return new WDEntier4(position);
  }

  public void reset()
  {
    index = 0;
    position = 0;
  }

  public WDObjet getSource()
  {
    return champ;
  }

  public WDObjet getVariableParcours()
  {
    return variable;
  }

  public boolean testParcours()
  {
    position++;
    index++;
    // The position advances before the test, so numbering starts at 1. With 3 items, calls one to
    // three return true for positions 1, 2 and 3, and the fourth returns false. The item count is
    // reread on every call.
    if (position > 0 && position <= champ.getItemCount())
    {
      if (indexVariable != null)
      {
        // In this class index always equals position, since both start at 0 and grow together.
        indexVariable.setValeur(index);
      }
      variable.setValeur(position);
      return true;
    }

    return false;
  }

  public void finParcours()
  {
    champ.depileParcours();
  }

  // Restores a string stored XOR-encoded in the class
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The XOR key cycles with period five over the character positions.
      switch (i % 5)
      {
        case 0:
          key = 80;
          break;
        case 1:
          key = 108;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned, so equal decoded keys share one String instance.
    return new String(chars).intern();
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only a single-character input is XORed with 0x3c here, and other lengths pass through
    // unchanged.
    if (chars.length == 1)
    {
      chars[0] ^= 0x3c;
    }
    return chars;
  }
}
