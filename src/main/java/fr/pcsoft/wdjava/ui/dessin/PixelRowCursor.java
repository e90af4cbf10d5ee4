/*
 * Represents one column of a PixelGridCollection. The grid writes a zero-based column into index,
 * and get(n) asks the grid for the pixel at that column and row n-1, so both levels of grid[c][r]
 * use 1-based numbers. The grid reuses the same cursor for every column, and taking a reference to
 * it is refused with an error.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.IndexedProxy;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class PixelRowCursor extends IndexedProxy
{
	final PixelGridCollection owner;
	
	PixelRowCursor(PixelGridCollection a_element2)
	{
		super();
		owner=a_element2;
	}

    /**
     * Zero-based column, overwritten by PixelGridCollection.get on each access.
     */
    int index=0;

    private static final String messageTemplate = decodeChars(toXorChars(""));

  @Override
  public WDObjet get(int a_index)
  {
  	// With index 2, get(1) returns getPixel(2, 0); range errors come from getPixel.
  	return owner.getPixel(index,a_index-1);  	
  }

  @Override
  public WDObjet getRefProxy()
  {
  	// The cursor is only a temporary view onto the grid, so any request for a reference raises the
  	// message, and null follows.
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messageTemplate));
  	return null;
  }

  @Override
  public void release()
  {
  }

    /**
     * Flips a one-character input with a constant and leaves any other input as it is.
     */
    private static char[] toXorChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[n] = (char)(charArray[n] ^ 49);
        }
        return charArray;
    }

    /**
     * XORs each char in place with one of five constants chosen by its index modulo 5, then
     * interns the result.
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
                n4 = 22;
            } else {
                if (n3 == 1) {
                    n4 = 102;
                } else {
                    if (n3 == 2) {
                        n4 = 10;
                    } else {
                        if (n3 == 3) {
                            n4 = 54;
                        } else {
                            n4 = 49;
                        }
                    }
                }
            }
            cArray[n2] = (char)(c ^ n4);
            ++n2;
        } while (true);
    }	
}
