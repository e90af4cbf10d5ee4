/*
 * Implements a button field for a widget window by writing its state into the parent window's
 * RemoteViews rather than into a live View. Label text, text color and click handling all go
 * through getRemoteViews() and getViewId(). getRemoteViews() is resolved by casting the parent
 * window to WDFenetreWidget, so fenetreMere must be a WDFenetreWidget before any of these methods
 * is called. Value, initial value and label writes all end in setLibelle, which keeps the raw text
 * in a field and sends the displayed text to the remote view. Layout, position, font style, image,
 * state and menu properties are not applied here. Their accessors report an invalid property
 * through WidgetHelper, and the getters among them return null.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.app.PendingIntent;
import android.view.View;
import android.widget.RemoteViews;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.bouton.BoutonConfig;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.widget.WidgetHelper;

public class WDBoutonWidget extends ChampHost implements BoutonConfig,
                                                         IWDChampWidget
{

   /**
    * Raw label text as last set, stored before any transformation. getLibelle and getValeur read
    * it back. It is set to null by release.
    */
   private String libelle = "";
   /**
    * Initial value as given. setValeurInitiale also copies it into the label, so both fields hold
    * the same text right after that call.
    */
   private String valeurInitiale = "";

   @Override
   public void setValeurInitiale(WDObjet p_valeur)
   {
      // Converts the framework value to a string and delegates to the String overload, so the
      // label shown in the remote view is updated too.
      setValeurInitiale(p_valeur.getString());
   }
   @Override
   public WDObjet getValeurInitiale()
   {
      return new WDChaine(valeurInitiale);
   }
   @Override
   public void setValeur(WDObjet p_valeur)
   {
      setValeur(p_valeur.getString());
   }
   @Override
   public WDObjet getValeur()
   {
      // A button's value is its label: this returns a new WDChaine around the stored raw text, not
      // the transformed text that is displayed.
      return getLibelle();
   }

   @Override
   public boolean isBouton()
   {
      return true;
   }
   @Override
   public void release()
   {
      // Both fields hold null after this, so label and value reads must not happen after release.
      super.release();
      libelle = null;
      valeurInitiale = null;
   }
   @Override
   public void setLibelle(String p_libelle)
   {
      // The field is stored before the transformation, so reads return what the caller passed
      // while the remote view receives the transformed text.
      libelle = p_libelle;
      // avecTransformationLibelle is inherited. When it is set, StringUtils.transformerLibelle
      // fills a buffer with the displayed form, which then replaces the local parameter only.
      if (avecTransformationLibelle)
      {
         StringBuffer sb = new StringBuffer();
         StringUtils.transformerLibelle(p_libelle, sb);
         p_libelle = sb.toString();
      }
      // Only the RemoteViews description is changed here, on the view identified by getViewId().
      getRemoteViews().setTextViewText(getViewId(), p_libelle);
   }
   @Override
   public void setValeurInitiale(String p_valeurInitiale)
   {
      // The order matters: the field is assigned first, then setLibelle runs, so the initial value
      // also becomes the current label and the displayed text.
      valeurInitiale = p_valeurInitiale;
      setLibelle(valeurInitiale);
   }

   @Override
   protected void setPresenceLibelle(boolean p_b)
   {
      super.setPresenceLibelle(p_b);
      // Hiding the label blanks the text in the remote view but leaves libelle untouched, so
      // getLibelle still returns the previous text. Passing true does not rewrite the text here.
      if (!p_b) getRemoteViews().setTextViewText(getViewId(), "");
   }
   @Override
   protected void appliquerCouleur(int p_couleur)
   {
      // Calls, by name, an int setter on the remote view with the color converted by ColorUtils2.
      // The setter name is the first entry of CHAINES.
      getRemoteViews().setInt(getViewId(), CHAINES[0], ColorUtils2.toDisplayColor(p_couleur));
   }
   @Override
   protected void appliquerTransparent()
   {
      // Uses the same setter with 0, which as an ARGB color int is fully transparent.
      getRemoteViews().setInt(getViewId(), CHAINES[0], 0);
   }
   @Override
   protected void applyState(int iEtat)
   {
      // on ne fait rien dans ce cas là
   }

   @Override
   public View getCompPrincipal()
   {
      // No real View backs a remote control, so this method and getCompConteneur both return the
      // shared WidgetHelper.measureView.
      return WidgetHelper.measureView;
   }
   @Override
   public View getCompConteneur()
   {
      return WidgetHelper.measureView;
   }
   
   @Override
   public RemoteViews getRemoteViews()
   {
      // The parent window is cast on every call; a parent that is not a WDFenetreWidget throws
      // ClassCastException.
      return ((WDFenetreWidget) fenetreMere).getRemoteViews();
   }
   @Override
   public void activerEcouteurClic()
   {
      // The pending intent is built from this control's full name (getFullName(false)) and the
      // provider class of the parent window, then attached to the control's view id.
      PendingIntent intentClick = WidgetHelper.createActionPendingIntent(getFullName(false), getClasseWidgetProvider());
      getRemoteViews().setOnClickPendingIntent(getViewId(), intentClick);
   }
   
   @Override
   public Class getClasseWidgetProvider()
   {
      // The provider class is taken from the parent window on each call, with the same cast
      // requirement as getRemoteViews.
      return ((WDFenetreWidget) fenetreMere).getClasseWidgetProvider();
   }

 /**
  * Two strings built once when the class loads. Index 0 is the setter name used by
  * appliquerCouleur and appliquerTransparent. Index 1 is the message passed to LocalizedMessages
  * in getNomType.
  */
 private static final String[] CHAINES = {decoder(preparer("")), decoder(preparer(""))};

 /**
  * Changes the given array in place and returns a String built from it. Each char is XORed with
  * one of five keys, chosen by its index modulo 5.
  */
 private static String decoder(char[] charArray)
 {
   int length = charArray.length;
   for(int i=0;length>i;i++)
   {
     char c = charArray[i];

     // Indexes 0, 5, 10 and so on use the first key, indexes 1, 6 and so on the second, and so on.
     // Any index with i%5 == 4 takes the default branch.
     switch(i%5)
     {
     case 0:
         charArray[i] = (char)(c^0x1a);
         break;
     case 1:
         charArray[i] = (char)(c^0x26);
         break;
     case 2:
         charArray[i] = (char)(c^0x47);
         break;
     case 3:
         charArray[i] = (char)(c^0x1f);
         break;
     default:
         charArray[i] = (char)(c^0x6a);// 106
         break;
     }
   }
   // intern() returns the canonical pooled instance, so equal results share one String object.
   return new String(charArray).intern();
 }
 /**
  * Turns the string into a char array. A one-character input also has that char XORed with the key
  * of decoder's default branch; longer inputs are returned unchanged.
  */
 private static char[] preparer(String s)
 {
   char[] chars=s.toCharArray();
   if(chars.length==1)
   {
     chars[0]^=0x6a;// 106
   }
   return chars;
 }
 
   @Override
   public boolean isOnOff()
   {
      // Not a two-state button, so on/off handling does not apply.
      return false;
   }
   @Override
   public boolean isChampFocusable()
   {
      return true;
   }

   @Override
   public WDEntier4 getPoliceTaille() {
       // This is the pattern for every unsupported property: report the property id and this
       // control to WidgetHelper, then return null from getters. Callers of these getters must
       // handle null.
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICETAILLE, this);
       return null;
   }
   @Override
   public void setPoliceTaille(int p_nTaille) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICETAILLE, this);
   }
   @Override
   public void setDelai(int p_iDelai) {}
   @Override
   public WDChaine getImage() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGE, this);
       return null;
   }
   @Override
   public void setPoliceBarree(boolean p_bValeur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEBARREE, this);
   }
   @Override
   public void setLargeur(int p_nLargeur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEUR, this);
   }
   @Override
   public WDEntier4 getLargeurMin() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURMIN, this);
       return null;
   }
   @Override
   public int getViewId() {
       // Returns 0 in every case, and every RemoteViews call in this class (text, color, click,
       // font) targets this id.
       return 0;
   }
   @Override
   public WDEntier4 getLargeurMax() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURMAX, this);
       return null;
   }
   @Override
   public WDEntier4 getHauteurInitiale() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURINITIALE, this);
       return null;
   }
   @Override
   public WDBooleen getPoliceSoulignee() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICESOULIGNEE, this);
       return null;
   }
   @Override
   public WDEntier4 getEtat() {
       // State is unsupported even though applyState is overridden; that override does nothing.
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_ETAT, this);
       return null;
   }
   @Override
   public WDEntier4 getEtatInitial() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_ETATINITIAL, this);
       return null;
   }
   @Override
   public WDChaine getImageFond() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEFOND, this);
       return null;
   }
   @Override
   public void setHauteurMin(int p_nHauteurMin) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURMIN, this);
   }
   @Override
   public void setEtat(int p_iEtat) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_ETAT, this);
   }
   @Override
   public WDEntier4 getHauteurMax() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURMAX, this);
       return null;
   }
   @Override
   public WDBooleen getPoliceGras() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEGRAS, this);
       return null;
   }
   @Override
   public void setPoliceNom(String p_sNom) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICENOM, this);
   }
   @Override
   public void setHauteurInitiale(int p_nHauteurInitiale) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURINITIALE, this);
   }
   @Override
   public void setX(int p_nX) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_X, this);
   }
   @Override
   public WDEntier4 getHauteur() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEUR, this);
       return null;
   }
   @Override
   public WDEntier4 getImageEtat() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEETAT, this);
       return null;
   }
   @Override
   public void setMenuContextuel(WDObjet p_menuContextuel) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_MENUCONTEXTUEL, this);
   }
   @Override
   public WDChaine getLibelle() {
       // Wraps the raw stored label, so any transformation applied for display is not visible
       // here.
       return new WDChaine(libelle);
   }
   @Override
   public void setYInitial(int p_nYInitial) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_YINITIAL, this);
   }
   @Override
   public void setImageEtat(int p_iImageEtat) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEETAT, this);
   }
   @Override
   public void setPoliceGras(boolean p_bValeur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEGRAS, this);
   }
   @Override
   public WDEntier4 getX() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_X, this);
       return null;
   }
   @Override
   public WDChaine getClicDroit() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_CLICDROIT, this);
       return null;
   }
   @Override
   public void setEtatInitial(int p_iEtatInitial) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_ETATINITIAL, this);
   }
   @Override
   public WDBooleen getPoliceItalique() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEITALIQUE, this);
       return null;
   }
   @Override
   public void setPoliceItalique(boolean p_bValeur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEITALIQUE, this);
   }
   @Override
   public void setLargeurMax(int p_nLargeurMax) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURMAX, this);
   }
   @Override
   public void setLargeurInitiale(int p_nLargeurInitiale) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURINITIALE, this);
   }
   @Override
   public WDEntier4 getYInitial() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_YINITIAL, this);
       return null;
   }
   @Override
   public WDChaine getPoliceNom() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICENOM, this);
       return null;
   }
   @Override
   public WDEntier4 getLargeur() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEUR, this);
       return null;
   }
   @Override
   public void setHauteur(int p_nHauteur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEUR, this);
   }
   @Override
   public WDEntier4 getXInitial() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_XINITIAL, this);
       return null;
   }
   @Override
   public void setY(int p_nY) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_Y, this);
   }
   @Override
   public void setLargeurMin(int p_nLargeurMin) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURMIN, this);
   }
   @Override
   public void setHauteurMax(int p_nHauteurMax) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURMAX, this);
   }
   @Override
   public String getNomType() {
       // The type name is a localized message built from CHAINES[1] with no arguments.
       return LocalizedMessages.formatMessage(CHAINES[1], new String[]
                                                           {});
   }
   @Override
   public void setXInitial(int p_nXInitial) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_XINITIAL, this);
   }
   @Override
   public void setImage(String p_sImage) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGE, this);
   }
   @Override
   public WDEntier4 getImageFondEtat() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEFONDETAT, this);
       return null;
   }
   @Override
   public void setImageFond(String p_sImageFond) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEFOND, this);
   }
   @Override
   public void setImageFondEtat(int p_iImageFondEtat) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_IMAGEFONDETAT, this);
   }
   @Override
   public void setClicDroit(String p_sScriptClicDroit) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_CLICDROIT, this);
   }
   @Override
   public WDChaine getMenuContextuel() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_MENUCONTEXTUEL, this);
       return null;
   }
   /**
    * The label color goes through the inherited setCouleur and the font is applied directly to
    * this control's view in the remote view. The two alignment arguments are not used.
    */
   protected void setStyleLibelleRepos(int p_iCouleurLibelle, StaticFont fontLibelle, int p_iAlignH, int p_iAlignV) {
       setCouleur(p_iCouleurLibelle);
       fontLibelle.applyToRemoteViews(getRemoteViews(), getViewId());
   }
   @Override
   public WDBooleen getPoliceBarree() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICEBARREE, this);
       return null;
   }
   @Override
   public WDEntier4 getHauteurMin() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_HAUTEURMIN, this);
       return null;
   }
   @Override
   public WDEntier4 getLargeurInitiale() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_LARGEURINITIALE, this);
       return null;
   }
   @Override
   public void setPoliceSoulignee(boolean p_bValeur) {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_POLICESOULIGNEE, this);
   }
   @Override
   public WDEntier4 getY() {
       WidgetHelper.reportInvalidProperty(EWDPropriete.PROP_Y, this);
       return null;
   }
   @Override
   public void setValeur(String p_valeur) {
       // Setting the value replaces the displayed label but leaves valeurInitiale unchanged,
       // unlike setValeurInitiale, which updates both.
       setLibelle(p_valeur);
   }

}
