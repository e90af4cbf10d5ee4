package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjetDInfoUtilisateur;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type "gglParamètreCarte".
 * 
 */
@ClassAlias(name = "gglParamètreCarte")
public class WDGglParametreCarte extends WDObjetDInfoUtilisateur
{
  private static final String[] S = {decode(prepare("")), decode(prepare("")),
                                     decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                                     decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  private WDGglChemin path         = null;
  private String      format       = null;
  private String      language     = null;
  private int         scale        = 1;
  // Marqueurs
  private MarqueurCollection        marqueurs    = null;
  private boolean     peripheriqueMobile  = false;
  private WDGglCoordonnee zone         = null;

  @Override
  protected int getTypeCode()
  {
    return 0x801;
  }

  @Override
  public void setProp(EWDPropriete propertyField, WDObjet value)
  {
    switch (propertyField)
    {
      case PROP_ZONE:
        setZone(value);
        break;
      case PROP_PERIPHERIQUEMOBILE:
        setPeripheriqueMobile(value.getBoolean());
        break;
      case PROP_FORMAT:
        setFormat(value.getString());
        break;
      case PROP_CHEMIN:
        setPath(value);
        break;
      case PROP_LANGUE:
        setLanguage(value.getString());
        break;
      case PROP_CADRE:
        // Non utilisé
        break;
      case PROP_MARQUEUR:
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[0x00], propertyField.getNom()));
        break;
      case PROP_ECHELLE:
        setScale(value.getInt());
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  @Override
  public WDObjet getProp(EWDPropriete propertyField)
  {
    WDObjet valRet;
    switch (propertyField)
    {
      case PROP_ECHELLE:
        valRet = new WDEntier4(getScale());
        break;
      case PROP_ZONE:
        valRet = getZone();
        break;
      case PROP_PERIPHERIQUEMOBILE:
        valRet = new WDBooleen(isPeripheriqueMobile());
        break;
      case PROP_MARQUEUR:
        valRet = getMarqueurs();
        break;
      case PROP_LANGUE:
        valRet = new WDChaine(getLanguage());
        break;
      case PROP_FORMAT:
        valRet = new WDChaine(getFormat());
        break;
      case PROP_CHEMIN:
        valRet = getPath();
        break;
      case PROP_CADRE:
        // Non utilisé
        valRet = new WDBooleen(false);
        break;
      default:
        valRet = super.getProp(propertyField);
        break;
    }
    return valRet;
  }

  @Override
  public void setProp(EWDPropriete propertyField, int value)
  {
    switch (propertyField)
    {
      case PROP_ECHELLE:
        setScale(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  @Override
  public void setProp(EWDPropriete propertyField, String value)
  {
    switch (propertyField)
    {
      case PROP_FORMAT:
        setFormat(value);
        break;
      case PROP_LANGUE:
        setLanguage(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  @Override
  public void setProp(EWDPropriete propertyField, boolean value)
  {
    switch (propertyField)
    {
      case PROP_PERIPHERIQUEMOBILE:
        setPeripheriqueMobile(value);
        break;
      default:
        super.setProp(propertyField, value);
        break;
    }
  }

  /**
   * Renvoie la propriété {@link EWDPropriete#PROP_FORMAT PROP_FORMAT}.
   * 
   * @return la propriété format
   */
  final String getFormat()
  {
    return format;
  }

  /**
   * Fixe la propriété {@link EWDPropriete#PROP_FORMAT PROP_FORMAT}<br>
   * Une valeur inconnue déclenche une erreur mais est tout de même conservée (en minuscules).
   * 
   * @param format
   */
  private final void setFormat(String format)
  {
    final String strFormat = format.toLowerCase();
    if (!(strFormat.equals(S[0x08]) || strFormat.equals(S[0x05]) || strFormat.equals(S[0x06]) || strFormat.equals(S[0x09]) || strFormat.equals(S[0x07]) || strFormat.equals(S[0x04])))
    {
      WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[0x03]));
    }
    this.format = strFormat;
  }

  /**
   * Renvoie la propriété {@link EWDPropriete#PROP_CHEMIN PROP_CHEMIN}.
   * 
   * @return la propriété
   */
  final WDGglChemin getPath()
  {
    if (path == null)
    {
      path = new WDGglChemin();
    }
    return path;
  }

  /**
   * Fixe une nouvelle propriété {@link EWDPropriete#PROP_CHEMIN PROP_CHEMIN}.
   * 
   * @param newPath
   *          La nouvelle propriété.
   */
  private final void setPath(WDObjet newPath)
  {
    WDGglChemin typedPath = newPath.checkType(WDGglChemin.class);
    if (typedPath != null)
    {
      this.path = (WDGglChemin) typedPath.getClone();
    }
  }

  @Override
  public EWDPropriete[] getProperties()
  {
    return properties;
  }

  /**
   * Teste si la propriété {@link EWDPropriete#PROP_CHEMIN PROP_CHEMIN} semble être valide.
   * 
   * @return true si la propriété est utilisable.
   */
  public final boolean hasValidPath()
  {
    return path != null && path.hasPoint();
  }

  /**
   * Teste si un périphérique mobile est utilisé
   * 
   * @return true si un périphérique mobile est utilisé
   */
  public final boolean isPeripheriqueMobile()
  {
    return peripheriqueMobile;
  }

  /**
   * Spécifie si un périphérique mobile est utilisé
   * 
   * @param isPeripheriqueMobile
   *          the peripheriqueMobile to set
   */
  private final void setPeripheriqueMobile(boolean isPeripheriqueMobile)
  {
    this.peripheriqueMobile = isPeripheriqueMobile;
  }

  /**
   * Renvoie la propriété {@link EWDPropriete#PROP_ECHELLE PROP_ECHELLE}.
   * 
   * @return la propriété {@link EWDPropriete#PROP_ECHELLE PROP_ECHELLE}.
   */
  public final int getScale()
  {
    return scale;
  }

  /**
   * @param scale
   *          the scale to set
   */
  public final void setScale(int scale)
  {
    this.scale = scale;
  }

  @Override
  public WDObjet getClone()
  {
    WDGglParametreCarte newParam = (WDGglParametreCarte) super.getClone();
    if (path != null)
    {
      newParam.path = (WDGglChemin) path.getClone();
    }
    if (zone != null)
    {
      newParam.zone = (WDGglCoordonnee) zone.getClone();
    }
    if (marqueurs != null)
    {
      newParam.marqueurs = (MarqueurCollection) marqueurs.getClone();
    }
    return newParam;
  }

  /**
   * Renvoie la propriété {@link EWDPropriete#PROP_LANGUE PROP_LANGUE}.
   * 
   * @return la propriété
   */
  final String getLanguage()
  {
    return language;
  }

  /**
   * Fixe la propriété {@link EWDPropriete#PROP_LANGUE PROP_LANGUE}<br>
   * 
   * @param language
   */
  private final void setLanguage(String language)
  {
    this.language = language;
  }

  /**
   * Teste si la zone de description de la carte est définie.
   * 
   * @return true si la zone est définie, false sinon
   */
  public final boolean hasZone()
  {
    return zone != null;
  }

  /**
   * Renvoie la propriété {@link EWDPropriete#PROP_ZONE PROP_ZONE}.
   * 
   * @return la propriété
   */
  public final WDGglCoordonnee getZone()
  {
    if (zone == null)
    {
      zone = new WDGglCoordonnee();
    }
    return zone;
  }

  /**
   * Fixe la propriété {@link EWDPropriete#PROP_ZONE PROP_ZONE}.
   * 
   * @param newZone
   *          la nouvelle propriété.
   */
  private final void setZone(WDObjet newZone)
  {
    WDGglCoordonnee coordinate = newZone.checkType(WDGglCoordonnee.class);
    if (coordinate != null)
    {
      this.zone = (WDGglCoordonnee) coordinate.getClone();
    }
  }

  /**
   * Renvoie le tableau des marqueurs.
   * 
   * @return La collection des marqueurs à afficher.
   */
  final MarqueurCollection getMarqueurs()
  {
    if (marqueurs == null)
    {
      marqueurs = new MarqueurCollection();
    }
    return marqueurs;
  }

  /**
   * Teste si au moins un marqueur est présent dans la collection.
   * 
   * @return true si au moins un marqueur est présent.
   */
  public final boolean hasMarqueurs()
  {
    return marqueurs != null && marqueurs.getNbElementTotal()>0;
  }

  @Override
  public String getNomType()
  {
    return LocalizedMessages.formatMessage(S[0x01], new String[0]);
  }

  @Override
  public WDObjet getValeur()
  {
    WDErreurManager.signalerErreur(LocalizedMessages.getMessage(S[0x02], getNomType()));
    return null;
  }

  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  @Override
  public void release()
  {
    path = null;
    format = null;
    language = null;
    marqueurs = null;
    zone = null;
  }

  @Override
  public void razVariable()
  {
    path = null;
    format = null;
    language = null;
    marqueurs = null;
    zone = null;
    scale = 1;
    peripheriqueMobile = false;
  }

  @Override
  public void setValeur(WDObjet autreObjet)
  {
    WDGglParametreCarte wdParam = autreObjet.checkType(WDGglParametreCarte.class);
    if (wdParam != null)
    {
      if (wdParam.path != null)
      {
        path = (WDGglChemin) wdParam.path.getClone();
      }
      if (wdParam.zone != null)
      {
        zone = (WDGglCoordonnee) wdParam.zone.getClone();
      }
      if (wdParam.marqueurs != null)
      {
        marqueurs = (MarqueurCollection) wdParam.marqueurs.getClone();
      }
      this.format = wdParam.format;
      this.language = wdParam.language;
      this.peripheriqueMobile = wdParam.peripheriqueMobile;
      this.scale = wdParam.scale;
    }
    else
    {
      super.setValeur(autreObjet);
    }
  }

  /**
   * Déchiffre une chaine constante.
   */
  private static String decode(char[] cs)
  {
    for (int i = 0; i < cs.length; i++)
    {
      final int key;
      switch (i % 5)
      {
        case 0:
          key = 6;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 22;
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
    char[] cs = s.toCharArray();
    if (cs.length == 1)
    {
      cs[0] ^= 0x16;
    }
    return cs;
  }

  public static final ObjetFactory<WDGglParametreCarte> CREATOR = new ParametreCarteAllocator();

  public static final EWDPropriete[]           properties = new EWDPropriete[]{EWDPropriete.PROP_CADRE
                                                                                ,EWDPropriete.PROP_CHEMIN
                                                                                ,EWDPropriete.PROP_FORMAT
                                                                                ,EWDPropriete.PROP_LANGUE
                                                                                ,EWDPropriete.PROP_MARQUEUR
                                                                                ,EWDPropriete.PROP_PERIPHERIQUEMOBILE
                                                                                ,EWDPropriete.PROP_ZONE
                                                                                ,EWDPropriete.PROP_ECHELLE
                                                                              };

}
