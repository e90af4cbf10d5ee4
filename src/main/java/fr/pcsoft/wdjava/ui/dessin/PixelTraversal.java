/*
 * Walks a PixelGridCollection through the generic collection traversal and checks each loaded
 * element. After the base class loads an element, its type code is compared with the grid's
 * element type. A mismatch raises an error that names both the element's type and the expected
 * type label.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class PixelTraversal extends CollectionTraversal
{

  /**
   * The check runs after super.loadCurrentElement(), because currentElement is only set once the
   * base class has loaded it.
   */
  @Override
  protected void loadCurrentElement ()
  {
    super.loadCurrentElement();
  	// Vérifie si l'objet renvoyé est de même type que le type d'élément de la collection
    if(currentElement.getTypeVar()!=grid.getTypeElement())
    {
      // Signale l'erreur
      WDErreurManager.raiseError(LocalizedMessages.getMessage(
      	  messageTemplate,
        	currentElement.getNomType(),
          ValueConverter.getTypeLabel(grid.getTypeElement())));
    }
  }

  /**
   * Decoded once at class load; formatted with the element's type name and the expected type
   * label.
   */
  private static final String messageTemplate = decodeChars(toXorChars(""));
	
	/**
	 * Typed reference to the grid, used for getTypeElement; the base class holds the same grid
	 * only as an IWDCollection.
	 */
	final PixelGridCollection grid;
	PixelTraversal(PixelGridCollection a_grid, IWDCollection a_collection, WDObjet a_onDebut, WDObjet a_onFin, WDObjet a_pasCollec, boolean a_bReverse, boolean a_bShuffle)
	{
		super(a_collection, a_onDebut, a_onFin, a_pasCollec, a_bReverse, a_bShuffle);
		grid=a_grid;
	}

    /**
     * Flips a one-character input with a constant; an input of any other length passes through.
     */
    private static char[] toXorChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char)(charArray[0] ^ 110);
        }
        return charArray;
    }

    /**
     * XORs each char with a constant selected by its index modulo 5 through the nested
     * conditional, and returns the interned string.
     */
    private static String decodeChars(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        do {
            if (n <= n2) {
                return new String(cArray).intern();
            }
            int n3 = n2 % 5;
            cArray[n2] = (char)(cArray[n2] ^ (n3 != 0 ? (n3 != 1 ? (n3 != 2 ? (n3 != 3 ? 110 : 2) : 23) : 112) : 85));
            ++n2;
        } while (true);
    }	
}
