/*
 * Exposes an image's metadata as a collection of ImageAttribute elements keyed by integer tag. The
 * constructor checks the image, then walks every ImageTag and inserts an attribute for each tag
 * the metadata holds, with the thumbnail stored as raw bytes. get() returns an existing attribute,
 * or creates and stores an empty one for a known tag, or hands back an UnknownImageAttribute for
 * any other index. The image's validity error message is resolved once, when the class loads.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier2;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.RuptureRowFactory;
import fr.pcsoft.wdjava.ui.image.metadata.ImageAttribute;
import fr.pcsoft.wdjava.ui.image.metadata.ImageTag;

class ImageAttributeCollection extends WDKeyValueCollection<Integer,WDObjet,ImageAttribute>
{
  /**
   * Lookups through this method yield null; get() finds existing elements with getByKey instead.
   */
  @Override
  public ImageAttribute findItem(Integer key)
  {
  	return null;
  }
  @Override
  protected ImageAttribute newElement()
  {
    // A blank element has neither a tag nor a value.
    return new ImageAttribute(null,null);
  }

	public ImageAttributeCollection(WDImage a_wdimage)
	{
		super();

		image=a_wdimage;

		// Vérifie que l'image est valide
	  if (!a_wdimage.isValidImage())
	  {
	  	// Déclenche une erreur si ce n'est pas le cas
	    WDErreurManager.raiseError(LocalizedMessages.getMessage(messageTemplate));
	  }
	  
	  // Without metadata the collection stays empty, and every later get() goes through the
	  // known-tag or unknown-index paths.
	  if(a_wdimage.metadata!=null)
	  {
	    // Tags are visited in enum order, so elements are inserted in that order; a tag absent
	    // from the metadata is skipped unless it is the thumbnail.
	    for (ImageTag c : ImageTag.values()) 
	    {
	      String name = c.getName();
	      if(a_wdimage.metadata.hasAttribute(name))
	      {
	      	// Type de la valeur selon le format de l'attribut
	      	RuptureRowFactory value;
	      	// The tag's primary format picks the wrapper type: 1 gives a byte buffer, 3 or 8 a
	      	// WDEntier2, 4 or 9 a WDEntier4, 5, 10 or 12 a WDReel, 6 a WDEntier8, and any other
	      	// format a WDChaine; for example, a tag of format 9 is read through getAttribute into
	      	// a WDEntier4.
	      	switch(c.getPrimaryFormat())
	      	{
	      	case 1:
	      		value=new WDBuffer(a_wdimage.metadata.getAttributeBytes(name));
	      		break;
	      	case 3:
	      	case 8:
	      		value=new WDEntier2(a_wdimage.metadata.getAttribute(name));
	      		break;
	      	case 4:
	      	case 9:
	      		value=new WDEntier4(a_wdimage.metadata.getAttribute(name));
	      		break;
	      	case 5:
	      	case 10:
	      	case 12:
	      		value=new WDReel(a_wdimage.metadata.getAttribute(name));
	      		break;
	      	case 6:
	      		value=new WDEntier8(a_wdimage.metadata.getAttribute(name));
	      		break;
	      	default:
	      		value=new WDChaine(a_wdimage.metadata.getAttribute(name));
	      		break;
	      	}
	      	insertElement(new ImageAttribute(c,value),1);
	      }
	      else if(c == ImageTag.THUMBNAIL && a_wdimage.metadata.hasThumbnail())
	      {
	      	insertElement(new ImageAttribute(c,new WDBuffer(a_wdimage.metadata.getThumbnailBytes())),1);
	      }
	    }
	  }	
	}

	/**
	 * Three-step lookup: an element already stored under the index is returned as is; a known tag
	 * gets a new attribute with a null value, inserted so that a second get() with the same index
	 * returns that same instance through getByKey; any other index yields an
	 * UnknownImageAttribute, which is not stored.
	 */
	@Override
	public WDObjet get(int a_index)
	{
		ImageAttribute c = getByKey(a_index);
		if(c!=null)
			return c;

		ImageTag pTag = ImageTag.getTag(a_index);
		if(pTag!=null)
		{
		  c = new ImageAttribute(pTag,null);
		  insertElement(c,1);
		  return c;		
		}
		return new UnknownImageAttribute(this,ImageTag.UNKNOWN,null,a_index);
	}

	/**
	 * Keys are WDEntier4 instances, matching the Integer tag keys.
	 */
	public WDObjet createKeyInstance()
	{
		return new WDEntier4();
	}

	@Override
	public Class getElementClass()
	{
		return WDObjet.class;
	}

	@Override
	public int getTypeElement()
	{
		return 0;
	}

	/**
	 * Image whose metadata filled the collection; it is set before the validity check.
	 */
	private final WDImage image;

	/**
	 * Resolved once at class load and passed to LocalizedMessages when the image is not valid.
	 */
	private static final String messageTemplate = decodeChars(toKeyChars(""));

    /**
     * A one-character input has its single char XORed with a fixed constant; an input of any other
     * length is returned unchanged.
     */
    private static char[] toKeyChars(String chars) {
        char[] cArray = chars.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 56);
        }
        return cArray;
    }

    /**
     * XORs each char in place with one of five constants, chosen by its position modulo 5
     * (position 7 uses the same constant as position 2), and returns the interned result.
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
                n4 = 73;
            } else {
                if (n3 == 1) {
                    n4 = 109;
                } else {
                    if (n3 == 2) {
                        n4 = 119;
                    } else {
                        if (n3 == 3) {
                            n4 = 2;
                        } else {
                            n4 = 56;
                        }
                    }
                }
            }
            cArray[n2] = (char)(c ^ n4);
            ++n2;
        } while (true);
    }	
}
