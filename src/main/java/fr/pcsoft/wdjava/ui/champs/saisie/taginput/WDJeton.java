/*
 * Exposes a Tag to the object model as the type aliased Jeton. Property reads and writes turn the
 * property into a case number through TagPropertyIndexMap, then act on the Tag held in data;
 * unmatched properties go to WDObjectBase. The value of the object is the tag's text. Assigning
 * another WDJeton, or cloning, builds a separate Tag from the source, so the two objects never
 * share one Tag; assigning any other value replaces only the text.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Type Jeton.
 */
@ClassAlias(name="Jeton")
public class WDJeton extends WDObjectBase {
  /**
   * Nom du type.
   */
  private static final String typeName=xorChars(
      toXorChars(""));
  /**
   * Propri?t?s support?es par le type.
   */
  private static final EWDPropriete[] supportedProperties={EWDPropriete.PROP_LIBELLE, //
                                                           EWDPropriete.PROP_VALEUR,//
                                                           EWDPropriete.PROP_COULEUR, //
                                                           EWDPropriete.PROP_COULEURFOND, //
                                                           EWDPropriete.PROP_BULLE};
  /**
   * Le gestionnaire de cr?ation d'instance de la classe WDJeton.
   */
  public static final ObjetFactory<WDJeton> CREATOR=new WDJetonAllocator();

  /**
   * Le jeton associ?.
   */
  private Tag data=null;

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#getProp(fr.pcsoft.wdjava.core.EWDPropriete)
   */
  @Override
  public WDObjet getProp(EWDPropriete paramPropriete) {
    // Index 1 gives the tag text and 2 its display text; 3 and 4 build colour objects from the
    // Tag's background and foreground colours; 5 gives the Tag's data string. Any other property,
    // index 0, goes to the parent.
    switch(TagPropertyIndexMap.indexByProperty[paramPropriete.ordinal()]) {
      case 1:
        return new WDChaine(data.getText());
      case 2:
        return new WDChaine(data.getDisplayText());
      case 3:
        return data.createBackgroundColor();
      case 4:
        return data.createForegroundColor();
      case 5:
        return new WDChaine(data.getData());
      default:
        return super.getProp(paramPropriete);
    }
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#getClone()
   */
  @Override
  public WDObjet getClone() {
    WDJeton jeton=(WDJeton)super.getClone();
    // Giving the clone its own Tag keeps later setProp calls on the clone from changing this
    // object's Tag.
    jeton.data=new Tag(this.data);
    return jeton;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#setProp(fr.pcsoft.wdjava.core.EWDPropriete,
   * java.lang.String)
   */
  @Override
  public void setProp(EWDPropriete paramPropriete,String valeur) {
    // Only the three text properties can be set from a string: index 1 sets the text, 2 the label
    // and 5 the data; colours arrive through the int overload.
    switch(TagPropertyIndexMap.indexByProperty[paramPropriete.ordinal()]) {
      case 1:
        data.setText(valeur);
        break;
      case 2:
        data.setLabel(valeur);
        break;
      case 5:
        data.setData(valeur);
        break;
      default:
        super.setProp(paramPropriete,valeur);
        break;
    }
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#setProp(fr.pcsoft.wdjava.core.EWDPropriete,
   * fr.pcsoft.wdjava.core.WDObjet)
   */
  @Override
  public void setProp(EWDPropriete paramPropriete,WDObjet valeur) {
    // Converts the incoming object per case: colour indexes 3 and 4 take its int and go to the int
    // overload, text indexes 1, 2 and 5 take its string and go to the String overload, so each
    // value is stored by one code path.
    switch(TagPropertyIndexMap.indexByProperty[paramPropriete.ordinal()]) {
      case 3:
        setProp(paramPropriete,valeur.getInt());
        break;
      case 5:
        setProp(paramPropriete,valeur.getString());
        break;
      case 4:
        setProp(paramPropriete,valeur.getInt());
        break;
      case 1:
        setProp(paramPropriete,valeur.getString());
        break;
      case 2:
        setProp(paramPropriete,valeur.getString());
        break;
      default:
        super.setProp(paramPropriete,valeur);
        break;
    }
  }

  /**
   * Instantiates a new WD jeton.
   * 
   * @param paramElement
   *          the param element
   */
  public WDJeton(Tag paramElement) {
    data=paramElement;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#getValeur()
   */
  @Override
  public WDObjet getValeur() {
    return new WDChaine(data.getText());
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#setProp(fr.pcsoft.wdjava.core.EWDPropriete, int)
   */
  @Override
  public void setProp(EWDPropriete paramPropriete,int valeur) {
    switch(TagPropertyIndexMap.indexByProperty[paramPropriete.ordinal()]) {
      case 3:
        // Colour integers pass through ColorUtils2.toDisplayColor before being stored, so the Tag
        // keeps the converted form, not the raw value given.
        data.setBackgroundColor(ColorUtils2.toDisplayColor(valeur));
        break;
      case 4:
        data.setForegroundColor(ColorUtils2.toDisplayColor(valeur));
        break;
      default:
        super.setProp(paramPropriete,valeur);
        break;
    }
  }

  /**
   * Nom du type.
   */
  @Override
  public String getNomType() {
    return LocalizedMessages.formatMessage(typeName, new String[]{});
  }

  /**
   * Identifiant du type.
   */
  @Override
  protected int getTypeId() {
    return 2062;
  }

  /**
   * Affecte la valeur : copie d'un autre jeton ou valeur du jeton.
   */
  @Override
  public void setValeur(WDObjet valeur) {
    // checkType yields null when the value is not a WDJeton; then only the text of the current Tag
    // changes, and its label, colours and data stay as they were.
    WDJeton jeton=valeur.checkType(WDJeton.class);
    if(jeton!=null) {
      data=new Tag(jeton.data);
    }
    else {
      data.setText(valeur.getString());
    }
  }

  /**
   * Accesseur de la propri?t? "data".
   * 
   * @return data la valeur r?cup?r?e.
   */
  public final Tag getData() {
    return data;
  }

  @Override
  public boolean isEvaluable() {
    return true;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#release()
   */
  @Override
  public void release() {
    data=null;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#razVariable()
   */
  @Override
  public void razVariable() {
    // Resetting replaces the Tag instead of clearing it, so a Tag obtained earlier through getData
    // keeps its content.
    data=new Tag();
  }

  /**
   * Instantiates a new WD jeton.
   */
  public WDJeton() {
    super();
    data=new Tag();
  }

  /**
   * Propri?t?s support?es par le type.
   */
  @Override
  public EWDPropriete[] getSupportedProperties() {
    return supportedProperties;
  }

  // D?chiffre une cha?ne
  private static String xorChars(char[] pValue) {
        // Changes the array in place by XOR with a key picked by the position modulo 5, then
        // interns the result; it is used only to build typeName.
        final int len = pValue.length;
        for(int i=0; i<len; ++i) {
            char currentChar = pValue[i];
            int xorValue;
            switch(i % 5) {
                case 0:
                    xorValue = 106;
                    break;
                case 1:
                    xorValue = 90;
                    break;
                case 2:
                    xorValue = 62;
                    break;
                case 3:
                    xorValue = 70;
                    break;
                default:
                    xorValue = 43;
                    break;
            }
            pValue[i] = (char) (currentChar ^ xorValue);
        }
        return new String(pValue).intern();
    }

  /**
   * A one-character input has its single char XORed with the key for position 4 before xorChars,
   * which then applies the key for position 0 as well; empty or longer inputs pass through
   * unchanged.
   */
  private static char[] toXorChars(String pStr) {
        final char[] chars = pStr.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 43;
        }
        return chars;
    }
}
