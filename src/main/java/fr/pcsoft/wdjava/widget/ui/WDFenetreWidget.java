/*
 * Adapts a window to a home-screen widget drawn through an Android RemoteViews. ouvre creates that
 * RemoteViews from the subclass's layout ids, and estOuverte, getSupport and getRemoteViews all
 * read that one field, which release clears. When WidgetHelper already holds an error, ouvre only
 * shows an error label. Otherwise it runs the inherited opening, the init stages, value restore,
 * event 14 and the automatic procedures, rechecking estOuverte between stages. Window features a
 * widget cannot have are empty or return false/null, and position, size, image and menu properties
 * go to WidgetHelper.reportInvalidProperty.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.exception.UIComponentError;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportBuilder;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.jauge.JaugeProgress;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.menu.OptionMenu;
import fr.pcsoft.wdjava.widget.WidgetHelper;

/**
 * Subclasses supply the four view ids used to build and switch the layout and may override
 * trtMiseAJourWidget; everything drawn goes into vueWidget.
 */
abstract public class WDFenetreWidget extends FenetreChamp implements IWDChampWidget
{
  /**
   * Decoded once at class load by toDecodeChars then decodeConstant: index 0 is the method name
   * handed to RemoteViews.setInt for the background color, index 1 is the key of the error label's
   * localized message.
   */
  private static final String[] constantes = { decodeConstant( toDecodeChars( "" ) ), decodeConstant( toDecodeChars( "" ) ) };

  /**
   * Created by ouvre and set back to null by release; a non-null value is what estOuverte reports
   * as open. The color and error methods draw into it, so they need ouvre to have run first.
   */
  private RemoteViews vueWidget = null;
  
  
  @Override
  protected WDObjet executerTraitement( int nIdTrt )
  {
    // Only handler 1140 is taken here: it runs trtMiseAJourWidget and returns null, and every
    // other id falls through to the parent's handling.
    switch( nIdTrt )
    {
      // Mise à jour du widget
      case 1140 :
        trtMiseAJourWidget();
        return null;
    }
    return super.executerTraitement( nIdTrt );
  }
  
  /**
   * GFI is not supported: activerGFI and desactiverGFI do nothing and both setGFI and getGFI
   * report false.
   */
  @Override
  public void activerGFI()
  {
    // non géré.
  }
  
  @Override
  public boolean setGFI( boolean b )
  {
    // Non géré.
    return false;
  }
  
  @Override
  public boolean getGFI()
  {
    // Non géré.
    return false;
  }
  
  @Override
  public void desactiverGFI()
  {

  }
  
  /**
   * State changes have no effect here, and iconise, maximise and restaure below are empty as well.
   */
  @Override
  protected void applyState( int s )
  {
  }
  
  @Override
  public void iconise()
  {
  }

  @Override
  public void maximise()
  {
  }

  @Override
  public void restaure()
  {
  }

  @Override
  public boolean isMaximisee()
  {
    // Non géré
    return false;
  }

  @Override
  public boolean isHardwareAccelerated()
  {
    // Non géré
    return false;
  }

  @Override
  public boolean isIgnoreModeNuit()
  {
    // Non géré
    return false;
  }

  @Override
  public void setNightMode( boolean bActif )
  {
    // Non géré
  }
  
  /**
   * Layout resource the RemoteViews is built from in ouvre.
   */
  protected abstract int getWidgetLayoutId();
  
  /**
   * Content view made visible on each open and hidden again by afficherErreur.
   */
  protected abstract int getFenetreLayoutId();
  
  /**
   * Gauge view, hidden on every open since the widget shows no progress.
   */
  protected abstract int getJaugeId();
  
  /**
   * Label that afficherErreur fills with the message and makes clickable.
   */
  protected abstract int getLibErreurId();
  
  /**
   * Hook run by handler 1140; empty here so subclasses choose whether to react to an update.
   */
  protected void trtMiseAJourWidget() {}
  
  @Override
  public JaugeProgress getProgressBar()
  {
    // Non géré
    return null;
  }
  
  @Override
  public ChampHost getPremierChamp()
  {
    // Non géré
    return null;
  }
  
  @Override
  public void installerChamp( Champ champCourant )
  {
    // Non géré
  }
  
  @Override
  public void afficherJauge( String nomJauge, int nPositionCourante, int nValeurMax )
  {
    // Non géré
  }
  
  @Override
  public boolean isChampFocusable()
  {
    // Non géré
    return false;
  }

  @Override
  public boolean captureEcran()
  {
    // Non géré
    return false;
  }
  
  @Override
  public void afficherPremierPlan()
  {
  }
  
  @Override
  public void changerCouleurJauge( int nNouvelleCouleur )
  {
    // Non géré
  }
  
  @Override
  public void masquerJauge()
  {
  }
  
  /**
   * A RemoteViews has no real View, so both component getters hand back the static
   * WidgetHelper.measureView, the same object for every instance.
   */
  @Override
  public View getCompConteneur()
  {
    return WidgetHelper.measureView;
  }
  
  @Override
  public View getCompPrincipal()
  {
    return WidgetHelper.measureView;
  }
  
  @Override
  public boolean estOuverte()
  {
    // ouvre rechecks this after each stage so the later stages run only while the RemoteViews is
    // still present.
    return vueWidget != null;
  }
 
  @Override
  public void ouvre( ModeOuverture conteneur )
  {
    // Création de notre remote view.
    vueWidget = new RemoteViews( ApplicationRuntime.getInstance().getContext().getPackageName(), getWidgetLayoutId() );
    // The gauge is hidden and the content shown before any other step, so the error path below
    // starts from the same layout state.
    vueWidget.setViewVisibility( getJaugeId(), View.GONE );
    vueWidget.setViewVisibility( getFenetreLayoutId(), View.VISIBLE );
    
    // A remembered error skips all init code: the report is built with the current time and the
    // last error and shown at once. vueWidget is already set, so estOuverte still reports true
    // afterwards.
    if( WidgetHelper.hasError() )
    {
      // Une erreur a été mémorisée.
      // -> On affiche le rapport d'erreur directement.
      ErrorReportJson rapport = new ErrorReportBuilder().withTimestamp( System.currentTimeMillis() )
          .withError( WidgetHelper.getLastError() )
          .build();
      this.afficherErreur( rapport );
      return;
    }
    
    super.ouvre( conteneur );
    onCreateWindow();
    if( estOuverte() )
    {
      // Marked before the init stages so that a close during them happens on a window whose
      // opening had started.
      ouvertureDemarree = true;
      // Étapes d'initialisation : une erreur ferme la fenêtre.
      try
      {
        // The three stages run in this fixed order. A WDException from any of them skips the rest
        // and goes to ferme, which rethrows it whenever the parent close succeeds, so the
        // exception normally leaves ouvre.
        gestionnaireInit.preparer();
        gestionnaireInit.initialiser();
        gestionnaireInit.finaliser();
      }
      catch( WDException e )
      {
        ferme( false, false, e );
      }

      if( estOuverte() )
      {
        // Values are restored and ouvertureFenetre runs before event 14, so the event code sees
        // the restored values.
        restaurerValeur();

        ouvertureFenetre();
        
        try
        {
          // Event 14 runs under the same guard as the init stages.
          appelPCode( 14 );
        }
        catch( WDException e )
        {
          ferme( false, false, e );
        }
        
        // Reached when event 14 did not throw, or when ferme returned false without rethrowing.
        ouvertureTerminee = true;

        // Automatic procedures start only if nothing above closed the window.
        if( estOuverte() )
        {
          // Lancement des procédures automatiques.
          runAutoProc();
        }
      }
    }
  }
  
  @Override
  public WDChaine getMenuContextuel()
  {
    // Context menus are refused: the property is reported as invalid and null is returned, as
    // setMenuContextuel does for the setter.
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_MENUCONTEXTUEL, this );
    return null;
  }
  
  @Override
  protected void appliquerCouleur( int couleur )
  {
  }
  
  @Override
  protected void appliquerCouleurFond( int couleur )
  {
    // The color passes through ColorUtils2.toOpaqueSwapped before setInt calls the decoded method
    // on view getViewId(), which is 0 here.
    getRemoteViews().setInt( getViewId(), constantes[ 0 ], ColorUtils2.toOpaqueSwapped( couleur ) );
  }
  
  @Override
  protected void appliquerCouleurFondTransparent()
  {
    // Same decoded method as appliquerCouleurFond, given Color.TRANSPARENT instead of a converted
    // color.
    getRemoteViews().setInt( getViewId(), constantes[ 0 ], Color.TRANSPARENT );
  }
  
  @Override
  protected void appliquerTransparent()
  {
  }
  
  @Override
  protected void appliquerTitreFenetre( String valeur )
  {
  }
  
  @Override
  public void setHauteurMax( int nHauteurMax )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMAX, this );
  }
  
  @Override
  public void setHauteurMin( int nHauteurMin )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMIN, this );
  }
  
  /**
   * Switches the widget to its error view: content hidden, localized message shown on the error
   * label, a tap on it sends the report, then the widgets are refreshed. It draws into
   * getRemoteViews(), so it needs the RemoteViews created in ouvre.
   */
  public final void afficherErreur( ErrorReportJson rapport )
  {
    RemoteViews remoteViews = getRemoteViews();
    remoteViews.setViewVisibility( getFenetreLayoutId(), View.GONE );
    remoteViews.setTextViewText( getLibErreurId(), LocalizedMessages.getMessageFromPrimary( constantes[ 1 ], new String[]{} ) );
    remoteViews.setViewVisibility( getLibErreurId(), View.VISIBLE );
    // The pending intent carries the report serialized by rapport.toJson() and is built for this
    // window's widget provider class.
    remoteViews.setOnClickPendingIntent( getLibErreurId(), WidgetHelper.createExtraPendingIntent( rapport.toJson(), getClasseWidgetProvider() ) );
    // Without this refresh the changes stay in the local RemoteViews and the widget on screen
    // keeps its old content.
    WidgetHelper.refreshWidgets( this, false );
  }
  
  @Override
  public int getViewId()
  {
    // Always 0, so every RemoteViews call made by the color methods targets view id 0.
    return 0;
  }
  
  @Override
  public Object getSupport()
  {
    return vueWidget;
  }
  
  @Override
  public RemoteViews getRemoteViews()
  {
    return vueWidget;
  }
  
  @Override
  public void release()
  {
    // The parent release runs first and the RemoteViews is dropped after, which makes estOuverte
    // return false.
    super.release();
    vueWidget = null;
  }
  
  @Override
  public String getNomGabarit()
  {
    return "";
  }
  
  @Override
  public boolean ferme( boolean isAppelManuel, boolean isForceCreation, WDException exception )
  {
    // Read before the parent close, so the check below compares against the window that was
    // current when ferme was called.
    final FenetreChamp oldCourante = (FenetreChamp)WDAppelContexte.getContexte().getFenetreCourante();
    // If the parent refuses to close, actif and the stored exception are left unchanged.
    if( !super.ferme( isAppelManuel, isForceCreation, exception ) )
    {
      return false;
    }
    actif = false;
    // The exception is recorded even when it is null.
    ApplicationRuntime.getInstance().setDerniereException( exception );
    
    if( exception != null )
    {
      // Thrown only after the state above is updated; this rethrow is why ouvre's catch blocks end
      // in an exception.
      throw exception;
    }
    if( isAppelManuel )
    {
      // A manual close of the window that was current ends with UIComponentError instead of
      // returning true.
      if( oldCourante == this )
      {
        // La fenêtre fermée était la fenêtre courante.
        throw new UIComponentError( this );
      }
    }
    return true;
  }
  
  @Override
  public boolean isAvecBarreDeTitre()
  {
    // Non géré.
    return false;
  }
  
  @Override
  public OptionMenu chercherOptionMenu( String mnemonique )
  {
    // non géré
    return null;
  }
  
  @Override
  public void setBloqueTouchEvent( boolean b )
  {
  }
  
  /**
   * Each unsupported setter below only reports its property as invalid and changes nothing.
   */
  @Override
  public void setMenuContextuel( WDObjet texteMenu )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_MENUCONTEXTUEL, this );
  }
  
  @Override
  public void setImage( String valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_IMAGE, this );
  }
  
  @Override
  public void setImageFond( String valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_IMAGEFOND, this );
  }
  
  @Override
  public void setClicDroit( String valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CLICDROIT, this );
  }
  
  @Override
  public void setX( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_X, this );
  }
  
  @Override
  public void setY( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_Y, this );
  }
  
  @Override
  public void setLargeur( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEUR, this );
  }
  
  @Override
  public void setHauteur( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEUR, this );
  }
  
  @Override
  public void setXInitial( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_XINITIAL, this );
  }
  
  @Override
  public void setYInitial( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_YINITIAL, this );
  }
  
  @Override
  public void setLargeurInitiale( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURINITIALE, this );
  }
  
  @Override
  public void setHauteurInitiale( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURINITIALE, this );
  }
  
  @Override
  public void setEtat( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETAT, this );
  }
  
  @Override
  public void setEtatInitial( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETATINITIAL, this );
  }
  
  @Override
  public void setLargeurMin( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMIN, this );
  }
  
  @Override
  public void setLargeurMax( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMAX, this );
  }
  
  /**
   * Each unsupported getter from here reports its property as invalid and returns null, so callers
   * must handle a null value.
   */
  @Override
  public WDEntier4 getX()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_X, this );
    return null;
  }
  
  @Override
  public WDEntier4 getY()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_Y, this );
    return null;
  }
  
  @Override
  public WDEntier4 getLargeur()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEUR, this );
    return null;
  }
  
  @Override
  public WDEntier4 getHauteur()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEUR, this );
    return null;
  }
  
  @Override
  public WDEntier4 getXInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_XINITIAL, this );
    return null;
  }
  
  @Override
  public WDEntier4 getYInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_YINITIAL, this );
    return null;
  }
  
  @Override
  public WDEntier4 getLargeurInitiale()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURINITIALE, this );
    return null;
  }
  
  @Override
  public WDEntier4 getHauteurInitiale()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURINITIALE, this );
    return null;
  }
  
  @Override
  public WDEntier4 getEtat()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETAT, this );
    return null;
  }
  
  @Override
  public WDEntier4 getEtatInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETATINITIAL, this );
    return null;
  }
  
  @Override
  public WDEntier4 getLargeurMin()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMIN, this );
    return null;
  }
  
  @Override
  public WDEntier4 getLargeurMax()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMAX, this );
    return null;
  }
  
  @Override
  public WDEntier4 getHauteurMin()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMIN, this );
    return null;
  }
  
  @Override
  public WDEntier4 getHauteurMax()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMAX, this );
    return null;
  }
  
  @Override
  public WDChaine getClicDroit()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CLICDROIT, this );
    return null;
  }
  
  @Override
  public WDChaine getImage()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_IMAGE, this );
    return null;
  }
  
  @Override
  public WDChaine getImageFond()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_IMAGEFOND, this );
    return null;
  }

  /**
   * Decodes in place: each character is XORed with a key chosen by its index modulo 5, and the
   * interned String is returned. For example index 7 gives 7 % 5 = 2, so key 6.
   */
  private static String decodeConstant(char[] a)
  {
    int i = 0;
    for (int j = a.length; j > i; i++)
    {
      int k = a[i];
      int m = i % 5;
      // 66 is kept only for index modulo 5 equal to 4, since cases 0 to 3 all replace it.
      int n = 66;
      switch (m)
      {
      case 0: 
        n = 59;
        break;
      case 1: 
        n = 37;
        break;
      case 2: 
        n = 6;
        break;
      case 3: 
        n = 82;
      }
      a[i] = ((char)(k ^ n));
    }
    return new String(a).intern();
  }
  
  /**
   * A one-character input gets an extra XOR with 0x42 before decodeConstant; longer or empty input
   * is returned as its plain char array.
   */
  private static char[] toDecodeChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x42));
    }
    return arrayOfChar;
  }
}
