/*
 * Receives a string result from the web view and forwards it to the stored WDCallback as its
 * single argument, wrapped with forceAsync. The content type given at construction picks the
 * wrapping: types 1 and 390 wrap the text as a UTF-8 WDChaineA, and any other type passes the raw
 * string.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

import java.nio.charset.StandardCharsets;

class ContentCallback extends HtmlCallback
{
   final WDChampEditeurHTML editor;
   final int nContentType;
   final WDCallback callback;

   ContentCallback(WDChampEditeurHTML editor, WDWebView webView, int nContentType, WDCallback callback)
   {
      super(webView);
      this.editor=editor;
      this.nContentType=nContentType;
      this.callback=callback;
   }

   @Override
   public void onError(String errorMsg)
   {

   }

   @Override
   public void onResult(String value)
   {
      WDObjet objet;
      switch(nContentType)
      {
      case 1:
         objet=WDCallback.forceAsync(new WDChaineA(value,StandardCharsets.UTF_8.name()));
         break;
      case 390:
         objet=WDCallback.forceAsync(new WDChaineA(value,StandardCharsets.UTF_8.name()));
         break;
      default:
         objet=WDCallback.forceAsync(value);
         break;
      }
      // The callback runs once per result, and onError does not pass errors on to it.
      callback.execute(new WDObjet[] {objet});
   }
}
