package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.WindowContainer;
import fr.pcsoft.wdjava.ui.champs.ZOrderComparator;
import fr.pcsoft.wdjava.ui.champs.rafraichissement.Refreshable;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Classe de base pour tout ce qui peut contenir des controles ciblés (fenêtres, champs contrôle, conteneur, ...).
 * Factorise le code commun.
 *
 */
public abstract class AbstractContainer
    extends ControlBase
{
  // -16777215 : couleur de fond non spécifiée
  private int fCouleurFond=-16777215;

  /**
   * Fonction permettant d'ancrer tous les champs du conteneur.
   * 
   * @param pLargeurOrigine
   *          largeur initiale.
   * @param pHauteurOrigine
   *          hauteur initiale.
   * @param pLargeurAct
   *          nouvelle largeur de la fenêtre/champ ciblé.
   * @param pHauteurAct
   *          nouvelle hauteur de la fenêtre/champ ciblé.
   * @param pDeltaYFrameIfNeed
   *          valeur transmise au calcul d'ancrage de chaque champ.
   */
  public void anchorAll(int pLargeurOrigine, int pHauteurOrigine, int pLargeurAct, int pHauteurAct, int pDeltaYFrameIfNeed)
  {
    ChampHost champ;

    if (!getOwnerChamp().isAncrageActif())
      return;

    ArrayList<Refreshable> splitters=null;
    for (UIElement element : champs.values())
    {
      if (element.isChamp())
      {
        // On récupère le champ
        champ=(ChampHost)element;

        if (champ.isSplitter())
        {
          if (splitters==null)
            splitters=new ArrayList();

          splitters.add((Refreshable)champ);
        }

        // On applique le calcul d'ancrage
        champ.ancrer(pLargeurOrigine, pHauteurOrigine, pLargeurAct, pHauteurAct, pDeltaYFrameIfNeed);
      }
    }

    // On applique les traitements en attente pour ancrer correctement
    // les splitters du container.
    if (splitters!=null&&!splitters.isEmpty())
      for (Refreshable splitter : splitters)
        splitter.refresh();
  }

  /**
   * Finaliser le rafraichissement du controle.
   * <p>
   * Ne traite le rafraichissement que si ce controle n'est pas ou plus affiché.
   */
  @Override
  public final void refreshIfVisible()
  {
    ConteneurProprietaire proprietaire=getOwnerChamp();

    FenetreChamp fenetre;
    if (proprietaire.isFenetre())
      fenetre=(FenetreChamp)proprietaire;
    else
      fenetre=(FenetreChamp)proprietaire.getFenetreMere();
    if (fenetre==null||
        !fenetre.estOuverteEtAffichee()||
        proprietaire instanceof InternalWindow||
        proprietaire.getParentOfType(InternalWindow.class)!=null)
    {
      // Si on est dans une fenêtre mère, pendant l'affichage de la fenêtre
      // alors on ne traite pas ce rafraichissement,
      // car il sera traité lorsque la fenêtre sera totalement affichée
      super.refreshIfVisible();
    }
  }

  /**
   * Force la couleur de fond de fenetre sans tenir compte de ce qu'il y a dessous.
   * 
   * @param pCouleurFond
   *          couleur.
   */
  public final void setBackgroundColor(int pCouleurFond)
  {
    fCouleurFond=pCouleurFond;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract ChampHost getOwnerChamp();

  /**
   * {@inheritDoc}
   */
  public void visitChamps(ChampVisitor pVisitor, boolean pChampUniquement)
  {
    Champ champ;
    for (UIElement element : champs.values())
    {
      if (!element.isChamp())
        continue;

      // on récupère le champ
      champ=(Champ)element;
      if (pVisitor.acceptChamp(champ))
      {
        // Si on accepte le passage sur les autres groupes imbriqués, on appelle
        // le même traitement récursivement
        if (pChampUniquement)
          element.parcourirChamp(pVisitor,pChampUniquement);
      }
      else
      {
        break;
      }
    }
  }

  public void screenToSource(String pParam)
  {
    visitChamps(new ScreenToSourceVisitor(this,pParam),false);
  }

  /**
   * Retourne la couleur de fond de la fenêtre.
   * <p>
   * Si cette couleur de fond n'a pas été positionnée, alors la couleur de fond de la fenêtre parente est récupérée.
   * 
   * @return la couleur de fond d'affichage.
   */
  public final int getResolvedBackgroundColor()
  {
    if (fCouleurFond==-16777215)
    {
      WindowContainer conteneur=getOwnerChamp().getParentOfType(WindowContainer.class);

      if (conteneur!=null)
        return ((AbstractContainer)conteneur.getConteneurManager()).getResolvedBackgroundColor();
    }
    // on retourne le resultat
    return ColorUtils2.toDisplayColor(fCouleurFond);
  }

  /**
   * Ajuste/applique un effet de parallax sur les différents controles du conteneur.
   * 
   * @param pDecalageX
   *          décalage horizontal en pixels.
   * @param pDecalageY
   *          décalage vertical en pixels.
   */
  public final void applyParallax(int pDecalageX, int pDecalageY)
  {
    for (UIElement element : champs.values())
      if (element.isChamp())
        ((ChampHost)element).doParallax(pDecalageX,pDecalageY);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void refreshIfHidden()
  {
    ConteneurProprietaire proprietaire=getOwnerChamp();

    FenetreChamp fenetre;
    if (proprietaire.isFenetre())
      fenetre=(FenetreChamp)proprietaire;
    else
      fenetre=(FenetreChamp)proprietaire.getFenetreMere();
    if (fenetre==null||
        !fenetre.estOuverteEtAffichee()||
        proprietaire.isFenetre()||
        proprietaire instanceof InternalWindow||
        proprietaire.getParentOfType(InternalWindow.class)!=null)
    {
      // Si on est dans une fenêtre mère, pendant l'affichage de la fenêtre
      // alors on ne traite pas ce rafraichissement,
      // car il sera traité lorsque la fenêtre sera totalement affichée
      super.refreshIfHidden();
    }
  }

  /**
   * Fonction permettant d'ancrer si nécessaire la fenêtre/champ lors de la création de la fenêtre.
   * <p>
   * Spécifie une largeur ou une hauteur d'origine différente de celle du champ.
   * 
   * @param pLargeurOrigine
   *          largeur d'origine.
   * @param pHauteurOrigine
   *          hauteur d'origine.
   * @param pAnchorCreated
   *          options d'ancrage.
   */
  public void anchorCreatedExt(int pLargeurOrigine, int pHauteurOrigine, int pAnchorCreated)
  {
    boolean dejaAncre=(pAnchorCreated&1)>0;
    ConteneurProprietaire proprietaire=getOwnerChamp();
    if ((proprietaire.isFenetreCreeExt()||proprietaire instanceof InternalWindow)&&!dejaAncre)
    {
      // Si on est en mode compatible et que cela n'a pas encore été fait
      // alors on fait le notre
      anchorAll(pLargeurOrigine,pHauteurOrigine,0,0,((pAnchorCreated&2)>0)?0xF:0);
    }
  }

  /**
   * Automatic sorting of all the controls to ensure the validity of the navigation order between the controls.
   * 
   * @param pChampsSortValide
   *          liste devenant la liste des champs catalogués/triés.
   * @see ViewUtils#updateNavigationOrder(java.util.ArrayList, java.util.ArrayList)
   */
  public void sortChamps(ArrayList<UIElement> pChampsSortValide)
  {
    // On tri les éléments graphiques par z-order
    ArrayList<UIElement> elements=new ArrayList<>(champs.values());
    Collections.sort(elements,new ZOrderComparator());
    // On s'auto recale dans le tableau passé/fourni par le composant parent.
    ViewUtils.updateNavigationOrder(pChampsSortValide,elements);
  }

  /**
   * Ajoute le champ <code>pChamp</code> à ce groupe sous le nom <code>pNom</code>.
   * <p>
   * Si le champ est un {@link fr.pcsoft.wdjava.ui.champs.ChampHost}, alors il est installé dans sa fenêtre.
   * 
   * @param pNom
   *          le nom du champ dans le groupe.
   * @param pChamp
   *          le champ à ajouter à ce groupe.
   */
  @Override
  public void addChamp(String pNom, UIElement pChamp)
  {
    // Prise en compte classique
    super.addChamp(pNom,pChamp);

    if (pChamp instanceof ChampHost)
    {
      ChampHost champ=(ChampHost)pChamp;
      // on case le champ dans la fenêtre
      ((WindowContainer)getOwnerChamp()).installerChamp(champ);
    }
  }

  /**
   * Retourne la couleur de fond déclarée de la fenêtre.
   * <p>
   * Attention : elle peut valoir -16777215 si elle n'a pas été spécifiée.<br/>
   * C'est dans ce cas là que la méthode {@link #getResolvedBackgroundColor()} doit être utilisée.
   * 
   * @return la couleur de fond définie de la fenêtre.
   */
  public final int getBackgroundColor()
  {
    return fCouleurFond;
  }

  /**
   * Fonction permettant de redimensionner la fenêtre/champ vers une largeur et hauteur données.
   * 
   * @param pLargeurOrigine
   *          Largeur cible.
   * @param pHauteurOrigine
   *          Hauteur cible.
   * @param pDeltaYFrameIfNeed
   *          options d'ancrage.
   */
  public void anchorExt(int pLargeurOrigine, int pHauteurOrigine, int pDeltaYFrameIfNeed)
  {
    boolean dejaAncre=(pDeltaYFrameIfNeed&1)>0;
    ConteneurProprietaire proprietaire=getOwnerChamp();
    if ((proprietaire.isFenetreCreeExt()||proprietaire instanceof InternalWindow)&&!dejaAncre)
    {
      // Si on est en mode compatible et que cela n'a pas encore été fait
      // alors on fait le notre
      anchorAll(0,0,pLargeurOrigine,pHauteurOrigine,0);
    }
  }

  public void sourceToScreen(String pParam)
  {
    visitChamps(new SourceToScreenVisitor(this,pParam),false);
  }

  public void saveValues()
  {
    visitElements(new SaveVisitor(this),false);
  }

  public boolean restoreValues()
  {
    visitElements(new RestoreVisitor(this),false);
    return true;
  }

  /**
   * Fonction de changement du plan de l'ordonnancement des controles.
   * 
   * @param pPlan
   *          le plan à appliquer.
   */
  public void setPlan(int pPlan)
  {
    visitChamps(new PlanVisitor(this,pPlan),false);
  }

  /**
   * Remise à zéro des champs du conteneur.
   * 
   * @param pListeToutDecharger
   *          valeur transmise à la remise à zéro de chaque champ.
   */
  public void resetChamps(boolean pListeToutDecharger)
  {
    visitChamps(new ResetVisitor(this,pListeToutDecharger),false);
  }
}
