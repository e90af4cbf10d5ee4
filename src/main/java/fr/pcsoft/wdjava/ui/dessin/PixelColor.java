/*
 * Holds a color bound to one pixel of an Element2. The coordinate constructor reads that pixel's
 * color into colorValue, and each later modification is reported to the owner together with the
 * stored coordinates. The coordinates stay at -1 when the color is built without a position or
 * when reading the pixel fails. setValeur copies the coordinates from a source PixelColor before
 * the base class assigns the value.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.CodedName;

class PixelColor extends WDCouleurWL
{
	final Element2 owner;
	/**
	 * -1 on both axes marks a color that is not bound to any pixel; such a color still notifies
	 * the owner, with -1,-1.
	 */
	private int pixelX=-1;
	private int pixelY=-1;
	
	/**
	 * The base handling runs first, then the owner is told which pixel changed and with which
	 * modifier.
	 */
	@Override
	protected void onModified(int modifieur)
	{
		super.onModified(modifieur);
		owner.onPixelModified(modifieur,pixelX,pixelY);
	}	
	
  public PixelColor(Element2 a_elem2)
  {
    super();
    owner=a_elem2;
  }

  public PixelColor(Element2 a_elem2,int a_x,int a_y)
  {
    super();
    owner=a_elem2;
    
    // The coordinates are stored only after getCouleurPixel succeeds. On CodedName the error is
    // logged, the color becomes 0 and the coordinates stay -1, so the object remains unbound.
    try
    {
    	colorValue=a_elem2.getCouleurPixel(a_x,a_y);
    	pixelX=a_x;
    	pixelY=a_y;
    }
    catch (CodedName e)
    {
      AssertChecks.logError(messageTemplate,e);
    	colorValue=0;
    }
  }	      
    
	@Override
    public void setValeur(WDObjet a_pValeur)
    {
		// When the source is a PixelColor, its coordinates are taken over before its value, so
		// later modifications notify the source's pixel instead of this object's original one.
		PixelColor oColor = a_pValeur.checkType(PixelColor.class);
    	if(oColor!=null)
    	{
    		pixelX=oColor.pixelX;
    		pixelY=oColor.pixelY;
    	}
    				
    	super.setValeur(a_pValeur);				
    }

  /**
   * Decoded once at class load; used as the log message when a pixel read fails.
   */
  private static final String messageTemplate = decodeChars(toXorChars(""));

    /**
     * Flips a one-character input with a fixed constant and returns any other input unchanged.
     */
    private static char[] toXorChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[0] = (char)(charArray[n] ^ 116);
        }
        return charArray;
    }

    /**
     * XORs each char in place with a constant chosen by its index modulo 5, then returns the
     * interned string.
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
                n4 = 76;
            } else {
                if (n3 == 1) {
                    n4 = 35;
                } else {
                    if (n3 == 2) {
                        n4 = 66;
                    } else {
                        if (n3 == 3) {
                            n4 = 29;
                        } else {
                            n4 = 116;
                        }
                    }
                }
            }
            cArray[n2] = (char)(c ^ n4);
            ++n2;
        } while (true);
    }	
}
