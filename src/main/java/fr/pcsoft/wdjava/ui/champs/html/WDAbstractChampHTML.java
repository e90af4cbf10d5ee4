/*
 * Embeds a subclass-created web view in the field's container and turns its events into numbered
 * field handlers. The constructor builds the view through creerWebView, registers this object as
 * its listener and adds it to the container. Link clicks, resource requests, page changes and load
 * completion go through appelPCode, which reaches executerTraitement and the overridable trt*
 * hooks. Handler results are read with a null-or-void default. Display option bit 7 enables sizing
 * the field to its content. release hides the view, schedules its destruction after a delay, and
 * disposes the three lazily created callbacks.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.LoadingState;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public abstract class WDAbstractChampHTML<T extends WDWebView> extends LoadingState implements WebEvent {

   /**
    * Each script string is built at class load by passing its literal through chaineVersChars and
    * then dechiffrerChars. This one runs on devices older than Marshmallow once a page has loaded.
    */
   private static final String jsVisualStateScript = dechiffrerChars(chaineVersChars(""));
   private static final String jsHelperScript = dechiffrerChars(chaineVersChars(""));

   /**
    * Index 0 is reported when code writes the read-only working directory property, and index 1
    * when content sizing is enabled but JavaScript is off.
    */
   private static final String[] messagesErreur = {     dechiffrerChars(chaineVersChars("")),
                                                        dechiffrerChars(chaineVersChars("")) };
   /**
    * The three callbacks are created on the first matching set call, then disposed and nulled in
    * release.
    */
   private WDCallback callbackClicLienHTML = null;
   private WDCallback callbackChargementRessourceHTML = null;
   private WDCallback callbackChangementPageHTML = null;
   protected T webView;
   /**
    * This value is compared with each requested URL in onRequestResourceLoading and gates the
    * end-of-load handler. release sets it to null.
    */
   protected String urlCourante = "";
   /**
    * The counter is incremented before each visual state request, so each load gets a new tag: the
    * first gets 1, the next gets 2.
    */
   private long compteurEtatVisuel = 0;



   public WDAbstractChampHTML() {
      super();
      // creerWebView runs inside the superclass constructor, before a subclass's own field
      // initializers, so implementations cannot rely on those fields.
      webView=creerWebView();
      webView.setListener(this);
      ((ViewGroup)getCompConteneur()).addView(webView);
   }

   @Override
   protected int measureContentWidth() {
      return ViewUtils.getWidthOrMeasured(webView);
   }

   @Override
   protected int measureContentHeight() {
      // With no document the result is 1. If the view reports a height of 0, the superclass
      // measure is used instead.
      int h=0;
      if(hasDocument()) {
         h=webView.getContentHeight();
         if(h==0) {
            h=super.measureContentHeight();
         }
      }
      return Math.max(1,h);
   }

   @Override
   protected boolean canScroll(int dx,int dy) {
      // Only when the superclass cannot scroll is the web view asked, along the dominant axis. For
      // dx=5 and dy=-3 the horizontal axis is checked. Equal nonzero deltas check the vertical
      // axis, and 0,0 gives false.
      if(!super.canScroll(dx,dy)) {
         if(Math.abs(dx)>Math.abs(dy)) {
            return ViewCompat.canScrollHorizontally(webView,dx);
         }
         if(dy!=0) {
            return ViewCompat.canScrollVertically(webView,dy);
         }
         return false;
      }
      return true;
   }

   @Override
   public View getScrollableView() {
      return webView;
   }

   @Override
   protected boolean isInterceptTouchEventForScroll() {
      // While the state is 0, touch events are always intercepted for scrolling.
      return super.isInterceptTouchEventForScroll() || _getEtat()==0;
   }

   public final T getWebView() {
      return webView;
   }

   @Override
   public void onTouchEvent(MotionEvent event) {
      onTouch(webView,event);
   }

   abstract T creerWebView();

   public abstract boolean hasDocument();

   @Override
   public boolean isChampFocusable() {
      return true;
   }

   protected abstract String getWorkingDirectoryPath();

   @Override
   public void terminerInitialisation() {
      super.terminerInitialisation();

      // Focus gained by the web view must not scroll the parent.
      setParentDoNotScrollOnFocusGained(true);

      activerEcouteurLongPress();
   }

   @Override
   public void onFocusChanged(boolean b) {

   }

   protected WDObjet trtClicLienHTML() {
      return null;
   }

   protected WDObjet trtChargementRessourceHTML() {
      return null;
   }

   protected WDObjet trtChangementPageHTML() {
      return null;
   }

   protected void trtFinChargementPageHTML() {

   }

   @Override
   public WDObjet getProp(EWDPropriete p_enumProprite) {
      // WorkingDirPropertyIndex maps each property ordinal to a local index. Index 1 is the
      // working directory, and every other property falls through to the superclass.
      switch(WorkingDirPropertyIndex.indexByProperty[p_enumProprite.ordinal()]) {
         case 1:
            return new WDChaine(getWorkingDirectoryPath());
         default:
            return super.getProp(p_enumProprite);
      }
   }

   @Override
   public void setProp(EWDPropriete p_enumProprite,WDObjet p_valeur) {
      switch(WorkingDirPropertyIndex.indexByProperty[p_enumProprite.ordinal()]) {
         case 1:
            // Propriete en lecture seule
            WDErreurManager.report(LocalizedMessages.getMessage(messagesErreur[0],p_enumProprite.getNom()));
            break;
         default:
            super.setProp(p_enumProprite,p_valeur);
      }
   }

   @Override
   public void onContentHeightChanged(int newHeight) {
      // The resize is posted to the UI thread instead of being done inside this callback.
      if(BitOps.isBitSet(optionsAffichage,7)) {
         UiThreadDispatcher.post(new SizeToContentTask(this));
      }
   }

   @Override
   public boolean onPageChanged(String urlFinale) {
      WDObjet oResult=appelPCode(290,WDCallback.toChaine(urlFinale));
      // Only an explicit non-void false vetoes the page change. A null or void result allows it.
      return oResult==null || oResult.isVoid() || oResult.getBoolean();
   }

   @Override
   public void onPageLoaded(WDWebView view,String url) {
      if(BitOps.isBitSet(optionsAffichage,7)) {
         if(!view.getSettings().getJavaScriptEnabled()) {
            WDErreurManager.report(LocalizedMessages.getMessage(messagesErreur[1],getName()));
            return;
         }
         // From Marshmallow on, a tagged visual state callback is used. Older versions run the
         // script with no result callback.
         if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
            final long tag=(++compteurEtatVisuel);
            view.postVisualStateCallback(tag,new VisualStateListener(this,tag,view));
         } else {
            view.executerJavascript(jsVisualStateScript,null);
         }
      }
      if(!StringUtils.isEmpty(url) && !StringUtils.isEmpty(urlCourante)) {
         // Pas de traitement de fin de chargement tant qu'aucune URL courante n'est definie
         appelPCode(267);
      }
   }

   @Override
   public void onExecProcedureWLFromJS(String pocedureWL,String... params) {
      // Calls coming from JavaScript after release are ignored.
      if(isReleased()) {
         return;
      }
      WDContexte contexte=WDAppelContexte.getContexte();
      // The context is left in finally, even if converting the parameters throws. The procedure
      // itself is queued asynchronously through forceAsync.
      contexte.enter(-1,this);
      try {
         WDChaine wdChaine[]=new WDChaine[params.length];
         for(int i=0;i<wdChaine.length;i++) {
            wdChaine[i]=WDCallback.toChaine(params[i]);
         }
         WDCallback.forceAsync(new WDChaine(pocedureWL),0,0,wdChaine);
      } finally {
         contexte.leave();
      }
   }

   @Override
   public boolean onRequestResourceLoading(final WDWebView view,final String urlFinale,final int nativeRequest) {
      if(urlFinale.equals(urlCourante)) {
         // Cas ou l'adresse pointe sur elle même
         return true;
      }
      // Loading is allowed by default. Handler 289 runs only when it is not empty.
      boolean result=true;
      if(!isTraitementVide(289)) {
         // runAndWait blocks the caller until the handler has run on the UI thread. An explicit
         // non-void false is the only result that blocks the resource.
         WDObjet w_vResultat=UiThreadDispatcher.runAndWait(new PCodeUrlCallable(this,urlFinale,nativeRequest));
         result=w_vResultat==null || w_vResultat.isVoid() || w_vResultat.getBoolean();
      }
      return result;
   }

   @Override
   public boolean onLinkClick(String lien) {
      WDObjet w_vResultat=appelPCode(266,new WDChaine(lien));
      // The convention here is the reverse of onPageChanged. It returns true only when the handler
      // returns an explicit non-void false, and null or void gives false.
      return w_vResultat!=null && !w_vResultat.isVoid() && !w_vResultat.getBoolean();
   }

   @Override
   public boolean onLongClick(View v) {
      if(!webView.isEnabled()) {
         // A disabled web view consumes the long click, so the superclass long-press handling does
         // not run.
         return true;
      }
      return super.onLongClick(v);
   }

   @Override
   public void appuiSurBoutonGauche() {
      super.appuiSurBoutonGauche();
      // A left press in state 0 gives focus to a focusable web view that lacks it.
      if(_getEtat()==0 && webView.isFocusable() && !webView.hasFocus()) {
         prendreFocus();
      }
   }

   protected void setCallbackPCodeClicLienHTML(String p_sFonctionCallback) {
      // Once the callback exists, later names passed here are ignored. Registration with the
      // current context's callback source is repeated on every call.
      if(callbackClicLienHTML==null) {
         callbackClicLienHTML=WDCallback.create(p_sFonctionCallback,-1);
      }
      WDAppelContexte.getContexte().getCallbackSource().register(callbackClicLienHTML);
   }

   protected void setCallbackPCodeChargementRessourceHTML(String p_sFonctionCallback) {
      if(callbackChargementRessourceHTML==null) {
         callbackChargementRessourceHTML=WDCallback.create(p_sFonctionCallback,-1);
      }
      WDAppelContexte.getContexte().getCallbackSource().register(callbackChargementRessourceHTML);
   }

   protected void setCallbackPCodeChangementPage(String p_sFonctionCallback) {
      if(callbackChangementPageHTML==null) {
         callbackChangementPageHTML=WDCallback.create(p_sFonctionCallback,-1);
      }
      WDAppelContexte.getContexte().getCallbackSource().register(callbackChangementPageHTML);
   }

   public void naviguer(int p_nTypeAction) {
      // Action 0 goes back, 1 goes forward, 5 stops loading and 3 reloads. Any other code does
      // nothing.
      switch(p_nTypeAction) {
         case 0:
            webView.goBack();
            break;
         case 1:
            webView.goForward();
            break;
         case 5:
            // EN cours de navigation
            webView.stopLoading();
            break;
         case 3:
            // Pages actuelle
            webView.reload();
            break;
         default:
            break;
      }
   }

   @Override
   protected WDObjet executerTraitement(int p_nNumTraitement) {
      switch(p_nNumTraitement) {
         case 266:
            // Clic sur un lien dans le document HTML
            return trtClicLienHTML();
         case 289:
            // Chargement d'une ressource : CSS, IMG, etc.
            return trtChargementRessourceHTML();
         case 290:
            // Changement de page
            return trtChangementPageHTML();
         case 267:
            // Fin chargement de la nouvelle page HTML
            trtFinChargementPageHTML();
            break;
         default:
            return super.executerTraitement(p_nNumTraitement);
      }
      return null;
   }

   @Override
   protected void appliquerTransparent() {

   }

   @Override
   protected void appliquerCouleur(int p_nCouleur) {

   }

   @Override
   public View getCompPrincipal() {
      return webView;
   }

   @Override
   public void release() {
      super.release();
      if(webView!=null) {
         // The view is hidden at once. The local copy keeps it reachable for WebViewDestroyer
         // after the field is cleared. The delay is the zoom controls timeout plus 1000 ms.
         webView.setVisibility(View.GONE);
         final T w_viewToDestroy=webView;
         // Destruction differee de la webview
         UiThreadDispatcher.getUiHandler().postDelayed(new WebViewDestroyer(this,w_viewToDestroy),ViewConfiguration.getZoomControlsTimeout()+1000L);
         webView=null;
      }

      // Nulling each callback after dispose lets a later set call create a fresh one.
      if(callbackClicLienHTML!=null) {
         callbackClicLienHTML.dispose();
         callbackClicLienHTML=null;
      }
      if(callbackChargementRessourceHTML!=null) {
         callbackChargementRessourceHTML.dispose();
         callbackChargementRessourceHTML=null;
      }
      if(callbackChangementPageHTML!=null) {
         callbackChangementPageHTML.dispose();
         callbackChangementPageHTML=null;
      }
      urlCourante=null;
   }

   private static char[] chaineVersChars(String s) {

      // Only a one-character input is changed, by XOR with a backslash. Strings of any other
      // length pass through untouched.
      final char[] chars=s.toCharArray();
      if(chars.length==1) {
         chars[0]^='\\';
      }
      return chars;
   }

   private static String dechiffrerChars(final char[] c) {

      // Each character is XORed in place with a key chosen by its index modulo 5. Index 0 uses 83,
      // and index 6 uses 125 because 6 % 5 = 1. The array passed in is modified, and the result is
      // interned.
      for(int i=0,ln=c.length;ln>i;i++) {
         final int rang=i%5;
         c[i]=(char)((c[i])^(rang==0 ? 83 : rang==1 ? 125 : rang==2 ? 66 : rang==3 ? 8 : 92));
      }
      return new String(c).intern();
   }
}
