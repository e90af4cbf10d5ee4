/*
 * Represents one pane of a tab control: it holds a back-reference to the owning WDOnglet, its
 * zero-based position, caption, image and visibility. Numbers shown to the language are one-based
 * and come from the stored index. The full name and the default name are built by appending that
 * number to the owning tab's name. Child fields added to the pane are forwarded to the owning tab,
 * so setOnglet must be called before ajouterFils. Subclasses decide how an image is displayed,
 * through appliquerImageVolet.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.image.BitmapFlags;

public abstract class VoletOnglet
  extends UIElement
  implements IVoletOnglet
{
  protected WDOnglet onglet;
  /**
   * Zero-based position in the owning tab; -1 until setIndice is called, so pane numbers derived
   * from it read 0 in that state.
   */
  protected int indice = -1;
  protected String libelle = "";
  protected boolean visible = true;
  protected boolean visibleInitial = true;
  protected String image = null;
  
  @Override
  public HFContextListener getElementProjet()
  {
    return onglet != null ? onglet.getElementProjet() : null;
  }
  
  /**
   * Initialisation des champs du volet (code généré : initialisation puis ajout de chaque champ).
   */
  public void initialiserSousObjets()
  {
  }
  
  /**
   * @return true si l'application est affichée en mode nuit
   */
  @Override
  public boolean isNightMode()
  {
    return ApplicationRuntime.getInstance().isNightModeRequested();
  }
  
  public void setOnglet(WDOnglet _volet)
  {
    onglet = _volet;
  }
  
  @Override
  public final void setIndice(final int _indice)
  {
    indice = _indice;
  }
  
  @Override
  public void release()
  {
    // The parent release runs first; afterwards getNomComplet returns an empty string because
    // onglet is null.
    super.release();
    onglet = null;
    libelle = null;
    image = null;
  }
  
  @Override
  public WDChaine getNomComplet()
  {
    if (onglet != null)
    {
      // The pane number is one-based: the pane at index 2 of a tab whose full name is X gets the
      // full name X3.
      return new WDChaine(onglet.getNomComplet().getString() + "" + (indice+1) + "");
    }
    return new WDChaine("");
  }
  
  @Override
  public WDBooleen getVisible()
  {
    return new WDBooleen(_isVisible());
  }
  
  @Override
  public void setVisibleInitial(final boolean _visible)
  {
    // Sets current and initial visibility to the same value, so getVisibleInitial reports the
    // value the pane was created with.
    visible = _visible;
    visibleInitial = visible;
  }
  
  @Override
  public WDObjet getValeur()
  {
    // A pane's value is its one-based position, converted from the stored zero-based index by
    // incrementIfNonNegative.
    return new WDEntier4(ValueConverter.incrementIfNonNegative(indice));
  }
  
  @Override
  public void setValeur(final WDObjet _objVal)
  {
    // A pane's value is read-only: any assignment ignores the argument and raises an error built
    // from three localized messages naming the type and the pane.
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(labels[3], getNomType())+ "\n"+LocalizedMessages.getMessage(labels[2], getName(), getNomType())+ " "+LocalizedMessages.getMessage(labels[1], new String[0]));
  }
  
  @Override
  public String getNomType()
  {
    return LocalizedMessages.formatMessage(labels[0], new String[0]);
  }
  
  @Override
  public WDBooleen getVisibleInitial()
  {
    return new WDBooleen(visibleInitial);
  }
  
  public final String _getLibelle()
  {
    return libelle;
  }
  
  @Override
  public String getName()
  {
    // An explicit name wins; otherwise the name is derived like the full name, e.g. tab TAB with
    // the pane at index 0 gives TAB1, and with no owning tab the result is empty.
    String res = super.getName();
    if (StringUtils.isEmpty(res))
    {
      if (onglet != null)
      {
        res = onglet.getName() + ""+(indice+1)+"";
      }
      else
      {
        res = "";
      }
    }
    return res;
  }
  
  public final WDOnglet getOnglet()
  {
    return onglet;
  }
  
  public final int getIndiceVolet()
  {
    return indice;
  }
  
  public final boolean _isVisible()
  {
    return visible;
  }
  
  @Override
  public WDChaine getImage()
  {
    // image stays null until setImage is called and is passed to BitmapFlags.passThrough as it is.
    return new WDChaine(BitmapFlags.passThrough(image));
  }
  
  @Override
  public void setImage(final String _image)
  {
    image = _image;
    // Stores the path first so getImage reflects it, then lets the subclass apply it to the
    // rendered pane.
    appliquerImageVolet(image);
  }
  
  @Override
  public WDChaine getLibelle()
  {
    return new WDChaine(_getLibelle());
  }
  
  @Override
  public void ajouterFils(final String _nomCourt, final ChampHost _c)
  {
    // Requires onglet to be set; children are registered with the owning tab, not with the pane
    // itself.
    onglet.ajouter(_nomCourt, _c);
  }
  
  @Override
  public void setLibelle(final String _contenu)
  {
    libelle = _contenu;
  }
  
  @Override
  public boolean isEvaluable()
  {
    return true;
  }
  
  @Override
  public boolean isVoletOnglet()
  {
    return true;
  }
  
  protected abstract void appliquerImageVolet(String _fichierImage);
  /**
   * Message keys used by setValeur and getNomType, computed once when the class loads.
   */
  private static final String[] labels = { decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")) };

  // XOR de chaque caractère avec une clé tournante de 5 valeurs
  private static String decode (final char[] arrc){
    final int n = arrc.length;
    int i = 0;
    while (n > i) {
      final int pos = i % 5;
      arrc[i] = (char) (arrc[i] ^ (pos != 0 ? pos != 1 ? pos != 2 ? pos != 3 ? 73 : 45 : 41 : 61 : 58));
      i = i + 1;
    }
    return new String(arrc).intern();
  }

  /**
   * A one-character input gets an extra XOR before decode runs on it.
   */
  private static char[] stringToChars (final String param){
    final char[] ret = param.toCharArray();
    if(ret.length == 1){
      ret[0]=(char)(ret[0]^0x49);
    }
    return ret ;
  }
}
