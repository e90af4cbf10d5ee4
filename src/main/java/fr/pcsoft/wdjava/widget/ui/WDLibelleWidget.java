/*
 * Label field drawn into its parent widget window's RemoteViews: getRemoteViews and
 * getClasseWidgetProvider delegate to fenetreMere cast to WDFenetreWidget. Text, text color and
 * background color are written at getViewId, and the font is applied as a whole through
 * StaticFont.appliquer in setStyleLibelle. Position, size, state, alignment, ellipsis, animation
 * and single font properties go to WidgetHelper.reportInvalidProperty, and their getters return
 * null. The background method name is decoded once at class load.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.widget.WidgetHelper;

public class WDLibelleWidget extends WDLibelle implements IWDChampWidget
{
  /**
   * Decoded once at class load by toLabelDecodeChars then decodeLabelConstant; it is the method
   * name RemoteViews.setInt calls for the background color.
   */
  private static final String methodeCouleurFond = decodeLabelConstant( toLabelDecodeChars( "" ) );

  /**
   * Each unsupported getter in this class reports its property as invalid and returns null.
   */
  @Override
  public WDEntier4 getEtat()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETAT, this );
    return null;
  }

  @Override
  public WDEntier4 getYInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_YINITIAL, this );
    return null;
  }

  /**
   * Font name, size, bold, italic, underline and strikethrough cannot be read or set one at a
   * time; only setStyleLibelle applies a font, as one StaticFont.
   */
  @Override
  public WDChaine getPoliceNom()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICENOM, this );
    return null;
  }

  @Override
  public WDEntier4 getPoliceTaille()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICETAILLE, this );
    return null;
  }

  @Override
  public void setPoliceNom( String val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICENOM, this );
  }

  @Override
  public void setPoliceTaille( int val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICETAILLE, this );
  }

  @Override
  public WDBooleen getAnimation()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ANIMATION, this );
    return null;
  }
  
  @Override
  public WDBooleen getAnimationInitiale()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ANIMATIONINITIALE, this );
    return null;
  }

  @Override
  public void setAnimation( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ANIMATION, this );
  }

  @Override
  public void setAnimationInitiale( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ANIMATIONINITIALE, this );
  }

  @Override
  public WDEntier4 getHauteur()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEUR, this );
    return null;
  }

  @Override
  public WDEntier4 getLargeur()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEUR, this );
    return null;
  }

  @Override
  public void setLargeur( int val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEUR, this );
  }

  @Override
  public void setHauteur( int val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEUR, this );
  }

  @Override
  public WDBooleen getPoliceBarree()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEBARREE, this );
    return null;
  }

  @Override
  public WDBooleen getPoliceSoulignee()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICESOULIGNEE, this );
    return null;
  }

  @Override
  public void setPoliceBarree( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEBARREE, this );
  }

  @Override
  public void setPoliceSoulignee( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICESOULIGNEE, this );
  }

  @Override
  public WDBooleen getPoliceGras()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEGRAS, this );
    return null;
  }

  @Override
  public WDBooleen getPoliceItalique()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEITALIQUE, this );
    return null;
  }

  @Override
  public void setPoliceGras( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEGRAS, this );
  }

  @Override
  public void setPoliceItalique( boolean val )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_POLICEITALIQUE, this );
  }

  /**
   * The static WidgetHelper.measureView stands in for the text view; getCompConteneur and
   * getCompPrincipal return this same object.
   */
  @Override
  public final TextView getCompLibelle()
  {
    return WidgetHelper.measureView;
  }

  /**
   * Only the text color, background color and font are applied; the alignment, ellipse and option
   * arguments are not used.
   */
  protected void setStyleLibelle( int couleur, int couleurFond, StaticFont police, int cadrageHorizontal, int cadrageVertical, int ellipse, int option )
  {
    setCouleur( couleur );
    setCouleurFond( couleurFond );
    // police must be non-null and the parent window's RemoteViews must exist, since both are
    // dereferenced here.
    police.appliquer( getRemoteViews(), getViewId() );
  }

  @Override
  protected void appliquerCouleur( int couleur )
  {
    // The text color uses ColorUtils2.toDisplayColor, while the background below uses
    // toOpaqueSwapped, so the two conversions differ.
    getRemoteViews().setTextColor( getViewId(), ColorUtils2.toDisplayColor( couleur ) );
  }

  @Override
  protected void appliquerCouleurFond( int couleur )
  {
    // Calls the decoded method on view getViewId() with the converted color.
    getRemoteViews().setInt( getViewId(), methodeCouleurFond, ColorUtils2.toOpaqueSwapped( couleur ) );
  }

  @Override
  protected void appliquerCouleurFondTransparent()
  {
    getRemoteViews().setInt( getViewId(), methodeCouleurFond, Color.TRANSPARENT );
  }

  @Override
  protected void appliquerTransparent()
  {
    // Transparency makes only the text color transparent and leaves the background as it was.
    getRemoteViews().setTextColor( getViewId(), Color.TRANSPARENT );
  }

  @Override
  public View getCompConteneur()
  {
    return getCompLibelle();
  }

  @Override
  public View getCompPrincipal()
  {
    return getCompLibelle();
  }

  @Override
  public Class getClasseWidgetProvider()
  {
    // The cast means a label whose parent window is not a WDFenetreWidget fails with
    // ClassCastException.
    return ( (WDFenetreWidget)fenetreMere ).getClasseWidgetProvider();
  }

  @Override
  public RemoteViews getRemoteViews()
  {
    // The label has no RemoteViews of its own, so every draw call depends on the parent window
    // having been opened.
    return ( (WDFenetreWidget)fenetreMere ).getRemoteViews();
  }

  @Override
  public String getTexteAffiche()
  {
    // Returns the stored text rather than reading anything back from the RemoteViews.
    return texteLibelle;
  }

  @Override
  public void setLibelle( String libelle )
  {
    // The parent setter runs first so texteLibelle holds the new text before it is written to the
    // RemoteViews; nothing here refreshes the widget.
    super.setLibelle( libelle );
    getRemoteViews().setTextViewText( getViewId(), texteLibelle );
  }

  /**
   * Alignment and ellipsis are refused both as setters and as getters below.
   */
  @Override
  public void setCadrageHorizontal( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CADRAGEHORIZONTAL, this );
  }

  @Override
  public void setCadrageVertical( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CADRAGEVERTICAL, this );
  }

  @Override
  public void setEllipse( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ELLIPSE, this );
  }

  @Override
  public void setEtat( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETAT, this );
  }

  @Override
  public WDEntier4 getEtatInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETATINITIAL, this );
    return null;
  }

  @Override
  public WDEntier4 getCadrageHorizontal()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CADRAGEHORIZONTAL, this );
    return null;
  }

  @Override
  public WDEntier4 getCadrageVertical()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_CADRAGEVERTICAL, this );
    return null;
  }

  @Override
  public WDEntier4 getEllipse()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ELLIPSE, this );
    return null;
  }

  @Override
  public void setEtatInitial( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_ETATINITIAL, this );
  }

  @Override
  public int getViewId()
  {
    // Always 0, so text, color and font calls all target view id 0 of the parent's RemoteViews.
    return 0;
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
  public void setLargeurMin( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMIN, this );
  }

  @Override
  public void setLargeurMax( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURMAX, this );
  }

  @Override
  public void setHauteurMin( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMIN, this );
  }

  @Override
  public void setHauteurMax( int valeur )
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURMAX, this );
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
  public WDEntier4 getHauteurInitiale()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_HAUTEURINITIALE, this );
    return null;
  }

  @Override
  public WDEntier4 getLargeurInitiale()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_LARGEURINITIALE, this );
    return null;
  }

  @Override
  public WDEntier4 getXInitial()
  {
    WidgetHelper.reportInvalidProperty( EWDPropriete.PROP_XINITIAL, this );
    return null;
  }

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

  /**
   * Decodes in place by XORing each character with a key picked by index modulo 5 (43, 12, 95, 89,
   * then 1 for the fifth position), and returns the interned String.
   */
  private static String decodeLabelConstant( char[] paramArrayOfChar )
  {
    int i = 0;
    for( int j = paramArrayOfChar.length; j > i; i++ )
    {
      int k = paramArrayOfChar[ i ];
      int m = i % 5;
      // 1 stays only for index modulo 5 equal to 4; the other four cases replace it.
      int n = 1;
      switch( m )
      {
        case 0 :
          n = 43;
          break;
        case 1 :
          n = 12;
          break;
        case 2 :
          n = 95;
          break;
        case 3 :
          n = 89;
          break;
      }
      paramArrayOfChar[ i ] = (char)( k ^ n );
    }
    return new String( paramArrayOfChar ).intern();
  }

  /**
   * A one-character input is XORed with 0x59 first; any other length is returned as its plain char
   * array.
   */
  private static char[] toLabelDecodeChars( String paramString )
  {
    char[] arrayOfChar = paramString.toCharArray();
    if( arrayOfChar.length == 1 )
    {
      arrayOfChar[ 0 ] = (char)( arrayOfChar[ 0 ] ^ 0x59 );
    }
    return arrayOfChar;
  }
}
