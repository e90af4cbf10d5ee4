/*
 * Represents an attribute asked for by an index that matches no known ImageTag. It keeps the
 * collection it came from and the requested index. Reading it proceeds normally, but taking a
 * reference to it raises an error naming the index before the base proxy is returned.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.image.metadata.ImageAttribute;
import fr.pcsoft.wdjava.ui.image.metadata.ImageTag;

class UnknownImageAttribute extends ImageAttribute 
{ 
  /**
   * The index is shown exactly as it was passed to ImageAttributeCollection.get, with no 1-based
   * shift.
   */
  @Override
  public WDObjet getRefProxy()
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messageTemplate,String.valueOf(index)));
  	return super.getRefProxy();
  } 

	final ImageAttributeCollection collection;
	/**
	 * Integer key the caller asked for, kept so that the error can report it.
	 */
	final int index;
	
	UnknownImageAttribute(ImageAttributeCollection a_collection,ImageTag a_pTag,WDObjet a_pval,int a_valeur)
	{
		super(a_pTag,a_pval);
	  collection=a_collection;
	  index=a_valeur;
	}
	
  /**
   * Decoded once at class load; formatted with the requested index.
   */
  private static final String messageTemplate = decodeChars(toXorChars(""));

    /**
     * Flips a one-character input with a constant and returns any other input unchanged.
     */
    private static char[] toXorChars(String chars) {
        char[] cArray = chars.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 100);
        }
        return cArray;
    }

    /**
     * XORs each char in place with one of five constants chosen by its position modulo 5 and
     * returns the interned string.
     */
    private static String decodeChars(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        do {
            int n4;
            if (n <= n2) {
                return new String(cArray).intern();
            }
            char c = cArray[n2];
            int n3 = n2 % 5;
            if (n3 == 0) {
                n4 = 7;
            } else {
                if (n3 == 1) {
                    n4 = 1;
                } else {
                    if (n3 == 2) {
                        n4 = 10;
                    } else {
                        if (n3 == 3) {
                            n4 = 81;
                        } else {
                            n4 = 100;
                        }
                    }
                }
            }
            cArray[n2] = (char)(c ^ n4);
            ++n2;
        } while (true);
    }	
}
