/*
 * Wraps a border description as the scripting type aliased "Cadre" and exposes it through numeric
 * and object properties. A constructor turns a Cadre drawing object into common values (colour,
 * thickness, rounding, line type, enabled sides), plus per-side WDTrait and per-corner WDCoin
 * objects for gradient borders; buildCadre goes the other way. Setting a common value pushes it
 * into every side or corner that exists. Reading a common value back gives -1, or a fixed colour
 * code, when sides or corners disagree. Sides and corners assigned from a WDTrait or WDCoin are
 * stored as clones.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

@ClassAlias(name = "Cadre")
public class WDCadreWL
  extends WDObjectBase
{
	/**
	 * Message keys: index 0 builds the error raised by getValeur, index 1 builds the type name
	 * returned by getNomType.
	 */
	private static final String[] CLES_MESSAGES = { decodeChars(splitChars("")), decodeChars(splitChars(""))};

	/**
	 * Common colour in display form: setProp converts it with toDisplayColor on the way in, and
	 * getCouleur swaps red and blue on the way out.
	 */
	private int nCouleur;
  private double rEpaisseur;
  private double rArrondi;
  private int nTrait;
  /**
   * Bit mask of drawn sides, read by buildCadre; 15 sets all four bits.
   */
  private int nBords;
  /**
   * Per-side overrides; null means the side follows nCouleur, rEpaisseur and nTrait.
   */
  private WDTrait tHaut;
  private WDTrait tGauche;
  private WDTrait tDroite;
  private WDTrait tBas;
  /**
   * Per-corner overrides; null means the corner uses rArrondi for both width and height.
   */
  private WDCoin cHG;
  private WDCoin cHD;
  private WDCoin cBG;
  private WDCoin cBD;

  /**
   * Property list returned by getListeProprietes, matching the cases handled in getProp and
   * setProp.
   */
  public static final EWDPropriete[] PROP = new EWDPropriete[] {
    EWDPropriete.PROP_COULEUR,
    EWDPropriete.PROP_EPAISSEUR,
    EWDPropriete.PROP_TRAIT,
    EWDPropriete.PROP_BORDS,
    EWDPropriete.PROP_ARRONDI,
    EWDPropriete.PROP_TRAITHAUT,
    EWDPropriete.PROP_TRAITGAUCHE,
    EWDPropriete.PROP_TRAITBAS,
    EWDPropriete.PROP_TRAITDROITE,
    EWDPropriete.PROP_COINHAUTGAUCHE,
    EWDPropriete.PROP_COINHAUTDROITE,
    EWDPropriete.PROP_COINBASGAUCHE,
    EWDPropriete.PROP_COINBASDROITE,
  };

  public static final ObjetFactory<WDCadreWL> CREATOR = new CadreAllocator();
  
  /**
   * Starts from the reset defaults, then copies what the given drawing object describes,
   * converting lengths with ScreenUnits.convertUnit(value, 1, nUnite); a Cadre of any other class
   * keeps the defaults.
   */
  public WDCadreWL(Cadre cadre, int nUnite)
  {
  	this();
  	
  	if( cadre instanceof CadreSimple )
    {
      nCouleur    = cadre.getCouleur();
      rEpaisseur  = ScreenUnits.convertUnit(cadre.getEpaisseur(), 1, nUnite);
      rArrondi    = 0;
      nTrait      = cadre.getTrait();
      nBords      = 15;
    }
    else
    {
      if( cadre instanceof CadreVide )
      {
        nCouleur    = cadre.getCouleur();
        rEpaisseur  = 0;
        rArrondi    = 0;
        nTrait      = 1;
        nBords      = 15;
      }
      else
      {
        if( cadre instanceof CadreArrondi )
        {
        	CadreArrondi cA = (CadreArrondi) cadre;
          // Only a rounding with equal X and Y radii is taken; otherwise every field keeps its
          // reset default.
          if( cA.getArrondiX() == cA.getArrondiY() )
          {
            nCouleur    = cadre.getCouleur();
            rEpaisseur  = ScreenUnits.convertUnit(cadre.getEpaisseur(), 1, nUnite);
            rArrondi    = ScreenUnits.convertUnit(cA.getArrondiX(), 1, nUnite);
            nTrait      = cadre.getTrait();
            nBords      = 15;
          }
        }
        else if( cadre instanceof GradientBorderCadre )
				{
        	GradientBorderCadre cG = (GradientBorderCadre) cadre;
          // Each side becomes its own WDTrait with its width converted into nUnite.
          tHaut     = new WDTrait(cG.cornerTopLeft, ScreenUnits.convertUnit(cG.widthTop, 1, nUnite), cG.colorTop);
          tGauche   = new WDTrait(cG.cornerBottomLeft, ScreenUnits.convertUnit(cG.widthLeft, 1, nUnite), cG.colorLeft);
          tBas      = new WDTrait(cG.cornerBottomRight, ScreenUnits.convertUnit(cG.widthBottom, 1, nUnite), cG.colorBottom);
          tDroite   = new WDTrait(cG.cornerTopRight, ScreenUnits.convertUnit(cG.widthRight, 1, nUnite), cG.colorRight);
          // The common values are copied from the top side, so the common getters report them
          // whenever every side matches the top one.
          nCouleur  = tHaut.getColor();
          rEpaisseur= tHaut.getThickness();
          nTrait    = tHaut.getType();
          cHG       = new WDCoin(ScreenUnits.convertUnit(cG.radiusTopLeftX, 1, nUnite),ScreenUnits.convertUnit(cG.radiusTopLeftY, 1, nUnite));
          cHD       = new WDCoin(ScreenUnits.convertUnit(cG.radiusTopRightX, 1, nUnite),ScreenUnits.convertUnit(cG.radiusTopRightY, 1, nUnite));
          cBD       = new WDCoin(ScreenUnits.convertUnit(cG.radiusBottomRightX, 1, nUnite),ScreenUnits.convertUnit(cG.radiusBottomRightY, 1, nUnite));
          cBG       = new WDCoin(ScreenUnits.convertUnit(cG.radiusBottomLeftX, 1, nUnite),ScreenUnits.convertUnit(cG.radiusBottomLeftY, 1, nUnite));
          // The common rounding is taken from the top-left corner width only.
          rArrondi  = cHG.getWidth();
        }
      }
    }
  }

  public WDCadreWL()
  {
    reset();
  }

  private void reset()
  {
    // Default colour; the other values describe a visible, square, zero-thickness border on all
    // sides.
    nCouleur    = -16777216;
    rEpaisseur  = 0;
    rArrondi    = 0;
    nTrait      = 1;
    nBords      = 15;

    // Clearing the overrides makes every side and corner follow the common values again.
    tHaut       = null;
    tGauche     = null;
    tDroite     = null;
    tBas        = null;

    cHG         = null;
    cHD         = null;
    cBD         = null;
    cBG         = null;
  }

  /**
   * Modifie l'épaisseur du cadre et de chacun des traits définis.<br>
   * Une valeur négative est ramenée à 0.
   *
   * @param rEpaisseur nouvelle épaisseur
   */
  private void setEpaisseur(double rEpaisseur)
  {
    this.rEpaisseur = Math.max(0, rEpaisseur);
    // Retravaille les trait
    if( tHaut != null )
    {
      tHaut.setThickness(this.rEpaisseur);
    }
    if( tGauche != null )
    {
      tGauche.setThickness(this.rEpaisseur);
    }
    if( tDroite != null )
    {
      tDroite.setThickness(this.rEpaisseur);
    }
    if( tBas != null )
    {
      tBas.setThickness(this.rEpaisseur);
    }
  }

  /**
   * Only thickness and rounding are taken as doubles; any other constant goes to the superclass.
   */
  @Override
  public void setProp(EWDPropriete constante, double valeur)
  {
    switch(constante)
    {
      case PROP_EPAISSEUR:
        setEpaisseur(valeur);
        break;
      case PROP_ARRONDI:
        setArrondi(valeur);
        break;
      default:
        super.setProp(constante,valeur);
    }
  }

  /**
   * Retourne l'arrondi commun aux 4 coins.<br>
   * Si un coin a une largeur ou une hauteur différente de l'arrondi commun, retourne <code>-1</code>.
   *
   * @return arrondi commun ou <code>-1</code>
   */
  private double getArrondi()
  {
    return ((cHG == null || (cHG.getWidth() == rArrondi && cHG.getHeight() == rArrondi)) &&
    (cBD == null || (cBD.getWidth() == rArrondi && cBD.getHeight() == rArrondi)) &&
    (cHD == null || (cHD.getWidth() == rArrondi && cHD.getHeight() == rArrondi)) &&
    (cBG == null || (cBG.getWidth() == rArrondi && cBG.getHeight() == rArrondi)))?rArrondi:-1;
  }

  /**
   * Returns nTrait when every defined side has that type, else -1; a border with no side overrides
   * always returns nTrait.
   */
  private double getTrait()
  {
    return ((tHaut == null || tHaut.getType() == nTrait) &&
        (tGauche == null || tGauche.getType() == nTrait) &&
        (tDroite == null || tDroite.getType() == nTrait) &&
        (tBas == null || tBas.getType() == nTrait)
        )?nTrait:-1;
  }

  /**
   * Scalar properties come back as new WDEntier4 or WDReel objects, so changing them does not
   * change this border; side and corner properties return the stored object when it exists.
   */
  @Override
  public WDObjet getProp(EWDPropriete constante)
  {
    switch(constante)
    {
      case PROP_COULEUR:
        return new WDEntier4(getCouleur());
      case PROP_BORDS:
        return new WDEntier4(nBords);
      case PROP_TRAIT:
        return new WDEntier4(getTrait());
      case PROP_EPAISSEUR:
        return new WDReel(getEpaisseur());
      case PROP_ARRONDI:
        return new WDReel(getArrondi());

      case PROP_TRAITHAUT:
        return getTraitHaut();
      case PROP_TRAITGAUCHE:
        return getTraitGauche();
      case PROP_TRAITBAS:
        return getTraitBas();
      case PROP_TRAITDROITE:
        return getTraitDroite();
      case PROP_COINHAUTGAUCHE:
        return getCoinHautGauche();
      case PROP_COINHAUTDROITE:
        return getCoinHautDroite();
      case PROP_COINBASGAUCHE:
        return getCoinBasGauche();
      case PROP_COINBASDROITE:
        return getCoinBasDroite();
      default:
      return super.getProp(constante);
    }
  }

  private double getEpaisseur()
  {
    // Gestion des trait pour détecter l'épaisseur commune
    if(
         ((tHaut == null || tHaut.getThickness() == rEpaisseur) &&
         (tGauche == null || tGauche.getThickness() == rEpaisseur) &&
         (tDroite == null || tDroite.getThickness() == rEpaisseur) &&
         (tBas == null || tBas.getThickness() == rEpaisseur))
        )
    {
      return rEpaisseur;
    }
    return -1;
  }

  /**
   * Retourne une couleur unique si elle est identique pour tous les cadres, sinon
   * retourne -72498978
   * @return couleur
   */
  private int getCouleur()
  {
    // Each defined side is compared with the stored display colour; on a match the result is
    // converted back with a red/blue swap.
    return (
        (tHaut == null || tHaut.getColor() == nCouleur) &&
        (tGauche == null || tGauche.getColor() == nCouleur) &&
        (tDroite == null || tDroite.getColor() == nCouleur) &&
        (tBas == null || tBas.getColor() == nCouleur)
        )?ColorUtils2.swapRedBlue(nCouleur):-72498978;
  }
  
  /**
   * Expects a value already in display form; setProp(int) does that conversion before calling it.
   */
  private void setCouleur(int nCouleur)
  {
    this.nCouleur= nCouleur;
    if( tHaut != null )
    {
      tHaut.setColor(nCouleur);
    }
    if( tGauche != null )
    {
      tGauche.setColor(nCouleur);
    }
    if( tDroite != null )
    {
      tDroite.setColor(nCouleur);
    }
    if( tBas != null )
    {
      tBas.setColor(nCouleur);
    }
  }
  
  /**
   * Overwrites the type of every defined side, so getTrait returns nValeur afterwards.
   */
  private void setTrait(int nValeur)
  {
    nTrait= nValeur;
    if( tHaut != null )
    {
      tHaut.setType(nTrait);
    }
    if( tGauche != null )
    {
      tGauche.setType(nTrait);
    }
    if( tDroite != null )
    {
      tDroite.setType(nTrait);
    }
    if( tBas != null )
    {
      tBas.setType(nTrait);
    }
  }
  
  private void setArrondi(double rValeur)
  {
    // Negative values are clamped, for example -3 becomes 0; width and height of each defined
    // corner are both set so getArrondi reports the common value again.
    rArrondi = Math.max(0,rValeur);
    // Retravaille les aux coins
    if( cHG != null )
    {
      cHG.setHeight(rArrondi);
      cHG.setWidth(rArrondi);
    }
    if( cBD != null )
    {
      cBD.setHeight(rArrondi);
      cBD.setWidth(rArrondi);  
    }
    if( cHD != null )
    {
      cHD.setHeight(rArrondi);
      cHD.setWidth(rArrondi);
    }
    if( cBG != null )
    {
      cBG.setHeight(rArrondi);
      cBG.setWidth(rArrondi);  
    }
  }

  @Override
  public void setProp(EWDPropriete constante, int valeur)
  {
    switch (constante)
    {
      case PROP_COULEUR:
      {
      	// The script colour is converted to display form before being stored and spread to the
      	// sides.
      	setCouleur(ColorUtils2.toDisplayColor(valeur));
        break;
      }
      case PROP_TRAIT:
      {
        setTrait(valeur);
        break;
      }
      case PROP_BORDS:
      {
        // Stored as given, without masking to the four side bits.
        this.nBords = valeur;
        break;
      }
      default:
        super.setProp(constante, valeur);
    }

  }

  /**
   * Scalar properties are read as an int or double from the object and routed to the matching
   * overload; side and corner properties go to their own setters.
   */
  @Override
  public void setProp(EWDPropriete constante, WDObjet o)
  {
    switch (constante)
    {
      case PROP_COULEUR:
      case PROP_BORDS:
      case PROP_TRAIT:
        setProp(constante, o.getInt());
        break;
      case PROP_EPAISSEUR:
      case PROP_ARRONDI:
        setProp(constante, o.getDouble());
        break;
      case PROP_TRAITHAUT:
        setTraitHaut(o);
        break;
      case PROP_TRAITGAUCHE:
        setTraitGauche(o);
        break;
      case PROP_TRAITBAS:
        setTraitBas(o);
        break;
      case PROP_TRAITDROITE:
        setTraitDroite(o);
        break;

      case PROP_COINHAUTGAUCHE:
        setCoinHautGauche(o);
        break;
      case PROP_COINHAUTDROITE:
        setCoinHautDroite(o);
        break;
      case PROP_COINBASGAUCHE:
        setCoinBasGauche(o);
        break;
      case PROP_COINBASDROITE:
      setCoinBasDroite(o);
        break;
      default:
        super.setProp(constante, o);
    }
  }

  @Override
  public void setValeur(WDObjet o)
  {
    // checkType yields a value only when o is a WDCadreWL; otherwise the superclass handles the
    // assignment.
    WDCadreWL cadre = o.checkType(WDCadreWL.class);
    if( cadre != null )
    {
      nCouleur = cadre.nCouleur;
      rEpaisseur = cadre.rEpaisseur;
      rArrondi = cadre.rArrondi;
      nTrait = cadre.nTrait;
      nBords = cadre.nBords;

      // Sides and corners are cloned so later edits to either border do not reach the other.
      tHaut   = (cadre.tHaut != null) ? (WDTrait)cadre.tHaut.getClone() : null;
      tGauche = (cadre.tGauche != null) ? (WDTrait)cadre.tGauche.getClone() : null;
      tDroite = (cadre.tDroite != null) ? (WDTrait)cadre.tDroite.getClone() : null;
      tBas    = (cadre.tBas != null) ? (WDTrait)cadre.tBas.getClone() : null;

      cHD = (cadre.cHD != null) ? (WDCoin)cadre.cHD.getClone() : null;
      cHG = (cadre.cHG != null) ? (WDCoin)cadre.cHG.getClone() : null;
      cBD = (cadre.cBD != null) ? (WDCoin)cadre.cBD.getClone() : null;
      cBG = (cadre.cBG != null) ? (WDCoin)cadre.cBG.getClone() : null;
    }
    else
    {
      super.setValeur(o);
    }
  }

  @Override
  public void razVariable()
  {
    reset();
  }

  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  /**
   * A border has no single value: reading it raises an error built from the first message key and
   * the type name, then returns null.
   */
  @Override
  public WDObjet getValeur()
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(CLES_MESSAGES[0],getNomType()));
    return null;
  }

  private WDTrait getTraitHaut()
  {
    // With no override, a new WDTrait is built from the common values, and changes to it are kept
    // only if it is assigned back through setProp; with an override, the stored instance itself is
    // returned, so edits apply directly.
    return (tHaut == null)?new WDTrait(nTrait, rEpaisseur, nCouleur):tHaut;
  }

  private void setTraitHaut(WDObjet o)
  {
    // A WDTrait is cloned; any other object is converted by setValeur on the existing side, or on
    // a new default WDTrait when none exists.
    WDTrait nouveauTrait = o.checkType(WDTrait.class);
    if(nouveauTrait != null)
    {
      tHaut = (WDTrait) nouveauTrait.getClone();
    }
    else
    {
      if(tHaut==null)
      {
        tHaut = new WDTrait();
      }
      tHaut.setValeur(o);
    }
  }

  private WDTrait getTraitGauche()
  {
    // Same rule as the top side: a detached copy of the common values, or the stored instance.
    return (tGauche == null)?new WDTrait(nTrait, rEpaisseur, nCouleur):tGauche;
  }
  
  private void setTraitGauche(WDObjet o)
  {
    // Same assignment rules as the top side.
    WDTrait nouveauTrait = o.checkType(WDTrait.class);
    if(nouveauTrait != null)
    {
      tGauche = (WDTrait) nouveauTrait.getClone();
    }
    else
    {
      if(tGauche==null)
      {
        tGauche = new WDTrait();
      }
      tGauche.setValeur(o);
    }
  }

  private WDTrait getTraitBas()
  {
    // Same rule as the top side: a detached copy of the common values, or the stored instance.
    return (tBas == null)?new WDTrait(nTrait, rEpaisseur, nCouleur):tBas;
  }

  private void setTraitBas(WDObjet o)
  {
    // Same assignment rules as the top side.
    WDTrait nouveauTrait = o.checkType(WDTrait.class);
    if(nouveauTrait != null)
    {
      tBas = (WDTrait) nouveauTrait.getClone();
    }
    else
    {
      if(tBas==null)
      {
        tBas = new WDTrait();
      }
      tBas.setValeur(o);
    }
  }

  private WDTrait getTraitDroite()
  {
    // Same rule as the top side: a detached copy of the common values, or the stored instance.
    return (tDroite == null)?new WDTrait(nTrait, rEpaisseur, nCouleur):tDroite;
  }

  private void setTraitDroite(WDObjet o)
  {
    // Same assignment rules as the top side.
    WDTrait nouveauTrait = o.checkType(WDTrait.class);
    if(nouveauTrait != null)
    {
      tDroite = (WDTrait) nouveauTrait.getClone();
    }
    else
    {
      if(tDroite==null)
      {
        tDroite = new WDTrait();
      }
      tDroite.setValeur(o);
    }
  }

  private WDCoin getCoinHautGauche()
  {
    // With no override, returns a new corner of rArrondi by rArrondi that is not stored; otherwise
    // the stored instance.
    return (cHG == null)?new WDCoin(rArrondi,rArrondi):cHG;
  }

  private void setCoinHautGauche(WDObjet o)
  {
    // A WDCoin is cloned; any other object is converted by setValeur on the existing corner, or on
    // a new default WDCoin when none exists.
    WDCoin nouveauCoin = o.checkType(WDCoin.class);
    if(nouveauCoin != null)
    {
      cHG = (WDCoin) nouveauCoin.getClone();
    }
    else
    {
      if(cHG==null)
      {
        cHG = new WDCoin();
      }
      cHG.setValeur(o);
    }
  }

  private WDCoin getCoinHautDroite()
  {
    // Same rule as the top-left corner.
    return (cHD == null)?new WDCoin(rArrondi,rArrondi):cHD;
  }

  private void setCoinHautDroite(WDObjet o)
  {
    // Same assignment rules as the top-left corner.
    WDCoin nouveauCoin = o.checkType(WDCoin.class);
    if(nouveauCoin != null)
    {
      cHD = (WDCoin) nouveauCoin.getClone();
    }
    else
    {
      if(cHD==null)
      {
        cHD = new WDCoin();
      }
      cHD.setValeur(o);
    }
  }

  private WDCoin getCoinBasGauche()
  {
    // Same rule as the top-left corner.
    return (cBG == null)?new WDCoin(rArrondi,rArrondi):cBG;
  }

  private void setCoinBasGauche(WDObjet o)
  {
    // Same assignment rules as the top-left corner.
    WDCoin nouveauCoin = o.checkType(WDCoin.class);
    if(nouveauCoin != null)
    {
      cBG = (WDCoin) nouveauCoin.getClone();
    }
    else
    {
      if(cBG==null)
      {
        cBG = new WDCoin();
      }
      cBG.setValeur(o);
    }
  }

  /**
   * Propriété PROP_COINBASDROITE.
   * Renvoie le coin bas droit, ou un coin construit avec l'arrondi commun s'il n'est pas défini.
   * @return WDCoin
   */
  private WDCoin getCoinBasDroite()
  {
    return (cBD == null)?new WDCoin(rArrondi,rArrondi):cBD;
  }

  private void setCoinBasDroite(WDObjet o)
  {
    // Same assignment rules as the top-left corner.
    WDCoin nouveauCoin = o.checkType(WDCoin.class);
    if(nouveauCoin != null)
    {
      cBD = (WDCoin) nouveauCoin.getClone();
    }
    else
    {
      if(cBD==null)
      {
        cBD = new WDCoin();
      }
      cBD.setValeur(o);
    }
  }

  /*
   * Permet d'obtenir le cadre sous forme de d'objet graphique Android
   */
  public final Cadre buildCadre(int nUnite)
  {
    Cadre c;
    // The uniform path needs all four sides enabled, side overrides either absent or four equal
    // ones, and corner overrides either absent or four equal ones whose top-left width equals its
    // height; anything else goes to the per-side path.
    if((nBords == 15) && // Cas le plus probable (pas de gestion sous propriété individuelle. OU 4 cadres avec les mêmes valeurs)             
      (this.tHaut == null && tBas == null && tGauche == null && tDroite == null || // Cas sans les sous propriétés
      (this.tHaut != null && tHaut.equals(tGauche) && tHaut.equals(tDroite) && tHaut.equals(tBas))) && // Cas les propriétés sont les mêmes
      (this.cHG == null && cHD == null && cBG == null && cBD == null || // Cas sans les sous propriétés des coins
      (this.cHG != null && cHG.getWidth() == cHG.getHeight() && cHG.equals(cHD) && cHG.equals(cBG) && cHG.equals(cBD)))

    )
    {
      // Un cadre qui n'avait pas été dessiné
      double rEpaisseur = tHaut==null?this.rEpaisseur:tHaut.getThickness();
      // Zero thickness, from the top side or the common value, gives an empty border with no
      // colour or rounding.
      if(rEpaisseur == 0)
      {
        return new CadreVide(0);
      }
      double rArrondi = (cHG == null)?this.rArrondi:(double) cHG.getWidth();
      int nCouleur = (tHaut == null)?this.nCouleur:tHaut.getColor();
      // Example: a rounding of 4 in nUnite becomes a rounded border whose X and Y radii are the
      // pixel value rounded up with Math.ceil; a rounding of 0 gives a plain border.
      if(rArrondi > 0)
      {
        c = new CadreArrondi(nCouleur, 0, (int)Math.ceil(ScreenUnits.toDefaultPixels((float) rArrondi,nUnite)), (int)Math.ceil(ScreenUnits.toDefaultPixels((float) rArrondi,nUnite)),true);
      }
      else
      {
        c = new CadreSimple(nCouleur,0);
      }
      // Thickness and line type come from the top side when it exists, since the uniform path
      // already checked that it equals the other sides.
      c.setEpaisseur(ScreenUnits.toDefaultPixels((float) rEpaisseur, nUnite));
      c.setTrait((tHaut == null)?nTrait:tHaut.getType());
    }
    else
    {
      // Bits de nBords : 1 = haut, 2 = gauche, 4 = droite, 8 = bas
      int[] nTraits = new int[12];
      // Corner radii as width/height pairs: top-left at 0-1, top-right at 2-3, bottom-right at
      // 4-5, bottom-left at 6-7.
      int[] nCoins = new int[8];
      // Side triples of colour, pixel thickness and type: top at 0-2, right at 3-5, bottom at 6-8,
      // left at 9-11. A side whose bit is clear in nBords gets thickness 0, so nBords = 5 keeps
      // only top and right.
      nTraits[0] = (tHaut == null)?nCouleur:tHaut.getColor();
      nTraits[1] = ((nBords & 1) > 0)?ScreenUnits.toDefaultPixels((float) ((tHaut == null)?rEpaisseur:tHaut.getThickness()), nUnite):0;
      nTraits[2] = (tHaut == null)?nTrait:tHaut.getType();

      nTraits[6] = (tBas == null)?nCouleur:tBas.getColor();
      nTraits[7] = ((nBords & 8) > 0)?ScreenUnits.toDefaultPixels((float) ((tBas == null)?rEpaisseur:tBas.getThickness()), nUnite):0;
      nTraits[8] = (tBas == null)?nTrait:tBas.getType();

      nTraits[9] = (tGauche == null)?nCouleur:tGauche.getColor();
      nTraits[10] = ((nBords & 2) > 0)?ScreenUnits.toDefaultPixels((float) ((tGauche == null)?rEpaisseur:tGauche.getThickness()), nUnite):0;
      nTraits[11] = (tGauche == null)?nTrait:tGauche.getType();

      nTraits[3] = (tDroite == null)?nCouleur:tDroite.getColor();
      nTraits[4] = ((nBords & 4) > 0)?ScreenUnits.toDefaultPixels((float) ((tDroite == null)?rEpaisseur:tDroite.getThickness()), nUnite):0;
      nTraits[5] = (tDroite == null)?nTrait:tDroite.getType();

      nCoins[0] = ScreenUnits.toDefaultPixels((float) ((cHG == null)?rArrondi:cHG.getWidth()), nUnite);
      nCoins[1] = ScreenUnits.toDefaultPixels((float) ((cHG == null)?rArrondi:cHG.getHeight()), nUnite);
      nCoins[2] = ScreenUnits.toDefaultPixels((float) ((cHD == null)?rArrondi:cHD.getWidth()), nUnite);
      nCoins[3] = ScreenUnits.toDefaultPixels((float) ((cHD == null)?rArrondi:cHD.getHeight()), nUnite);
      nCoins[6] = ScreenUnits.toDefaultPixels((float) ((cBG == null)?rArrondi:cBG.getWidth()), nUnite);
      nCoins[7] = ScreenUnits.toDefaultPixels((float) ((cBG == null)?rArrondi:cBG.getHeight()), nUnite);
      nCoins[4] = ScreenUnits.toDefaultPixels((float) ((cBD == null)?rArrondi:cBD.getWidth()), nUnite);
      nCoins[5] = ScreenUnits.toDefaultPixels((float) ((cBD == null)?rArrondi:cBD.getHeight()), nUnite);
      // Each missing side or corner falls back to the common values, so the gradient border always
      // receives complete arrays.
      c = new GradientBorderCadre(0, nTraits, nCoins);
    }
    return c;
  }

  @Override
  public String getNomType()
  {
  	// The type name comes from the second message key.
  	return LocalizedMessages.formatMessage(CLES_MESSAGES[1], new String[0]);
  }

  /**
   * Fixed type identifier used by the object framework.
   */
  @Override
  protected int getIdentifiantType()
  {
    return 2116;
  }

  @Override
  public EWDPropriete[] getListeProprietes()
  {
    // Returns the shared static array itself, not a copy.
    return WDCadreWL.PROP;
  }

  
  // Décode une chaîne par un XOR dont la clé dépend de la position du caractère
  private static String decodeChars(char[] names)
  {
    // The array passed in is overwritten in place, and its decoded content becomes the returned
    // string.
    int nbChar = names.length;
    for( int i=0; i< nbChar; i++)
    {
      switch( i%5 )
      {
        case 0:
          names[i] ^=0x2c;
          break;
        case 1:
          names[i] ^=0x55;
          break;
        case 2:
          names[i] ^=0x9;
          break;
        case 3:
          names[i]^=0x74;
          break;
        default:
          names[i]^=0x18;
      }
    }
    // Interning makes equal decoded strings share one instance.
    return new String(names).intern();
  }

  // Convertit la chaîne en tableau de caractères, un texte de moins de 2 caractères reçoit un XOR supplémentaire
  private static char[] splitChars(String text)
  {
    // toCharArray returns a fresh array, so decodeChars may modify it without touching the source
    // string.
    char[] chars = text.toCharArray();
    if( chars.length == 1 )
    {
      chars[0]^=0x18;
    }
    return chars;
  }
}
