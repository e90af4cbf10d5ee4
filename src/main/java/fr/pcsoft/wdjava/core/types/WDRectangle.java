/*
 * Models a rectangle value with integer x, y, width and height, and exposes it to the runtime as
 * an object with four properties, equality, translation by a point, and binary and XML
 * serialization. The property getters and setters route through switches on the same four property
 * ids, with unknown ids passed to the parent class. setValeur converts from another rectangle or
 * from a collection of four ints or two points. Both serialization formats write and read the
 * fields in the fixed order x, y, width, height, so the writers and readers must keep that order
 * together. Message templates and the type name come from a static string table built when the
 * class loads.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;
import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlDeserializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlSerializer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlReader;

import java.io.IOException;

public class WDRectangle
  extends WDAbstractObjet
  implements ISerializable
{
  /**
   * Plain ints with no range or sign check anywhere in this class, so a negative width or height
   * is stored as given.
   */
  private int x;
  private int y;
  private int width;
  private int height;
  /**
   * Looked up by index in this class: 0 for the copy error, 1 and 2 for the unknown-property
   * error, 3 for the XML template, 4 for the conversion error, 5 for the debug format, 6 for the
   * type name and 7 for the XML read error.
   */
  private static final String[] strings = {
    decode(decodeChars("")), decode(decodeChars("")), 
    decode(decodeChars("")), decode(decodeChars("")), 
    decode(decodeChars("")), 
    decode(decodeChars("")), 
    decode(decodeChars("")), decode(decodeChars(""))
  };
  

  /**
   * The same array instance is handed to every caller of getSupportedProperties.
   */
  private static final EWDPropriete[] supportedProperties = {EWDPropriete.PROP_X, EWDPropriete.PROP_Y, EWDPropriete.PROP_LARGEUR, EWDPropriete.PROP_HAUTEUR};
  


  /**
   * Sets the four known properties directly without any check; any other id goes to the parent
   * class.
   */
  public void setProp(EWDPropriete propertyId, int val)
  {
    switch (propertyId) {
    case PROP_X:
      this.x = val;
      break;
    case PROP_Y:
      this.y = val;
      break;
    case PROP_HAUTEUR:
      this.height = val;
      break;
    case PROP_LARGEUR:
      this.width = val;
      break;
    default:
      super.setProp(propertyId, val);
    }
    
  }
  

  /**
   * Leaves the same all-zero state that the no-argument constructor produces.
   */
  public void razVariable()
  {
    this.x = 0;
    this.y = 0;
    this.height = 0;
    this.width = 0;
  }
  

  /**
   * The rectangle is its own value, so callers get this mutable instance and not a copy.
   */
  public WDObjet getValeur()
  {
    return this;
  }
  

  public WDRectangle(int xCoord, int yCoord, int width, int height)
  {
    this.x = xCoord;
    this.y = yCoord;
    this.width = width;
    this.height = height;
  }
  

  public String toDbgString(boolean detailed)
  {
    // Passes x, y, width and height, in that order, to the template at index 5; the detailed flag
    // is not read.
    return StringUtils.format(strings[5], new String[] {
      String.valueOf(getXCoord()), String.valueOf(getYCoord()), String.valueOf(getWidth()), String.valueOf(getHeight()) });
  }
  

  public WDRectangle()
  {
    this(0, 0, 0, 0);
  }
  

  public final int getYCoord()
  {
    return this.y;
  }
  


  /**
   * Reads in the order the binary writer uses, so changing one order without the other swaps
   * fields.
   */
  public void deserialize(BinaryDeserializer dis)
    throws SerializationException
  {
    this.x = dis.readInt("");
    this.y = dis.readInt("");
    this.width = dis.readInt("");
    this.height = dis.readInt("");
  }
  
  /**
   * Subtracting a point moves the position and keeps the size, returning a new rectangle; for
   * example, (10,20,5,5) minus point (3,4) gives (7,16,5,5). Any other operand goes to the parent
   * class.
   */
  public WDObjet opMoins(WDObjet obj)
  {
    WDPoint obj2 = obj.checkType(WDPoint.class);
    if (obj2 != null) {
      return new WDRectangle(this.x - obj2.getXCoord(), this.y - obj2.getYCoord(), this.width, this.height);
    }
    return super.opMoins(obj);
  }
  



  public EWDPropriete[] getSupportedProperties()
  {
    return supportedProperties;
  }
  



  /**
   * Expects the cursor to be on the rectangle element, then steps to its first child and three
   * siblings, parsing each as an int, and ends past the last child. An XmlException becomes a
   * SerializationException using message 7.
   */
  public void deserialize(XmlDeserializer reader)
    throws SerializationException
  {
    XmlReader xmlReader = reader.getReader();
    try
    {
      xmlReader.moveToFirstChild();
      this.x = ValueConverter.parseInt(xmlReader.getValue());
      xmlReader.moveToNextSibling();
      this.y = ValueConverter.parseInt(xmlReader.getValue());
      xmlReader.moveToNextSibling();
      this.width = ValueConverter.parseInt(xmlReader.getValue());
      xmlReader.moveToNextSibling();
      this.height = ValueConverter.parseInt(xmlReader.getValue());
      xmlReader.moveToNextSibling();
    }
    catch (XmlException e) {
      throw new SerializationException(
        LocalizedMessages.getMessage(strings[7], e.getMessage()));
    }
  }
  

  public final int getWidth()
  {
    return this.width;
  }
  

  public final int getXCoord()
  {
    return this.x;
  }
  


  /**
   * Copying is refused: it raises message 0 and leaves the fields unchanged.
   */
  public void opCopie(WDObjet objet)
  {
    WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0], new String[0]));
  }
  


  public void serialize(BinarySerializer entit)
    throws SerializationException
  {
    // The fields are written between beginObject and endObject in the same order the XML template
    // uses.
    entit.beginObject();
    
    entit.writeInt("", this.x);
    entit.writeInt("", this.y);
    entit.writeInt("", this.width);
    entit.writeInt("", this.height);
    entit.endObject();
  }
  

  public final int getHeight()
  {
    return this.height;
  }
  




  /**
   * A rectangle source copies all four fields. A collection of four elements is read as the ints
   * x, y, width and height. A collection of two elements is read as two points, so [(1,2),(30,40)]
   * gives x=1, y=2, width=30 and height=40. Any other source or collection size raises message 4,
   * naming both types.
   */
  public void setValeur(WDObjet source)
  {
    WDRectangle rectangle = source.checkType(WDRectangle.class);
    if (rectangle != null)
    {
      this.x = rectangle.x;
      this.y = rectangle.y;
      this.width = rectangle.width;
      this.height = rectangle.height;
    }
    else
    {
      IWDCollection collection = source.checkType(IWDCollection.class);
      if ((collection != null) && (collection.getNbElementTotal() == 4L))
      {
        this.x = collection.getElementByIndice(0L).getInt();
        this.y = collection.getElementByIndice(1L).getInt();
        this.width = collection.getElementByIndice(2L).getInt();
        this.height = collection.getElementByIndice(3L).getInt();
 
      }
      else if ((collection != null) && (collection.getNbElementTotal() == 2L))
      {
        // Each element is converted by WDPoint's own setValeur rules before its coordinates are
        // read, and the second element uses a new point.
        WDPoint point = new WDPoint();
        point.setValeur(collection.getElementByIndice(0L));
        this.x = point.getXCoord();
        this.y = point.getYCoord();
        
        point = new WDPoint();
        point.setValeur(collection.getElementByIndice(1L));
        this.width = point.getXCoord();
        this.height = point.getYCoord();
      }
      else
      {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[4], new String[] { source.getNomType(), getNomType() }));
      }
    }
  }
  



  public String getNomType()
  {
    return LocalizedMessages.formatMessage(strings[6], new String[0]);
  }
  


  public void serialize(XmlSerializer writer)
    throws IOException
  {
    // The template gets the writer's indentation first and then the four fields, which the XML
    // reader reads back in the same order.
    String message = 
      StringUtils.format(strings[3], new String[] { writer.getIndentation(), String.valueOf(this.x), String.valueOf(this.y), String.valueOf(this.width), String.valueOf(this.height) });
    writer.write(message);
  }
  
  /**
   * The known properties are wrapped through ObjetAllocator.entier4; any other id goes to the
   * parent class.
   */
  public WDObjet getProp(EWDPropriete propertyId)
  {
    switch (propertyId) {
    case PROP_X:
      return ObjetAllocator.entier4(this.x);
    case PROP_Y:
      return ObjetAllocator.entier4(this.y);
    case PROP_HAUTEUR:
      return ObjetAllocator.entier4(this.height);
    case PROP_LARGEUR:
      return ObjetAllocator.entier4(this.width);
    }
    return super.getProp(propertyId);
  }
  


  /**
   * Converts with getInt and hands off to the int overload, so both setters store values the same
   * way.
   */
  public void setProp(EWDPropriete propertyId, WDObjet val)
  {
    switch (propertyId) {
    case PROP_X:
    case PROP_Y:
    case PROP_LARGEUR:
    case PROP_HAUTEUR:
      setProp(propertyId, val.getInt());
      break;
    default:
      super.setProp(propertyId, val);
      break;
    }
    
  }
  



  public void release() {}
  


  /**
   * A rectangle is never reported as null, even when every field is zero.
   */
  public boolean isNull()
  {
    return false;
  }
  


  /**
   * When no accessor matches and bIfFIFO is true, raises message 2 with string 1 and this type's
   * name. The accessor, or null, is still returned.
   */
  public WDObjet getElement(String strPropertyName, boolean bIfFIFO)
  {
    WDObjet wdObjet = getPropertyAccessor(strPropertyName);
    if ((wdObjet == null) && (bIfFIFO)) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[2], new String[] {
        strings[1], getNomType() }));
    }
    
    return wdObjet;
  }
  


  public int getTypeVar()
  {
    return 151;
  }
  


  public boolean isDbgEvaluable()
  {
    return true;
  }
  

  public boolean isEvaluable()
  {
    return false;
  }
  
  /**
   * The one-argument form always treats an unknown name as an error.
   */
  public WDObjet getElement(String strPropertyName)
  {
    return getElement(strPropertyName, true);
  }
  
  public boolean opDiff(WDObjet obj)
  {
    return !super.opEgal(obj);
  }
  
  /**
   * Field-by-field comparison applies only for opcode 0 with a rectangle operand, so (1,2,3,4)
   * matches (1,2,3,4) but not (1,2,4,3). Other cases go to the parent class.
   */
  public boolean opEgal(WDObjet obj, int nOpCode)
  {
    if (nOpCode == 0) {
      WDRectangle objRect = obj.checkType(WDRectangle.class);
      if (objRect != null)
      {
        return (this.x == objRect.x) && (this.y == objRect.y) && (this.width == objRect.width) && (this.height == objRect.height);
      }
    }
    


    return super.opEgal(obj, nOpCode);
  }
  
  /**
   * The reverse of opMoins: (7,16,5,5) plus point (3,4) gives (10,20,5,5), and the size is kept.
   */
  public WDObjet opPlus(WDObjet obj)
  {
    WDPoint obj2 = obj.checkType(WDPoint.class);
    if (obj2 != null) {
      return new WDRectangle(this.x + obj2.getXCoord(), this.y + obj2.getYCoord(), this.width, this.height);
    }
    return super.opPlus(obj);
  }

  // XORs each character with a key cycling over five values.
  private static String decode(char[] input)
  {
    // Changes the passed array in place, then interns the result so that equal strings share one
    // instance.
    int inputLength = input.length;
    for (int i = 0; inputLength > i; i++) {
      char currentChar = input[i];
      int position = i % 5;
      int mask = position != 0 ? position != 1 ? position != 2 ? position != 3 ? 66 : 5 : 91 : 31 : 26;
      
      currentChar = (char)(currentChar ^ mask);
      input[i] = currentChar;
    }
    
    return new String(input).intern();
  }
  




  /**
   * Only a one-character input is XORed with 0x42 here, before decode applies its cycling key;
   * other lengths pass through unchanged.
   */
  private static char[] decodeChars(String encodedValue)
  {
    char[] decoded = encodedValue.toCharArray();
    if (decoded.length == 1) {
      decoded[0] = ((char)(decoded[0] ^ 0x42));
    }
    return decoded;
  }

  public static final ObjetFactory<WDRectangle> CREATOR = new WDRectangleCreator();
}
