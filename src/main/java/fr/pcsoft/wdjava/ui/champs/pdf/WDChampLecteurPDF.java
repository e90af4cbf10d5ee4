/*
 * Field that embeds a PDF page view and exposes it to the language: value, initial value,
 * properties, opening and closing, text highlighting and incremental search. openDocument builds
 * load options from either binary data or a path, hands them to the view and keeps them only once
 * loading succeeds; getValeur and the path property read those stored options back. Search keeps
 * one PageSliceReader across searchFirst, searchNext and searchPrevious, and drops it when the
 * view's document has changed. Property codes are mapped through PdfPropertyIndex to cases 1 to 4:
 * path, current page, page count and zoom.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.view.View;

import fr.pcsoft.wdjava.api.WDAPILecteurPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.pdf.PageSliceReader;
import fr.pcsoft.wdjava.pdf.PdfDocument;
import fr.pcsoft.wdjava.pdf.PdfLoadOptions;
import fr.pcsoft.wdjava.pdf.PdfPageSlot;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

@DependsOn(types = WDAPILecteurPDF.class)
public class WDChampLecteurPDF 
  extends WDChamp
  {
  /**
   * Created in the constructor and released with the field; null after release.
   */
  private PdfPageView pdfView;
  private String valeurInitiale = null;
  /**
   * Search started by searchFirst, tied to the document it was made on.
   */
  private PageSliceReader currentSearch = null;

  /**
   * Options of the last successfully loaded document, or null when none is open.
   */
  PdfLoadOptions document = null;
  
  protected void trtApresChargementDocument() {
  }

  protected WDObjet trtAvantFermetureDocument() {
  return null ;
 }
  
  public WDChampLecteurPDF()
  {
    super();
    // The page view is created against the current activity, so the field must be built while one
    // is available.
    pdfView = new PdfPageView(ActivityContext.getCurrentActivity());
    pdfView.setPagingEnabled(true);
  }
  
  @Override
  public void release()
  {
    super.release();
    if (pdfView != null)
    {
      pdfView.release();
      pdfView = null;
    }
    if (currentSearch != null)
    {
      currentSearch.release();
      currentSearch = null;
    }
    valeurInitiale = null;    
    document = null;
  }
  
  @Override
  public void terminerInitialisation()
  {
    super.terminerInitialisation();
    ((WDFenetre)fenetreMere).requestActionBarVisibilityControlOnScroll(this);
    // Reapplies the background style, which setStyleFond only records.
    setCouleurFond(styleFond);
  }
  
  @Override
  public boolean isChampFocusable()
  {
    return false;
  }

  @Override
  public View getCompPrincipal()
  {
    return getView();
  }

  @Override
  public View getCompConteneur()
  {
    return getView();
  }

  @Override
  public void setValeur(WDObjet param)
  {
    try
    {
      // Assigning a value opens it with no password and without full loading; a load failure is
      // logged rather than raised, and the previous document options stay in place.
      openDocument(param, "", false);
    }
    catch (PdfException e)
    {
      AssertChecks.logError(labels[1], e);
    }
  }

  @Override
  protected void appliquerCouleur(int couleur)
  {
  }
  
  @Override
  protected void appliquerTransparent()
  { 
  }
  
  @Override
  protected void appliquerCadreExterieur(Cadre cadre)
  {
    cadreExterieur = cadre;
    if (cadreExterieur != null)
    {
      // The view paints the outer frame as its own background; a null frame leaves the current
      // background.
      pdfView.setBackground(new CadreDrawable(cadreExterieur, true));
    }
  }  
   
  @Override
  public WDObjet getProp(EWDPropriete _prop)
  {
    WDObjet retour = null;
    switch (PdfPropertyIndex.propertyIndex[_prop.ordinal()])
    {
      case 1:
        // Path property; empty when no document is open.
        return new WDChaine(document != null ? document.path : "");
      case 2:
        // The current page is reported one-based.
        return new WDEntier4(ValueConverter.incrementIfNonNegative(pdfView.getCurrentPage()));
      case 3:
        return new WDEntier4(pdfView.getPageCount());
      case 4:
        return new WDEntier4(pdfView.getZoomPercent());
      default:
        retour = super.getProp(_prop);
        break;
    }
    return retour;
  }

  @Override
  protected void setPropInt(final EWDPropriete _prop, final int _val)
  {
    switch (PdfPropertyIndex.propertyIndex[_prop.ordinal()])
    {
      case 2:
        // Page numbers from the language are one-based; decrementIfPositive turns them into view
        // indices, e.g. 3 becomes 2.
        pdfView.scrollToPage(ValueConverter.decrementIfPositive(_val));
        break;
      case 4:
        // The zoom value goes to setZoomMode, while reading the property returns getZoomPercent.
        pdfView.setZoomMode(_val);
        break;
      default:
        super.setProp(_prop, _val);
        break;
    }
  }

  @Override
  public void setProp(final EWDPropriete _prop, final WDObjet _val)
  {
    switch (PdfPropertyIndex.propertyIndex[_prop.ordinal()])
    {
      // Path and page count are read-only: assigning them raises an error naming the property.
      case 1:
      case 3:
        WDErreurManager.declencherErreur(LocalizedMessages.getMessage(labels[2], _prop.getNom()));
        break;
      case 2:
      case 4:
        // Page and zoom are routed to the int setter.
        setPropInt(_prop, _val.getInt());
        break;
      default:
        super.setProp(_prop, _val);
        break;
    }
  }
  
  public final PdfPageView getView()
  {
    return pdfView;
  }
  
  public final void closeDocument()
  {
    // Forgets the load options so that getValeur returns an empty string, then clears and redraws
    // the view.
    document = null;
    pdfView.reset();
    pdfView.invalidate();
  }

  public final void openDocument(WDObjet param, String _password, boolean _fullLoad) throws PdfException
  {
    PdfLoadOptions _document = new PdfLoadOptions();
    try
    {
      // Binary memos load from their data and anything else loads from its string as a path, so
      // only one of data or path is set.
      if (param.isMemoBinaire())
      {
        _document.data = param.getDonneeBinaire();
      }
      else
      {
        _document.path = param.getString();
      }
    
      _document.password = _password;
      _document.loadAll = _fullLoad;
      pdfView.loadSource(_document);
      
      // Stored only after loadSource returns; if it throws, the previous options remain.
      document = _document;
    }
    catch (PdfException e)
    {
      throw e;
    }
  }
  
  public final int highlightText(String textToFind, int _maxResult, int _annotationSelectionColor)
  {
    int foundCount = 0;
    // Works on the document actually loaded in the view, not on the stored options.
    PdfDocument document = pdfView.getDocument();
    if (document == null)
    {
      return 0;
    }
    
    if (!StringUtils.isEmpty(textToFind))
    {
      // Scans from page 0, position 0, for up to _maxResult matches and adds one annotation per
      // match in the given color, so the returned count equals the number of annotations added.
      PageSliceReader reader = new PageSliceReader(document, textToFind, _maxResult, 0 ,0);
      PdfPageSlot rect = reader.firstSlice();
      while (rect != null)
      {
        foundCount++;
        pdfView.addAnnotation(rect.getWidth(), rect.getHeight(), rect.getRotation(), _annotationSelectionColor);
        rect = reader.nextSlice();
      }
    }
    else
    {
      // An empty search text clears all annotations and returns 0.
      pdfView.clearAnnotations();
    }
    
    return foundCount;
  }
  
  public final boolean searchFirst(String textToFind, int _maxResult)
  {
    // Any previous search is released first, even when this call then returns false.
    if (currentSearch != null)
    {
      currentSearch.release();
      currentSearch = null;
    }
    
    if (StringUtils.isEmpty(textToFind))
    {
      return false;
    }
    
    PdfDocument document = pdfView.getDocument();
    if (document == null)
    {
      return false;
    }

    int startX = pdfView.getPageIndexAtPoint();
    // Starts from the current page, at the position given by getPageIndexAtPoint, or at 0 when
    // that is negative.
    currentSearch = new PageSliceReader(document, textToFind, _maxResult, pdfView.getCurrentPage(), startX >= 0 ? startX : 0);
    PdfPageSlot rect = currentSearch.firstSlice();
    if (rect != null)
    {
      // The first match becomes the view's selection.
      pdfView.selectRange(rect.getWidth(), rect.getHeight(), rect.getRotation());
    }
    else if (!StringUtils.isEmpty(textToFind))
    {
      pdfView.clearSelection();
    }
    return rect != null;
  }
  
  public final boolean searchNext()
  {
    if (currentSearch == null)
    {
      return false;
    }
    
    // The view loaded a different document after searchFirst; the stale search is dropped and
    // false is returned.
    if (pdfView.getDocument() != currentSearch.getDocument())
    {
      currentSearch.release();
      currentSearch = null;
      return false;
    }
    
    PdfPageSlot rect = currentSearch.nextSlice();
    if (rect != null)
    {
      pdfView.selectRange(rect.getWidth(), rect.getHeight(), rect.getRotation());
    }
    return rect != null;
  }
  
  public final boolean searchPrevious()
  {
    if (currentSearch == null)
    {
      return false;
    }
    
    if (pdfView.getDocument() != currentSearch.getDocument())
    {
      currentSearch.release();
      currentSearch = null;
      return false;
    }
    
    // Same as searchNext, but reads through nextSliceCached instead of nextSlice.
    PdfPageSlot rect = currentSearch.nextSliceCached();
    if (rect != null)
    {
      pdfView.selectRange(rect.getWidth(), rect.getHeight(), rect.getRotation());
    }
    return rect != null;
  }
  
  @Override
  public void setValeurInitiale(final WDObjet _valeur)
  {
    if (isFenetreCree())
    {
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(labels[3], EWDPropriete.PROP_VALEURINITIALE.getNom()));
    }
    // The initial value keeps its string form, then it is applied like any assigned value.
    valeurInitiale = _valeur.getString();
    setValeur(_valeur);
  }
  
  @Override
  public WDObjet getValeurInitiale()
  {
    return new WDChaine(valeurInitiale);
  }

  @Override
  public WDObjet getValeur()
  {
    WDObjet result = null;
    // Binary data takes precedence over the path; with neither, the value is an empty string.
    if (document != null && document.data != null)
    {
      result = new WDBuffer(document.data);
    }
    else if (document != null && document.path != null)
    {
      result = new WDChaine(document.path);
    }
    else
    {
      result = new WDChaine();
    }
    return result;
  }

  @Override
  protected WDObjet executerTraitement(int _numeroTraitement)
  {
    WDObjet res = null;
    switch (_numeroTraitement)
    {
      // 273 runs trtAvantFermetureDocument and returns its result; 272 runs
      // trtApresChargementDocument and returns null; other numbers go to the parent.
      case 273:
        res = trtAvantFermetureDocument();
        break;
      case 272:
        trtApresChargementDocument();
        break;
      default:
        res = super.executerTraitement(_numeroTraitement);
        break;
    }
    return res;
  }

  @Override
  public final void setStyleFond(final int _style)
  {
    // Only stores the style; terminerInitialisation applies it.
    styleFond = _style;
  }
  

  @Override
  public String getNomType()
  {
    return LocalizedMessages.getString(labels[0], new String[0]);
  }
  /**
   * Message keys for the type name, the load-failure log and the two read-only errors, computed
   * once when the class loads.
   */
  private static final String[] labels = { decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")) };

  // XOR de chaque caractère avec une clé tournante de 5 valeurs
  private static String decode (final char[] arrc){
    final int n = arrc.length;
    int i = 0;
    while (n > i) {
      final int pos = i % 5;
      arrc[i] = (char) (arrc[i] ^ (pos != 0 ? pos != 1 ? pos != 2 ? pos != 3 ? 118 : 66 : 94 : 47 : 17));
      i = i + 1;
    }
    return new String(arrc).intern();
  }

  private static char[] stringToChars (final String param){
    final char[] ret = param.toCharArray();
    if(ret.length == 1){
      ret[0]=(char)(ret[0]^0x76);
    }
    return ret ;
  }
}
