/*
 * Presents every pixel of an Element2 as a read-only container of PixelColor values. A flat index
 * is walked column by column: getElementByIndice turns it into x = index / height and y = index %
 * height. Two-level access goes through a single shared PixelRowCursor, so grid[c][r] reaches
 * pixel (c-1, r-1). Every operation that would add, remove, move or reorder elements raises the
 * first message with the type name. getPixel raises the out-of-range messages with 1-based
 * positions before it builds the bound PixelColor.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;

class PixelGridCollection extends ContainerBase
{
  /**
   * Construit une nouvelle collection contenant la grille pleine de pixels
   * @param a_elem2 Elément représentant l'image
   */
  PixelGridCollection(Element2 a_elem2)
  {
    super();
    owner=a_elem2;
  }
	/**
	 * Index 0 is the unsupported-operation message, 1 the row-out-of-range message and 2 the
	 * column-out-of-range message, as the calls below use them.
	 */
	private static final String [] messages=
	{
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
	};
	
	final Element2 owner;
	
  @Override
  public int removeAt(WDObjet pWDObjet)
  {
  	// The grid size follows the image, so every structural change is refused; the 0 returned after
  	// raising carries no meaning.
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
    return 0;
  }

  @Override
  public void insert(WDObjet a_onDebut, WDObjet a_pValeur, int a_idx)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));  
  }

  @Override
  public int callUnsupported(int a_idx, WDObjet[] a_params)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));  
    return 0;
  }

  /**
   * The key text is parsed as an integer and used as a zero-based flat index, so "5" on a 4x3
   * image gives x = 1, y = 2.
   */
  @Override
  public WDObjet getByName(String a_szkey,boolean a_bQuallification)
  {
		return getElementByIndice(ValueConverter.parseInt(a_szkey));
  }

  @Override
  public int callUnsupportedWithArgs(CallbackSource a_cs, int a_idx, int a_inputParamCount, WDObjet[] a_params)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
    return 0;
  }

  @Override
  public void addAfter(WDObjet a_pValeur, WDObjet... a_params)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  }

  @Override
  public WDObjet append2(WDObjet a_pValeur, int a_iMode)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  	return null;
  }

  @Override
  public long getNbElementTotal()
  {
  	// Negative dimensions count as 0, so the total is never negative; a 4x3 image gives 12.
  	return Math.max(0, owner.getPixelWidth())*Math.max(0, owner.getPixelHeight());  	  
  }

  @Override
  public int getTypeElement()
  {
  	return 111;
  }

  @Override
  public void razVariable()
  {
  }

  @Override
  public Class getElementClass()
  {
  	return WDCouleurWL.class;
  }

  @Override
  public boolean isContainer()
  {
  	return true;
  }

  /**
   * A new element is a PixelColor with no pixel bound, so it reports its changes with -1,-1.
   */
  @Override
  public WDObjet getNewElement()
  {
  	return new PixelColor(owner);
  }

  @Override
  public void move(int a_source, int a_dest)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));  
  }

  @Override
  public void release()
  {
  }

  @Override
  public void swap(int a_source, int a_dest)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));  
  }

  /**
   * Column-major mapping: with width 4 and height 3, index 7 gives x = 7/3 = 2 and y = 7%3 = 1. An
   * index at or past width*height returns null. A negative index such as -1 gives y = -1, which
   * getPixel rejects.
   */
  @Override
  public WDObjet getElementByIndice(long a_index)
  {
  	int nb_colone = owner.getPixelWidth();
  	int nb_ligne = owner.getPixelHeight();
  	
  	long nbElements=nb_ligne*nb_colone;
  	
  	if(a_index>=nbElements)
  		return null;
  	
  	// Parcours colonne par colonne
  	return getPixel((int)(a_index/nb_ligne),(int)(a_index%nb_ligne));
  }

  @Override
  public int add(WDObjet... a_params)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
    return 0;
  }

  @Override
  public void clear()
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  }

  @Override
  public void reverse()
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  }

  @Override
  public void shuffle()
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  }

  @Override
  public void sort(int a_options, CallbackSource a_cs)
  {
  	WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
  }

  @Override
  public IWDParcours createTraversal(WDObjet a_onDebut, WDObjet a_pasCollec,WDObjet a_pasInner, WDObjet a_onFin, boolean a_bReverse, boolean a_bShuffle)
  {
    // The grid is passed both as the typed grid that the traversal uses for its element-type check
    // and as the collection that it walks.
    return new PixelTraversal(this,this, a_onDebut, a_pasCollec,a_pasInner,a_bReverse,a_bShuffle);  
  }

  /**
   * One cursor is created lazily and shared by every get() call, so a cursor obtained earlier
   * moves to the new column when get() is called again.
   */
  private PixelRowCursor rowCursor=null;
  
  @Override
  public WDObjet get(int a_idx)
  {
		if(rowCursor==null)
			rowCursor=new PixelRowCursor(this);
		// The 1-based column number is stored zero-based: get(1) selects column 0.
		rowCursor.index=a_idx-1;
		return rowCursor;  	
  }

	/**
	 * Bounds are checked against the clamped width and height. The messages report 1-based
	 * positions, so x = 5 on a width of 4 reports 6 out of 4. Each call builds a new PixelColor
	 * that reads the pixel's current color.
	 */
	public PixelColor getPixel(int a_x,int a_y)
	{
	  int nb_colone = Math.max(0, owner.getPixelWidth());
	  int nb_ligne = Math.max(0, owner.getPixelHeight());

  	if(a_x<0 || a_x>=nb_colone)
  		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2],String.valueOf(a_x+1),String.valueOf(nb_colone)));

  	if(a_y<0 || a_y>=nb_ligne)
  		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],String.valueOf(a_y+1),String.valueOf(nb_ligne)));
  	
  	return new PixelColor(owner,a_x,a_y);	  
	}

  		    
    /**
     * Flips a one-character input with a constant; an input of any other length is returned
     * unchanged.
     */
    private static char[] toXorChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[0] = (char)(charArray[n] ^ 22);
        }
        return charArray;
    }

    /**
     * XORs each char in place with a constant picked by its index modulo 5 and returns the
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
                n4 = 37;
            } else {
                if (n3 == 1) {
                    n4 = 112;
                } else {
                    if (n3 == 2) {
                        n4 = 23;
                    } else {
                        if (n3 == 3) {
                            n4 = 116;
                        } else {
                            n4 = 22;
                        }
                    }
                }
            }
            cArray[n2] = (char)(c ^ n4);
            ++n2;
        } while (true);
    }	
}
