package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.api.WDAPITdb;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.persistence.PersistenceManager;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.BasicStyleSet;
import fr.pcsoft.wdjava.ui.style.StyleSet;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Champ tableau de bord (TDB) : grille de widgets que l'utilisateur peut ajouter, enlever, déplacer et redimensionner.
 * <p>
 * Des traitements sont déclenchés quand un widget est ajouté, enlevé, déplacé ou redimensionné.
 * <p>
 * Quand le champ est persistant, la configuration du tableau de bord est sauvegardée et restaurée.
 */
@DependsOn(types = WDAPITdb.class)
public class WDChampTDB extends ChampBase2 implements WidgetListener
{
  
  // Etat du tableau de bord
  private boolean initialized = false;
  
  


  // Callback PCode
  private WDCallback ajoutCallback = null;
  
  private WDCallback suppressionCallback = null;

  private WDCallback redimensionCallback = null;

  private WDCallback deplacementCallback = null;

  // Task pour la mise à jour des widgets
  private Runnable pendingUpdate = null;
  
  // ---Composant
  // Widget style
  private StyleSet widgetStyle = null;

  // Edition style
  private StyleSet editionStyle = null;
 
  WidgetManager model = new WidgetManager();

  DashboardLayout widgetLayout;

  private static final String persistenceKey = decodeChars(prepareChars("")); //$NON-NLS-1$
  private static final String[] messageTable = {
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
decodeChars(prepareChars("")),
};

  private static String decodeChars(final char sChars[]){
    for(int i=0,c=sChars.length;c>i;++i){
      switch(i%5){
        case 0:sChars[i]^=65;break;
        case 1:sChars[i]^=113;break;
        case 2:sChars[i]^=127;break;
        case 3:sChars[i]^=66;break;
        default:sChars[i]^=28;
      }
    }
    return new String(sChars).intern();
  }
  
  private static char[] prepareChars(final String s){
    final char[] c= s.toCharArray();
    if (c.length==1)c[0]^=0x1c;
    return c;
  }
    
  // Configuration initiale
  private String initialConfig = null;
  
  // Modes d'édition du tableau de bord (voir setModeEdition)
  public static final int MODE_DEFAULT=0;

  public static final int MODE_ALTERNATE=1;
  
  public static final int MODE_EXTENDED=2;
  

  
  

  /**
   * Constructeur d'un champ TDB
   */
  public WDChampTDB()
  {

    super();
    
    widgetLayout = new DashboardLayout(ActivityContext.getCurrentActivity(),this);
    ((ViewGroup)getCompConteneur()).addView(widgetLayout);
  }

  /**
   * Permet d'associer le PCode à exécuter lorsqu'un widget change de position.
   * 
   * @param nomCallback Nom du PCode à associer à l'événement
   */
  protected final void setCallbackPCodeDeplacementWidget(String nomCallback)
  {
    if (deplacementCallback == null)deplacementCallback=WDCallback.create(nomCallback, -1);
    WDAppelContexte.getContexte().getCallbackRegistry().register(deplacementCallback);
  }

  /**
   * Permet d'associer le PCode à exécuter lorsqu'un widget est ajouté.
   * 
   * @param nomCallback Nom du PCode à associer à l'événement
   */
  protected final void setCallbackPCodeAjoutWidget(String nomCallback)
  {
    if (ajoutCallback == null)ajoutCallback=WDCallback.create(nomCallback, -1);
    WDAppelContexte.getContexte().getCallbackRegistry().register(ajoutCallback);
  }

  /**
   * Permet d'associer le PCode à exécuter lorsqu'un widget est supprimé.
   * 
   * @param nomCallback Nom du PCode à associer à l'événement
   */
  protected final void setCallbackPCodeSuppressionWidget(String nomCallback)
  {
    if (suppressionCallback == null)suppressionCallback=WDCallback.create(nomCallback, -1);
    WDAppelContexte.getContexte().getCallbackRegistry().register(suppressionCallback);
  }
  


  
  private void postWidgetUpdate(WidgetState widget)
  {
    Handler handler = UiThreadDispatcher.getUiHandler();
    if (pendingUpdate != null)handler.removeCallbacks(pendingUpdate);
    pendingUpdate = new RefreshWidgetTask(this, widget);
    handler.post(pendingUpdate);
  }



  /**
   * Termine l'initialisation du champ : branche l'écouteur des widgets et initialise les vues.
   */
  @Override
  public void terminerInitialisation()
  {
    super.terminerInitialisation();
    widgetLayout.setWidgetListener(this);
    widgetLayout.initViews();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pcsoft.wdjava.ui.champs.ChampBase2#finInit()
   */
  @Override
  public void finInit()
  {
    super.finInit();
    initialConfig=model.serialize();
    if (isPersistant()){
      String config=PersistenceManager.getInstance().load(this, persistenceKey);
      
      if (!StringUtils.isEmpty(config)){
        try
        {
          model.loadLayout(config);
        }
        catch(DashboardException e) {
          // configuration sauvegardée ignorée
        }
      }
    }
    widgetLayout.setWidgetManager(model);
    initialized=true;
  }

 

  /**
   * <p>
   * Permet de définir la position et la taille initiale du widget.
   * <p>
   * Cette méthode doit être utilisée avant la fin de l'initialisation du champ.
   * 
   * @param nomWidget
   *          Nom du widget.
   * @param largeur
   *          Largeur du widget.
   * @param hauteur
   *          Hauteur du widget.
   * @param colonne
   *          Position horizontale du widget.
   * @param ligne
   *          Position verticale du widget.
   */
  public final void setInitialWidgetConfiguration(String nomWidget,int largeur,int hauteur,int colonne,int ligne){
    setInitialWidgetConfiguration(model.indexOfWidget(_getWidgetParNom(nomWidget)),largeur,hauteur,colonne,ligne);
  }
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.champs.ChampBase2#setPersistant(boolean)
   */
  @Override
  protected void setPersistant(boolean b)
  {
    persistant=b;
    
  }
  

  
  /**
   * <p>
   * Permet de définir la position et la taille initiale du widget.
   * <p>
   * Cette méthode doit être utilisée avant la fin de l'initialisation du champ.
   * 
   * @param indiceWidget
   *          Indice du widget.
   * @param largeur
   *          Largeur du widget.
   * @param hauteur
   *          Hauteur du widget.
   * @param colonne
   *          Position horizontale du widget.
   * @param ligne
   *          Position verticale du widget.
   */
  public final void setInitialWidgetConfiguration(int indiceWidget, int largeur,int hauteur,int colonne,int ligne)
  {
    if (initialized)WDErreurManager.raiseError(LocalizedMessages.formatMessage(messageTable[2], new String[0]));
    WidgetState widget = getWidget(indiceWidget);
    widget.setVisible(true);
    widget.setPosition(colonne, ligne);
    widget.setSize(largeur, hauteur);
  }

  private WidgetState _getWidgetParNom(String nom)
  {
    WidgetState widget = null;
    nom=StringUtils.trim(nom, 20,0);
    int nbWidget = this.model.getWidgetCount();

      for(int i=0;nbWidget>i;i++){
        widget=this.model.getWidget(i);
        if (nom.equals(StringUtils.trim(widget.getName(), 20, 0)))return widget;
      }
      WDErreurManager.raiseError(LocalizedMessages.formatMessage(messageTable[6], nom));

    return null;
    
  }


  /**
   * Permet de recharger la configuration initiale du tableau de bord
   */
  public final void restoreInitialConfiguration(){
    if (!StringUtils.isEmpty(initialConfig)){
      try
      {
        model.loadLayout(initialConfig);
      }
      catch(DashboardException e) {
        // configuration initiale ignorée
      }
    }
  }
  
 
  /**
   * Définit le style d'un widget spécifique (pour le mode d'édition)
   * 
   * @param nature Style d'un widget (Nature)
   * @param couleur Style d'un widget (Couleur)
   * @param police Style d'un widget (Police)
   * @param typePolice Style d'un widget (Type de police)
   */
  protected void setStyleWidgetModeEdition(Cadre nature,int couleur,int police,StaticFont typePolice){
    if (isChangementAgencementEnCours()){
      editionStyle.setElement(4, typePolice);
      repeindreChamp();
    } else {
      ColorValue couleurUtilisateur=ColorUtils2.toColor(police);
      ColorValue colorUtilisateur=ColorUtils2.toColor(couleur);
      nature.setAlpha((int)Math.ceil(204.0));
      editionStyle= new BasicStyleSet(nature, typePolice, couleurUtilisateur, colorUtilisateur);
    }
  
  }

 
  /**
   * Définit le style d'un widget d'un TDB.
   * 
   * @param nature Affichage des widgets (Nature)  
   * @param couleur Affichage des widgets (Couleur)
   * @param police Affichage des widgets (Police)
   * @param typePolice Affichage des widgets (Type de police)
   * 
   */
  protected void setStyleWidget(Cadre nature,int couleur,int police,StaticFont typePolice){
    if (isChangementAgencementEnCours()){
      widgetStyle.setElement(4, typePolice);
      repeindreChamp();
    } else {
      ColorValue couleurUtilisateur=ColorUtils2.toColor(police);
      ColorValue colorUtilisateur=ColorUtils2.toColor(couleur);
      widgetStyle=new BasicStyleSet(nature, typePolice, couleurUtilisateur, colorUtilisateur);
    }
  }


  private WidgetState getWidget(final int indice){
    WidgetState widget=this.model.getWidget(indice);
    if (null==widget){
      WDErreurManager.raiseError(LocalizedMessages.formatMessage(messageTable[5],String.valueOf(ValueConverter.incrementIfNonNegative(indice)), getName(), "", String.valueOf(model.getWidgetCount()))); //$NON-NLS-1$
    }
    return widget;
  }



  protected final void setParamAffichage(int margeGauche, int margeHaut, int largeurElement,int margeLargeurElement, int margeHauteurElement, int colonnes,boolean modeEdition)
  {
    this.widgetLayout.setPaddingLeft(margeGauche);
    this.widgetLayout.setOffsetX(margeHaut);
    int displayUnit=getDisplayUnit();
    this.widgetLayout.setCellsPerRow(ScreenUnits.toPixels(largeurElement, displayUnit));
    this.widgetLayout.setOffsetY(ScreenUnits.toPixels(margeLargeurElement, displayUnit));
    this.widgetLayout.setSpacing(ScreenUnits.toPixels(margeHauteurElement, displayUnit), ScreenUnits.toPixels(colonnes, displayUnit));
    this.widgetLayout.setEditMode(modeEdition);
  }
  
  /**
   * Permet d'ajouter un widget d'un TDB.
   *
   * @return Indice du widget ajouté
   */
  public final int addWidget(String indice,String nom,WDObjet ... parametre){
    WidgetState wdg=model.addWidget(indice, nom, parametre);
    wdg.addFlags(2);
    return model.indexOfWidget(wdg);
  }

  
  /**
   * Retourne le cadre du widget.
   * 
   * @return Cadre du widget
   */
  final fr.pcsoft.wdjava.ui.cadre.Cadre getWidgetFrame(){
    return (Cadre)widgetStyle.getElement(1);
  }
/**
 * Retourne le cadre du mode édition.
 * 
 * @return Cadre du mode édition
 */
  /**
   * Style des cellules du tableau de bord (couleur du fond de l'icône d'ajout et des poignées de redimensionnement).
   */
  fr.pcsoft.wdjava.ui.cadre.Element2 cellStyle = null;

  final fr.pcsoft.wdjava.ui.cadre.Element2 getCellStyle(){
    return cellStyle;
  }

  final fr.pcsoft.wdjava.ui.cadre.Cadre getEditionFrame(){
    return (Cadre)editionStyle.getElement(1);
  }
  
  /**
   * Permet d'associer le PCode à exécuter lorsqu'un widget change de taille.
   * @param callback Nom du PCode à associer à l'événement
   */
  protected final void setCallbackPCodeRedimensionnementWidget(String callback)
  {
    if (redimensionCallback == null)redimensionCallback=WDCallback.create(callback, -1);
    WDAppelContexte.getContexte().getCallbackRegistry().register(redimensionCallback);
  }

  @Override
  public WDObjet getMargeHauteur()
  {
    return ObjetAllocator.entier4(widgetLayout.getSpacingX());
  }

  public final WidgetManager getModel()
  {
    return model;
  }
  @Override
  public void setValeur(WDObjet valeur)
  {
    String sErreur=LocalizedMessages.formatMessage(messageTable[7], getNomType());
    String sSuggestion=LocalizedMessages.formatMessage(messageTable[9], getName(),getNomType())
        + " " + LocalizedMessages.formatMessage(messageTable[8], new String[0]); //$NON-NLS-1$
    WDErreurManager.raiseError(sErreur + "\n" + sSuggestion); //$NON-NLS-1$
  }

  @Override
  public WDObjet getValeur()
  {
    String sErreur=LocalizedMessages.formatMessage(messageTable[4], getNomType());
    String sSuggestion=LocalizedMessages.formatMessage(messageTable[3], getNomType());
    WDErreurManager.raiseError(sErreur + "\n"+sSuggestion); //$NON-NLS-1$
    return null;
  }

  @Override
  public boolean restaurerValeur()
  {
    return false;
  }

  @Override
  public void sauverValeur()
  {
    if (isPersistant())PersistenceManager.getInstance().save(this, persistenceKey, model.serialize());
  }
  
  @Override
  protected void activerEcouteurTouch()
  {
  }

  @Override
  public String getNomType()
  {
    return LocalizedMessages.getMessage(messageTable[0], new String[0]);
  }
  
  
  @Override
  protected WDObjet executerTraitement(int nomTraitement)
  {
    switch (nomTraitement)
    {
      case 194:
        trtAjoutWidget();
        break;
      case 195:
        trtSuppressionWidget();
        break;
      case 196:
        trtDeplacementWidget();
        break;
      case 197:
        trtRedimensionnementWidget();
        break;
      default:
        return super.executerTraitement(nomTraitement);
    }
    return null;
  }
  
  @Override
  protected void appliquerTransparent()
  {
  }
  @Override
  protected void appliquerCouleur(int arg0)
  {
  }
  

  /**
   * Gere le PCode lorsqu'un widget est ajouté au tableau de bord 
   */
  protected void trtAjoutWidget()
  {
 }
  /**
   * Gere le PCode lorsqu'un widget est supprimé du tableau de bord 
   */
  protected void trtSuppressionWidget()
  {
 }
  /**
   * Gere le PCode lorsqu'un widget est déplacé sur le tableau de bord 
   */
  protected void trtDeplacementWidget()
  {
 }
  /**
   * Gere le PCode lorsqu'un widget est redimensionné sur le tableau de bord 
   */
  protected void trtRedimensionnementWidget()
  {
 }
  
  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  @Override
  public WDObjet getLargeurElement()
  {
    return ObjetAllocator.entier4(widgetLayout.getCellsPerRow());
  }

  @Override
  public WDEntier4 getNombreColonne()
  {
    return ObjetAllocator.entier4(widgetLayout.getContentSize());
  }

  @Override
  public void setNombreColonne(int arg0)
  {
    this.widgetLayout.setOffsetX(arg0);
    
  }

  @Override
  public WDObjet getHauteurElement()
  {
    return ObjetAllocator.entier4(widgetLayout.getOffsetY());
  }

  @Override
  public WDObjet getMargeLargeur()
  {
    return ObjetAllocator.entier4(widgetLayout.getSpacingY());
  }

  @Override
  public void setMargeLargeur(int largeurPourcentage)
  {
    this.widgetLayout.setSpacing(this.widgetLayout.getSpacingX(),largeurPourcentage);
  }
  
  @Override
  public void setLargeurElement(int arg0)
  {
    this.widgetLayout.setCellsPerRow(arg0);
    
  }

  @Override
  public void setHauteurElement(int arg0)
  {
    this.widgetLayout.setOffsetY(arg0);
    
  }

  @Override
  public void setMargeHauteur(int hauteurPourcentage)
  {
    this.widgetLayout.setSpacing(hauteurPourcentage,this.widgetLayout.getSpacingY());
    
  }

  @Override
  public WDObjet getCompacteOption()
  {
    return new WDBooleen(this.widgetLayout.isEditMode());
  }

  public final void setModeEdition(final int modeEdition)
  {
    if (modeEdition==MODE_DEFAULT){
      this.widgetLayout.setExpanded(false, MODE_DEFAULT);
    } else {
      this.widgetLayout.setExpanded(true, modeEdition);
    }
  }

  @Override
  public void setCompacteOption(boolean modeEdition)
  {
    this.widgetLayout.setEditMode(modeEdition);
    
  }

  @Override
  public boolean isChampFocusable()
  {
    return false;
  }

  @Override
  public final View getCompPrincipal()
  {
    return widgetLayout;
  }

 
  
  @Override
  public void release()
  {
    super.release();
    if (widgetLayout!=null)widgetLayout.release();
    if (this.model!=null)this.model.release();
    if(widgetStyle!=null){
      widgetStyle.release();
      widgetStyle= null;
    }
    if(editionStyle!=null){
      editionStyle.release();
      editionStyle= null;
    }
    if(this.ajoutCallback!=null){
      this.ajoutCallback.release();
      this.ajoutCallback=null;
    }
    if (this.suppressionCallback!=null){
      this.suppressionCallback.release();
      this.suppressionCallback=null;
    }
    if (this.deplacementCallback!=null){
      this.deplacementCallback.release();;
      this.deplacementCallback=null;
    }
    if (this.redimensionCallback!=null){
      this.redimensionCallback.release();
      this.redimensionCallback=null;
    }
    
    if (pendingUpdate != null){
      UiThreadDispatcher.getUiHandler().removeCallbacks(pendingUpdate);
      pendingUpdate=null;
    }
  }
  
  public final void removeWidget(int indice){
    model.removeWidget(getWidget(indice));
  }

  public final void updateWidgets(){
    Handler handler = UiThreadDispatcher.getUiHandler();
    if (pendingUpdate != null)handler.removeCallbacks(pendingUpdate);
    pendingUpdate = new RefreshAllWidgetsTask(this);
    handler.post(pendingUpdate);
  }
  
  public final void updateWidget(int indice){
    postWidgetUpdate(getWidget(indice));
  }
  
  public final void updateWidget(String nom){
    postWidgetUpdate(_getWidgetParNom(nom));
  }
  
  public final int getWidgetIndexForPoint(int x,int y){
    WidgetState w=widgetLayout.getWidgetAt(x, y);
    return w!=null?model.indexOfWidget(w):-1;
  }
  
  public final void setWidgetSize(WidgetState widget,int largeur,int hauteur,int option){
    this.setWidgetSize(this.model.indexOfWidget(widget), largeur, hauteur, option);
  }

  public final void setWidgetSize(int indice,int largeur,int hauteur,int option){
    // option 1 : taille exprimée en unités à convertir en cellules
    if ((option&1)>0){
      largeur=this.widgetLayout.computeCellIndex(largeur, true);
      hauteur=this.widgetLayout.computeCellIndex(hauteur, false);
    }
    this.widgetLayout.resizeWidget(getWidget(indice), largeur, hauteur, (option&2)>0);
  }
  
  public final void setWidgetLocation(WidgetState widget,int colonne,int ligne,int option){
    this.setWidgetLocation(this.model.indexOfWidget(widget), colonne, ligne, option);
  }

  public final void setWidgetLocation(int indice,int colonne,int ligne,int option){
    // option 1 : position exprimée en unités à convertir en cellules
    if ((option&1)>0){
      colonne=this.widgetLayout.computeCellIndex(colonne, true);
      ligne=this.widgetLayout.computeCellIndex(ligne, false);
    }
    this.widgetLayout.moveWidget(getWidget(indice), colonne, ligne, (option&2)>0);
  }
  
  public final int getOptionsModeEdition(){
    return this.widgetLayout.getFlags();
  }
  
  public final void removeAllWidgets(){
    this.model.removeAllWidgets();
  }
  
  @Override
  public WDObjet get(final int indice){
    final WidgetState widget=getWidget(ValueConverter.decrementIfPositive(indice));
    if (!initialized)WDErreurManager.raiseError(LocalizedMessages.formatMessage(messageTable[1],String.valueOf(indice)));
    return new WidgetProxy(this, widget);
  }

  @Override
  public void onWidgetAdded(WidgetState widget)
  {
    UiThreadDispatcher.post2(new WidgetAddedTask(this, widget));
  }

  @Override
  public void onWidgetRemoved(WidgetState widget)
  {
    UiThreadDispatcher.post2(new PCodeWidgetTask(this,widget));
  }

  @Override
  public void onWidgetResized(WidgetState widget)
  {
    UiThreadDispatcher.post2(new WidgetResizedTask(this, widget));
  }

  @Override
  public void onWidgetMoved(WidgetState widget)
  {
    UiThreadDispatcher.post2(new WidgetMovedTask(this, widget));
  }


  protected final void ajouterWidgetConfigInitial(String nom,boolean visible,int largeur,int hauteur,int colonne,int ligne,String message){
    WidgetState widget=this.model.addWidget(nom,message);
    widget.setVisible(visible);
    widget.setSize(ValueConverter.decrementIfPositive(largeur), ValueConverter.decrementIfPositive(hauteur));
    widget.setPosition(colonne, ligne);
    widget.addFlags(1);
  }
}
