/*
 * Forwards the script-level chart functions to a WDChampGraphe chart field. Each public method
 * either forwards to a fuller overload with default arguments, or does the work itself. Doing the
 * work means opening a WDContexte named by an entry of encodedStrings, resolving the WDObjet
 * argument through getChartField, and making one call on the chart or on its model. The context is
 * always released in a finally block. Series, category and point indexes go through
 * ValueConverter.decrementIfPositive before they reach the chart. Sizes are converted from the
 * chart's display unit to default pixels. The encodedStrings table is filled once, at class
 * initialization, by toCharBuffer followed by decode.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.WDChampGraphe;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class WDAPIGraphe
  implements ChartConstants
{
  /**
   * Passed as the second argument of every ContextRegistry.openContext call in this class, so
   * changing it changes the mode for all chart functions at once.
   */
  protected final static int contextMode=4;

  public static final void grLissage(WDObjet p_wdGraphe, int p_nSerie, boolean p_bLisser)
  {
    // The context is opened before the chart lookup, so any error raised by getChartField is
    // reported while this function's context is active. Both grLissage overloads share the same
    // context name.
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[5], contextMode);
    try
    {
      // Mise a jour des propriete
      getChartField(p_wdGraphe,1).setLineSmoothingEnabled(ValueConverter.decrementIfPositive(p_nSerie),p_bLisser);
    }
    finally
    {
        // Released in finally so that the context is closed even when the lookup or the chart call
        // throws.
        contexte.release();
    }
  }

  public static final void grTypePoint(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, int p_nType)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[10], contextMode);
    try
    {
      // The point index is passed before the series index here, the reverse of the parameter
      // order. grTaillePoint passes series then point, so check the model signature before
      // reordering either call.
      getChartField(p_wdGraphe,1).getModel().setPointStyleAll(ValueConverter.decrementIfPositive(p_nPoint),ValueConverter.decrementIfPositive(p_nSerie),p_nType);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTypePoint(WDObjet p_wdGraphe, int p_nPoint, int p_nType)
  {
    // The short form passes -1 as the series and lets the four-argument overload do the conversion
    // and the call.
    grTypePoint(p_wdGraphe,-1,p_nPoint,p_nType);
  }

  public static final void grQuadrillage(WDObjet p_wdGraphe, boolean p_bAffiche, int p_nAxe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[13], contextMode);
    try
    {
      // The axis number reaches the chart unchanged; only series, category and point indexes go
      // through decrementIfPositive. The two-argument overload fills in axis 1.
      getChartField(p_wdGraphe,1).setGridDisplay(p_nAxe,p_bAffiche);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grMajAutomatiqueSerie(WDObjet p_wdGraphe, int p_nSerie, boolean p_bMaj)
  {
    // The setter and the getter of grMajAutomatiqueSerie share encodedStrings[0] as their context
    // name.
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[0], contextMode);
    try
    {
      getChartField(p_wdGraphe,1).setUpdateSeriesBeforeDrawing(ValueConverter.decrementIfPositive(p_nSerie),p_bMaj);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDBooleen grMajAutomatiqueSerie(WDObjet p_wdGraphe, int p_nSerie)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[0], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The chart's boolean is wrapped in a WDBooleen so the script side receives a script value
        // rather than a Java primitive.
        return new WDBooleen(graphe.isUpdateSeriesBeforeDrawing(ValueConverter.decrementIfPositive(p_nSerie)));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grGraduation(WDObjet p_wdGraphe, double p_dGraduation, int p_nAxe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[3], contextMode);
    try
    {
      // The step is handed to the chart as a double, with no unit conversion; the two-argument
      // overload uses axis 1.
      getChartField(p_wdGraphe,1).setAxisGraduationStep(p_nAxe,p_dGraduation);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDObjet grInfoXY(WDObjet p_wdGraphe, int p_nSerie, int p_nInfo, int p_nPoint)
  {        
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[25], contextMode);
    try
    {
      // Unlike most functions here, all three indexes are passed to getInfoXY as received, without
      // decrementIfPositive.
      double dValeur=getChartField(p_wdGraphe,1).getInfoXY(p_nSerie,p_nInfo,p_nPoint);
      // The series argument selects the result type. With 2 the raw double comes back as a WDReel.
      // With any other value it is truncated to int and then passed through
      // incrementIfNonNegative: for example 3.7 becomes 3 before that call.
      if(p_nSerie!=2)
      {
        return new WDEntier4(ValueConverter.incrementIfNonNegative((int)dValeur));
      }
      return new WDReel(dValeur);
    }
    catch(ErrorCodeException e)
    {
      // An ErrorCodeException from the chart is reported inside this function's context together
      // with its extra data, instead of propagating to the caller.
      WDErreurManager.raiseErrorInContext(contexte,e.getMessage(),e.getExtra());
      // After the error is reported, a WDEntier4 of 0 is returned so the caller still gets a
      // value. The finally block still releases the context after this return.
      return new WDEntier4(0);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDObjet grInfoXY(WDObjet p_wdGraphe, int p_nSerie)
  {
    // Integer.MIN_VALUE is passed for both the info code and the point, so the four-argument
    // version receives them unchanged.
    return grInfoXY(p_wdGraphe,p_nSerie,Integer.MIN_VALUE,Integer.MIN_VALUE);
  }

  // Returns the chart field designated by the parameter, or reports an error and returns null
  private static final WDChampGraphe getChartField(WDObjet p_wdGraphe, int p_code)
  {
    try
    {
      // Succeeds only when the object resolves to a WDChampGraphe; a failure surfaces as one of
      // the two exceptions handled below.
      return ObjetLookup.getTypedObjet(p_wdGraphe,WDChampGraphe.class);
    }
    catch(SimpleException e)
    {
      // The first message is the localized text under encodedStrings[40], formatted with p_code;
      // every caller in this class passes 1. The exception's own message is added as the second
      // element.
      WDErreurManager.raiseError(new String[]
      {
        LocalizedMessages.getMessage(encodedStrings[40],String.valueOf(p_code)),
        e.getMessage()
      });
    }
    catch(ObjectMessageException e)
    {
      // Same first message as the branch above, but the detail comes from describeError(1027)
      // instead of getMessage.
      WDErreurManager.raiseError(new String[]
      {
        LocalizedMessages.getMessage(encodedStrings[40],String.valueOf(p_code)),
        e.describeError(1027)
      });
    }
    // Reached only after one of the two catch blocks has raised the error.
    return null;
  }

  public static final void grGraduation(WDObjet p_wdGraphe, double p_dGraduation)
  {
    grGraduation(p_wdGraphe, p_dGraduation,1);
  }

  public static final void grQuadrillage(WDObjet p_wdGraphe, boolean p_bAffiche)
  {
    grQuadrillage(p_wdGraphe,p_bAffiche,1);
  }

  public static final void grZoom(WDObjet p_wdGraphe, double p_dZoom, double p_dOffset, int p_nAxe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[38], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // On axis 1 the zoom and offset are truncated to int before decrementIfPositive, so 2.9 is
        // handled as 2. The shorter overloads always pass axis 1.
        if(p_nAxe==1)
        {
            graphe.zoomX(ValueConverter.decrementIfPositive((int)p_dZoom),ValueConverter.decrementIfPositive((int)p_dOffset));
        }
        else
        {
            // Other axes keep the full double precision with no index conversion.
            graphe.zoomY(p_dZoom,p_dOffset);
        }
    }
    finally
    {
        contexte.release();
    }

  }

  public static final void grOrigine(WDObjet p_wdGraphe, double p_dValeur, double p_dOffset, int p_nAxe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[39], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // Only axis 1 treats its bounds as indexes: both values are truncated to int and passed
        // through decrementIfPositive, while other axes keep their doubles.
        if(p_nAxe==1)
        {
            p_dValeur=ValueConverter.decrementIfPositive((int)p_dValeur);
            p_dOffset=ValueConverter.decrementIfPositive((int)p_dOffset);
        }
        // The first value sets the axis minimum and the second sets the maximum. Both calls pass
        // false as their last argument.
        graphe.setAxisMin(p_nAxe, p_dValeur, false);
        graphe.setAxisMax(p_nAxe, p_dOffset, false);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grOrigine(WDObjet p_wdGraphe, double p_dValeur, double p_dOffset)
  {
    grOrigine(p_wdGraphe, p_dValeur, p_dOffset,1);
  }

  public static final void grAxeVisible(WDObjet p_wdGraphe, int p_nAxe, int p_nVisible)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[6], contextMode);
    try
    {
        // Any positive value shows the axis; 0 or a negative value such as -1 hides it.
        getChartField(p_wdGraphe,1).setAxisVisible(p_nAxe,p_nVisible>0);
    }
    finally
    {
        contexte.release();
    }

  }

  public static final void grLissage(WDObjet p_wdGraphe, boolean p_bLisser)
  {
    // This overload changes smoothing for the chart as a whole, since no series index is involved.
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[5], contextMode);
    try
    {
        // Mise a jour des propriete
        getChartField(p_wdGraphe,1).setLineSmoothingEnabled(p_bLisser);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grCouleurCategorie(WDObjet p_wdGraphe, int p_nCategorie, int p_nCouleur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[8], contextMode);
    try
    {
        // The integer colour is turned into a colour object by ColorUtils2.toColor before it
        // reaches the chart.
        getChartField(p_wdGraphe,1).setCategoryColor(ValueConverter.decrementIfPositive(p_nCategorie),ColorUtils2.toColor(p_nCouleur));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDObjet grEtiquetteCategorie(WDObjet p_wdGraphe, int p_nCategorie)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[7], contextMode);
    try
    {
        // The label object from the chart is returned as is, without being wrapped like the
        // boolean and integer getters are.
        return getChartField(p_wdGraphe,1).getCategoryLabel(ValueConverter.decrementIfPositive(p_nCategorie));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTypeTraitSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nTypeTrait)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[1], contextMode);
    try
    {
        // The line style code is forwarded to the chart model unchanged; only the series index is
        // converted.
        getChartField(p_wdGraphe,1).getModel().setSeriesLineStyle(ValueConverter.decrementIfPositive(p_nSerie),p_nTypeTrait);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grMajAutomatiqueEtiquetteCategorie(WDObjet p_wdGraphe, boolean p_bMaj)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[41], contextMode);
    try
    {
        // Setter and getter both use encodedStrings[41] and read or write the same chart flag.
        getChartField(p_wdGraphe,1).setUpdateCategoriesBeforeDrawing(p_bMaj);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDBooleen grMajAutomatiqueEtiquetteCategorie(WDObjet p_wdGraphe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[41], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        return new WDBooleen(graphe.isUpdateCategoriesBeforeDrawing());
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grCouleurSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nCouleur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[37], contextMode);
    try
    {
        // Same colour handling as grCouleurCategorie, applied to a series index.
        getChartField(p_wdGraphe,1).setSeriesColor(ValueConverter.decrementIfPositive(p_nSerie),ColorUtils2.toColor(p_nCouleur));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grOpaciteSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nPourcent)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[24], contextMode);
    try
    {
        // The percentage is forwarded without any range check here.
        getChartField(p_wdGraphe,1).getModel().setOpacityPercent(ValueConverter.decrementIfPositive(p_nSerie),p_nPourcent);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grCouleur(WDObjet p_wdGraphe, int p_nTypeSerie, int p_nCouleur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[29], contextMode);
    try
    {
        // The series-type code is not an index, so it is passed without decrementIfPositive,
        // unlike grCouleurSerie.
        getChartField(p_wdGraphe,1).setChartColor(p_nTypeSerie,ColorUtils2.toColor(p_nCouleur));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDEntier4 grCouleur(WDObjet p_wdGraphe, int p_nTypeSerie)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[29], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The chart colour is converted back to an int with toInt, the reverse of the
        // ColorUtils2.toColor step in the setter.
        return new WDEntier4(graphe.getChartColor(p_nTypeSerie).toInt());
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTypeSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nType, int p_nGroupe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[2], contextMode);
    try
    {
        // ChartType.fromTypeWL maps the script type code to a ChartType before the model stores
        // it.
        getChartField(p_wdGraphe,1).getModel().setSeriesChartType(ValueConverter.decrementIfPositive(p_nSerie),ChartType.fromTypeWL(p_nType));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTypeSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nType)
  {
    // Fills in 0 as the group.
    grTypeSerie(p_wdGraphe,p_nSerie,p_nType,0);
  }

  public static final void grTitreAxe(WDObjet p_wdGraphe, String p_sTitreAxe, int p_nAxe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[11], contextMode);
    try
    {
        getChartField(p_wdGraphe,1).setAxisTitle(p_nAxe,p_sTitreAxe);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTitreAxe(WDObjet p_wdGraphe, String p_sTitreAxe)
  {
    grTitreAxe(p_wdGraphe,p_sTitreAxe,1);
  }

  public static final void grNiveauTemporelMax(WDObjet p_wdGraphe, int p_nNiveau, int p_nMaxPoints)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[27], contextMode);
    try
    {
        // The level and the maximum number of points are forwarded as a pair.
        getChartField(p_wdGraphe,1).setTimeScaleParameters(p_nNiveau,p_nMaxPoints);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grNiveauTemporelMax(WDObjet p_wdGraphe, int p_nNiveau)
  {
    // The short form uses 6 as the maximum number of points.
    grNiveauTemporelMax(p_wdGraphe,p_nNiveau,6);
  }

  public static final void grNiveauTemporelMasque(WDObjet p_wdGraphe, int p_nNiveau, String p_sMasque)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[12], contextMode);
    try
    {
        // The mask string applies to the given time-scale level, which is passed unchanged.
        getChartField(p_wdGraphe,1).setTimeScaleLevelMask(p_nNiveau,p_sMasque);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTypePointSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[10], contextMode);
    try
    {
        // Only the series index is converted; the second argument goes to setPointStyle2 as is.
        getChartField(p_wdGraphe,1).getModel().setPointStyle2(ValueConverter.decrementIfPositive(p_nSerie),p_nPoint);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grMasque(WDObjet p_wdGraphe, int p_nAxe, String p_sMasque)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[23], contextMode);
    try
    {
        // The axis number and the mask are forwarded unchanged.
        getChartField(p_wdGraphe,1).setLabelMask(p_nAxe,p_sMasque);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grDegrade(WDObjet p_wdGraphe, boolean p_bDegrade)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[18], contextMode);
    try
    {
        getChartField(p_wdGraphe,1).setChartGradientEnabled(p_bDegrade);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grDessine(WDObjet p_wdGraphe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[20], contextMode);
    try
    {
        // Passes true to redraw. This is the only function here that asks the chart to redraw
        // directly.
        getChartField(p_wdGraphe,1).redraw(true);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grHistoEspacement(WDObjet p_wdGraphe, int p_nEspacement)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[19], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The spacing is given in the chart's display unit and converted to default pixels before
        // it is stored.
        graphe.setBarSpacing(ScreenUnits.toDefaultPixels(p_nEspacement,graphe.getDisplayUnit()));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grAjouteDonneeTemporelle(WDObjet p_wdGraphe, int p_nSerie, WDObjet p_wdDateHeure, double p_dValeur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[30], contextMode);
    try
    {
        // The date-time value is passed as the original WDObjet; the chart does the conversion.
        getChartField(p_wdGraphe,1).addTimeValue(ValueConverter.decrementIfPositive(p_nSerie), p_wdDateHeure, p_dValeur);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grEpaisseurTrait(WDObjet p_wdGraphe, int p_nTypeSerie, int p_nEpaisseur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[15], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // A series type of 0 is replaced by Integer.MIN_VALUE instead of going through
        // decrementIfPositive; any other value is converted as an index. The thickness is
        // converted to default pixels.
        graphe.setSeriesLineTickness(p_nTypeSerie==0?Integer.MIN_VALUE:ValueConverter.decrementIfPositive(p_nTypeSerie), ScreenUnits.toDefaultPixels(p_nEpaisseur,graphe.getDisplayUnit()));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDEntier4 grEpaisseurTrait(WDObjet p_wdGraphe, int p_nTypeSerie)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[15], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The stored thickness is converted back with ScreenUnits.convertUnit, from unit code 1 to
        // the chart's display unit, to mirror the pixel conversion in the setter.
        return new WDEntier4(ScreenUnits.convertUnit(graphe.getSeriesLineTickness(ValueConverter.decrementIfPositive(p_nTypeSerie)), 1, graphe.getDisplayUnit()));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grLibelle(WDObjet p_wdGraphe, int p_nAxe, boolean p_bAfficher)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[16], contextMode);
    try
    {
        // The axis number and the flag are forwarded unchanged.
        getChartField(p_wdGraphe,1).setLabelDisplay(p_nAxe,p_bAfficher);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTaillePoint(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, int p_nRayon)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[17], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // Series then point, both converted; the radius is converted from the display unit to
        // default pixels.
        graphe.getModel().setPointSizeAll(ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nPoint), ScreenUnits.toDefaultPixels(p_nRayon,graphe.getDisplayUnit()));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grSecteurAngleDepart(WDObjet p_wdGraphe, int p_nAngleDepart)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[31], contextMode);
    try
    {
        // The angle is forwarded unchanged, with no unit conversion.
        getChartField(p_wdGraphe,1).setStartAngle(p_nAngleDepart);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grSecteurPartExcentree(WDObjet p_wdGraphe, int p_nValeur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[9], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // This overload converts the offset to default pixels and calls the one-argument
        // setPartOffset.
        graphe.setPartOffset(ScreenUnits.toDefaultPixels(p_nValeur,graphe.getDisplayUnit()));
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grSecteurPartExcentree(WDObjet p_wdGraphe, int p_nParam, int p_nValeur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[9], contextMode);
    try
    {
        // This overload converts only the part index; the value is passed without the pixel
        // conversion done by the two-argument form.
        getChartField(p_wdGraphe,1).setPartOffset(ValueConverter.decrementIfPositive(p_nParam),p_nValeur);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grDonutPourcentageTrou(WDObjet p_wdGraphe, int p_nPourcent)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[32], contextMode);
    try
    {
        // The percentage is forwarded unchanged.
        getChartField(p_wdGraphe,1).setDonutHoleSize(p_nPourcent);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grType(WDObjet p_wdGraphe, int p_nType)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[33], contextMode);
    try
    {
        // Takes the raw type code, unlike grTypeSerie, which converts through
        // ChartType.fromTypeWL.
        getChartField(p_wdGraphe,1).setChartType(p_nType);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final WDEntier4 grType(WDObjet p_wdGraphe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[33], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // Returns the chart's int type code wrapped in a WDEntier4.
        return new WDEntier4(graphe.getChartType());
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grEffaceDessin(WDObjet p_wdGraphe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[4], contextMode);
    try
    {
        // Calls clearChartDrawing on the chart.
        getChartField(p_wdGraphe,1).clearChartDrawing();
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grOrigine(WDObjet p_wdGraphe, double p_dOrigine)
  {
    // Fills in -2000000000 as the offset and axis 1. On axis 1 that offset is truncated to int and
    // goes through decrementIfPositive like any other.
    grOrigine(p_wdGraphe, p_dOrigine, -2000000000, 1);
  }
  
  public static final void grZoom(WDObjet p_wdGraphe, double p_dZoom)
  {
    // Uses the same -2000000000 offset as the two-argument grOrigine.
    grZoom(p_wdGraphe, p_dZoom, -2000000000, 1);
  }
  
  public static final void grZoom(WDObjet p_wdGraphe, double p_dZoom, double p_dOffset)
  {
    grZoom(p_wdGraphe, p_dZoom, p_dOffset, 1);
  }
  
  public static final void grEtiquetteCategorie(WDObjet p_wdGraphe, int p_nCategorie, WDObjet p_wdDonnees)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[7], contextMode);
    try
    {
        // The label data is passed as the original WDObjet; only the category index is converted.
        getChartField(p_wdGraphe,1).setCategoryLabel(ValueConverter.decrementIfPositive(p_nCategorie),p_wdDonnees);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grAjouteDonnee(WDObjet p_wdGraphe, int p_nSerie, int p_nCategorie, WDObjet p_wdValeur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[42], contextMode);
    try
    {
        // The value is read as a double through getDouble before it is added at the converted
        // series and category.
        getChartField(p_wdGraphe,1).addValue(ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nCategorie),p_wdValeur.getDouble());
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grAjouteDonnee(WDObjet p_wdGraphe, int p_nSerie, WDObjet p_wdValeur)
  {
    // Integer.MIN_VALUE stands in for the category and is passed on to the four-argument overload.
    grAjouteDonnee(p_wdGraphe,p_nSerie,Integer.MIN_VALUE,p_wdValeur);
  }
  
  public static final void grIncrementeDonnee(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, WDObjet p_wdIncrement)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[36], contextMode);
    try
    {
        // Series and point are converted as indexes; the increment is read as a double.
        getChartField(p_wdGraphe,1).incrementValue(ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nPoint),p_wdIncrement.getDouble());
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grCouleurPoint(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, int p_svcouleurFond)
  {
    // Fills in -9999 as the line colour.
    grCouleurPoint(p_wdGraphe, p_nSerie, p_nPoint, p_svcouleurFond,-9999);      
  }
  
  public static final void grCouleurPoint(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, int p_nCouleurFond, int p_nCouleurTrait)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[44], contextMode);
    try
    {
        // Both colours go to the model as raw ints, not through ColorUtils2.toColor as in
        // grCouleurSerie.
        getChartField(p_wdGraphe,1).getModel().setPointColors(ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nPoint),p_nCouleurFond,p_nCouleurTrait);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grEtiquetteSerie(WDObjet p_wdGraphe, int p_nSerie, String p_sEtiquette)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[43], contextMode);
    try
    {
        getChartField(p_wdGraphe,1).setSeriesLabel(ValueConverter.decrementIfPositive(p_nSerie),p_sEtiquette);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grTitre(WDObjet p_wdGraphe, WDObjet p_wdTitre)
  {
    // A numeric argument is taken as a title position with a null title. Any other value is taken
    // as the title text with position -1.
    if(p_wdTitre.isNumerique())
        grTitre(p_wdGraphe,null,p_wdTitre.getInt());
    else
        grTitre(p_wdGraphe,p_wdTitre.getString(),-1);
  }
  
  public static final void grTitre(WDObjet p_wdGraphe, String p_sTitre, int p_nPosition)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[45], contextMode);
    try
    {
        // The three-argument form sets the title text and position in a single call.
        getChartField(p_wdGraphe,1).setChartTitle(p_sTitre,p_nPosition);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final void grSerieAxeSecondaire(WDObjet p_wdGraphe, int p_nTypeSerie, boolean p_bSecondaire)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[14], contextMode);
    try
    {
        // Converts the series index and forwards the flag.
        getChartField(p_wdGraphe,1).setSeriesOnSecondaryAxis(ValueConverter.decrementIfPositive(p_nTypeSerie),p_bSecondaire);
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final WDBooleen grSourceEtiquetteCategorie(WDObjet p_wdGraphe, int p_nIdColonne, WDObjet...wdListeBD)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[46], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The varargs array of sources is handed over as is; the chart's boolean result tells the
        // script whether the source was accepted.
        return new WDBooleen(graphe.setCategoryLabelSource(p_nIdColonne, wdListeBD));
    }
    finally
    {
        contexte.release();
    }
  }
  
  public static final WDBooleen grSourceSerie(WDObjet p_wdGraphe, int p_nTypeSerie, int p_nIdColonne, WDObjet...wdListeBD)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[28], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // Same as the category label source, but for one series, whose index is converted.
        return new WDBooleen(graphe.setSeriesValueSource(ValueConverter.decrementIfPositive(p_nTypeSerie),p_nIdColonne,wdListeBD));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDEntier4 grInfoPoint(WDObjet p_wdGraphe, int p_nInfo, int p_nSerie, int p_nPoint)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[35], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The info code is not converted, while the series and point are.
        return new WDEntier4(graphe.getInfoPoint(p_nInfo,ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nPoint)));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final WDObjet grBulle(WDObjet p_wdGraphe, int p_nIndexVariable)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[26], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // Index 0 is reserved for the on/off state and returns a WDBooleen; any other index
        // returns that tooltip format as a WDChaine.
        if(p_nIndexVariable==0)
        {
            return new WDBooleen(graphe.isTooltipEnabled());
        }
        return new WDChaine(graphe.getTooltipFormat(p_nIndexVariable));
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grBulle(WDObjet p_wdGraphe, int p_nIndexVariable, WDObjet p_wdValeur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[26], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        if(p_nIndexVariable==0)
        {
            // Mirrors the getter: index 0 reads the value as a boolean, other indexes read it as a
            // format string.
            graphe.setTooltipEnabled(p_wdValeur.getBoolean());
        }
        else
        {
            graphe.setTooltipFormat(p_nIndexVariable,p_wdValeur.getString());
        }
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grBulle(WDObjet p_wdGraphe, int p_nSerie, int p_nPoint, String p_sBulle)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[26], contextMode);
    try
    {
        // Sets the tooltip of a single point.
        getChartField(p_wdGraphe,1).getModel().setPointTooltip(ValueConverter.decrementIfPositive(p_nSerie),ValueConverter.decrementIfPositive(p_nPoint),p_sBulle);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grLegende(WDObjet p_wdGraphe, int p_nPosition)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[47], contextMode);
    try
    {
        // The position code is forwarded unchanged.
        getChartField(p_wdGraphe,1).setLegendPosition(p_nPosition);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grSupprimeSerie(WDObjet p_wdGraphe)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[22], contextMode);
    try
    {
        // With no series argument, every series is removed through removeAllSeries rather than
        // removeSeries.
        getChartField(p_wdGraphe,1).removeAllSeries();
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grSupprimeSerie(WDObjet p_wdGraphe, int p_nSerie)
  {
    // Fills in -2 as the type.
    grSupprimeSerie(p_wdGraphe,p_nSerie,-2);
  }

  public static final void grSupprimeSerie(WDObjet p_wdGraphe, int p_nSerie, int p_nType)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[22], contextMode);
    try
    {
        // Only the series index is converted; the type goes to removeSeries unchanged.
        getChartField(p_wdGraphe,1).removeSeries(ValueConverter.decrementIfPositive(p_nSerie), p_nType);
    }
    finally
    {
        contexte.release();
    }
  }

  public static final void grTempsReelIntervalle(WDObjet p_wdGraphe, WDObjet p_wdIntervalle)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[21], contextMode);
    try
    {
        // The interval object is read as an int in milliseconds through getIntFromObjet with
        // TimeUnit2.MILLISECOND before the chart stores it.
        getChartField(p_wdGraphe,1).setTimeScaleInterval(ValueConverter.getIntFromObjet(p_wdIntervalle,TimeUnit2.MILLISECOND));
    }
    finally
    {
        contexte.release();
    }
  }

  public static WDObjet grSauveImage(WDObjet p_wdGraphe)
  {
    // Integer.MIN_VALUE is passed for both width and height.
    return grSauveImage(p_wdGraphe,Integer.MIN_VALUE,Integer.MIN_VALUE);
  }

  public static WDObjet grSauveImage(WDObjet p_wdGraphe, int p_nLargeur, int p_nHauteur)
  {
    WDContexte contexte=ContextRegistry.openContext(encodedStrings[34], contextMode);
    try
    {
        WDChampGraphe graphe=getChartField(p_wdGraphe,1);
        // The bitmap returned by saveToBitmap is wrapped in a WDImage for the script side.
        return new WDImage(graphe.saveToBitmap(p_nLargeur,p_nHauteur));
    }
    finally
    {
        contexte.release();
    }
  }
  /**
   * Indexed by position from the methods above, so entries must not be reordered or removed.
   * Overloads of one function share an entry, for example 26 for all three grBulle forms, and 40
   * is the error message in getChartField. The array is built during class initialization, before
   * any static method of the class can run.
   */
  private static final String[] encodedStrings = new String[]
  {
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer(""))
  };
  
  

  /**
   * Decode the specified char[] with a repeating XOR key.
   */
  private static String decode(final char[] array)  {
    // Works in place on the array from toCharBuffer and XORs each character with a key chosen by
    // its position.
    final int length = array.length;
    // x is advanced only inside the assignment on the last line of the loop body, so that
    // increment must stay there or the loop never ends.
    for (int x = 0; x < length;) {
      // 3 is the key for positions where x % 5 is 4, since the switch has no case for that value.
      // Keys then repeat every five characters: 79, 4, 64, 12, 3, then 79 again at position 5.
      int secretKey = 3;
      switch (x % 5) {
        case 0:
          secretKey = 79;
          break;
        case 1:
          secretKey = 4;
          break;
        case 2:
          secretKey = 64;
          break;
        case 3:
          secretKey = 12;
      }
      // The left-hand array[x] is evaluated before x++ runs, so each character is written back to
      // the position it was read from.
      array[x] = (char) (array[x++] ^ secretKey);
    }
    // The result is interned, so equal decoded strings share one String instance.
    return new String(array).intern();
  }

  /**
   * Utility method to transform the XOR encoded <strong>String</strong> into a <strong>char[]</strong>.
   */
  private static char[] toCharBuffer(final String string)  {
    // String.toCharArray returns a new array, so the in-place XOR in decode never changes the
    // string it was given.
    final char[] array = string.toCharArray();
    // Strings shorter than 2 characters get an extra XOR with 3
    if (array.length == 1) {
      // Only one-character strings take this extra XOR. Position 0 is XORed again with 79 in
      // decode, so the net key for such a character is 3 ^ 79 = 76.
      array[0] ^= 3;
    }
    return array;
  }
}
