/*
 * Holds one map marker: longitude, latitude, color, a one-character letter and a position string
 * that is exposed as PROP_TAILLE. It also turns these values into a marker description string.
 * Values come in through the setProp overloads, setValeur and razVariable, because the setters are
 * private, and they go out through getProp and the public getters. buildMarkerString maps the
 * color to one of seven constant strings and appends the position when it is set. It appends the
 * letter only when no position is set or the position equals one particular constant. Every
 * constant string comes from the S table, which is built once when the class loads.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjetDInfoUtilisateur;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Type "gglMarqueur".
 * 
 */
@ClassAlias(name = "gglMarqueur")
public class WDGglMarqueur extends WDObjetDInfoUtilisateur
{
  /**
   * Constant strings used as marker-string fragments, error message keys and the type name; each
   * one is built at class load by prepare and then decode, so the indexes used elsewhere (for
   * example S[0x0e] for the default color) depend on this order.
   */
  private static final String[] S = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                                     decode(prepare("")),
                                     decode(prepare("")),
                                     decode(prepare("")),
                                     decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                                     decode(prepare("")), decode(prepare("")), decode(prepare(""))};
  private double  longitude = 0;
  private double  latitude  = 0;
  /**
   * The default 0xff is one of the seven colors buildMarkerString accepts, so a new marker renders
   * without an error; razVariable restores the same value.
   */
  private int     color     = 0xff;
  /**
   * Holds at most one character, because setLetter keeps only the first character of the value it
   * receives.
   */
  private String  letter    = "";
  private String  position  = "";

  @Override
  protected int getTypeCode()
  {
    return 0x804;
  }

  @Override
  public WDObjet getProp(EWDPropriete propertyField)
  {
    WDObjet valRet;
    // Each supported property is wrapped in a new WD value built from the getter; any other
    // property is passed to the superclass.
    switch (propertyField)
    {
      case PROP_TAILLE:
        valRet = new WDChaine(getPosition());
        break;
      case PROP_LETTRE:
        valRet = new WDChaine(getLetter());
        break;
      case PROP_COULEUR:
        valRet = new WDEntier4(getColor());
        break;
      case PROP_LATITUDE:
        valRet = new WDReel(getLatitude());
        break;
      case PROP_LONGITUDE:
        valRet = new WDReel(getLongitude());
        break;
      default:
        valRet = super.getProp(propertyField);
        break;
    }
    return valRet;
  }

  /**
   * Retourne la latitude du marqueur.
   * 
   * @return latitude
   */
  public final double getLatitude()
  {
    return latitude;
  }

  /**
   * Fixe la latitude du marqueur sur la carte GGL.
   * 
   * @param latitude
   *          latitude
   */
  private final void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  @Override
  public void setValeur(WDObjet autreObjet)
  {
    // When the source is a marker, all five fields are copied; any other object is handed to the
    // superclass assignment.
    WDGglMarqueur marqueur = autreObjet.checkType(WDGglMarqueur.class);
    if (marqueur != null)
    {
      longitude = marqueur.longitude;
      latitude = marqueur.latitude;
      color = marqueur.color;
      position = marqueur.position;
      letter = marqueur.letter;
    }
    else
    {
      super.setValeur(autreObjet);
    }
  }

  @Override
  public void setProp(EWDPropriete propertyField, String value)
  {
    // This String overload handles only the position and the letter; color and coordinates arrive
    // through the int, double and WDObjet overloads.
    switch (propertyField)
    {
      case PROP_TAILLE:
        setPosition(value);
        break;
      case PROP_LETTRE:
        setLetter(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  /**
   * Retourne la couleur du marqueur.
   * 
   * @return couleur
   */
  public final int getColor()
  {
    return color;
  }

  /**
   * Fixe la couleur du marqueur.
   * 
   * @param color
   *          int
   */
  private final void setColor(int color)
  {
    this.color = color;
  }

  /**
   * Retourne la taille du marqueur.
   * 
   * @return la chaine
   */
  public final String getPosition()
  {
    return position;
  }

  /**
   * Fixe la taille du marqueur.
   * 
   * @param position
   *          String
   */
  private final void setPosition(String position)
  {
    this.position = position;
  }

  @Override
  public EWDPropriete[] getProperties()
  {
    // Returns the shared static array itself, so every marker reports the same list of properties.
    return properties;
  }

  /**
   * Retourne la longitude du marqueur.
   * 
   * @return longitude
   */
  public final double getLongitude()
  {
    return longitude;
  }

  /**
   * Construit la chaine representative du marqueur.
   * 
   * @return chaine de caractères
   */
  public final String buildMarkerString()
  {

    // The result is S[7] followed by the color text, then optionally '|' with S[0] and the
    // position, then optionally '|' with S[0x0c] and the upper-cased letter.
    StringBuilder strMarker = new StringBuilder();
    final String strColor;

    // Couleur
    switch (color)
    {
      case 0x000000:
        strColor = S[0x02];
        break;
      case 0xff:
        strColor = S[0x0e];
        break;
      case 0xff00:
        strColor = S[0x0a];
        break;
      case 0xff0000:
        strColor = S[8];
        break;
      case 0x00ffff:
        strColor = S[0x01];
        break;
      case 0xffffff:
        strColor = S[0x0b];
        break;
      case 0xC0C0C0:
        strColor = S[0x05];
        break;
      default:
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[6]));
        strColor = "";
        break;
    }
    strMarker.append(S[7]).append(strColor);

    // The position is lowercased before it is checked and appended; a value outside the three
    // accepted ones signals an error but is still appended.
    if (!StringUtils.isEmpty(position))
    {
      final String strPos = position.toLowerCase();
      if (strPos.equals(S[0x03]) == false && strPos.equals(S[0x09]) == false && strPos.equals(S[0x0d]) == false)
      {
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[4]));
      }
      strMarker.append('|');
      strMarker.append(S[0]).append(strPos);
    }

    // Label
    if (!StringUtils.isEmpty(letter) && (StringUtils.isEmpty(position) || position.equals(S[0x0d])))
    {
      char cLetter = letter.charAt(0);
      // A first character that is not a letter or digit is left out without any error; a letter
      // "b" is written as 'B'.
      if (Character.isLetterOrDigit(cLetter))
      {
        strMarker.append('|').append(S[0x0c]).append(Character.toUpperCase(cLetter));
      }
    }

    return strMarker.toString();
  }

  @Override
  public void razVariable()
  {
    // Resets every field to the same defaults as the field initializers.
    longitude = 0;
    latitude = 0;
    color = 0xff;
    position = "";
    letter = "";
  }

  /**
   * Fixe la longitude du marqueur sur la carte GGL.
   * 
   * @param longitude
   *          longitude
   */
  private final void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }

  @Override
  public void setProp(EWDPropriete propertyField, int value)
  {
    switch (propertyField)
    {
      case PROP_COULEUR:
        // The int overload is used only for the color.
        setColor(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  @Override
  public void setProp(EWDPropriete propertyField, WDObjet value)
  {
    switch (propertyField)
    {
      // The WDObjet overload covers all five properties and converts the value with getString,
      // getInt or getDouble.
      case PROP_TAILLE:
        setPosition(value.getString());
        break;
      case PROP_LETTRE:
        setLetter(value.getString());
        break;
      case PROP_COULEUR:
        setColor(value.getInt());
        break;
      case PROP_LATITUDE:
        setLatitude(value.getDouble());
        break;
      case PROP_LONGITUDE:
        setLongitude(value.getDouble());
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  @Override
  public void setProp(EWDPropriete propertyField, double value)
  {
    switch (propertyField)
    {
      case PROP_LATITUDE:
        setLatitude(value);
        break;
      case PROP_LONGITUDE:
        setLongitude(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  /**
   * Retourne la lettre du marqueur.
   * 
   * @return String
   */
  public final String getLetter()
  {
    return letter;
  }

  /**
   * Fixe la lettre du marqueur (seul le premier caractère est conservé).<br>
   * Une valeur vide supprime la lettre.
   * 
   * @param value
   *          String
   */
  private final void setLetter(String value)
  {
    // Keeps only the first character, so "abc" becomes "a"; a null or empty value clears the
    // letter.
    if (!StringUtils.isEmpty(value))
    {
      letter = value.substring(0, 1);
    }
    else
    {
      letter = "";
    }
  }

  @Override
  public WDGglMarqueur getClone()
  {
    // Casts the superclass clone, so callers receive a marker without casting it themselves.
    return (WDGglMarqueur) super.getClone();
  }

  @Override
  public WDObjet getValeur()
  {
    // A marker has no scalar value: reading it signals an error that names the type and returns
    // null, which matches isEvaluable returning false.
    WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[0x0f], getNomType()));
    return null;
  }

  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  @Override
  public String getNomType()
  {
    // The type name is a localized message looked up with key S[0x10].
    return LocalizedMessages.formatMessage(S[0x10], new String[0]);
  }

  /**
   * Nothing is released, because every field is a primitive or a String.
   */
  @Override
  public void release()
  {
  }

  /**
   * Déchiffre une chaine constante.
   */
  private static String decode(char[] cs)
  {
    // XORs each character in place with a key that cycles over five values by index modulo 5
    // (indexes 0 and 5 use 11, index 1 uses 33), then interns the result.
    for (int i = 0; i < cs.length; i++)
    {
      final int key;
      switch (i % 5)
      {
        case 0:
          key = 11;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 81;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 45;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  /**
   * Prépare une chaine constante avant son déchiffrement.
   */
  private static char[] prepare(String s)
  {
    // Only a one-character input gets an extra XOR with 0x2d before decode; longer inputs are
    // passed through unchanged.
    char[] cs = s.toCharArray();
    if (cs.length == 1)
    {
      cs[0] ^= 0x2d;
    }
    return cs;
  }

  /**
   * Factory used to allocate instances of this type.
   */
  public static final ObjetFactory<WDGglMarqueur> CREATOR     = new MarqueurAllocator2();

  /**
   * The properties getProperties reports for every marker; they are the same five that getProp and
   * the setProp overloads handle here.
   */
  public static final EWDPropriete[]              properties  = new EWDPropriete[]{EWDPropriete.PROP_COULEUR
                                                                                   ,EWDPropriete.PROP_LATITUDE
                                                                                   ,EWDPropriete.PROP_LONGITUDE
                                                                                   ,EWDPropriete.PROP_LETTRE
                                                                                   ,EWDPropriete.PROP_TAILLE
                                                                                 };

}
