/*
 * Turns a string result from the web view into a WDHTMLDocument and passes it to the stored
 * WDCallback as its only argument. An empty result gives a new empty document. Otherwise the text
 * is loaded through WDHTMLDocument.load, and if that throws a WDJNIException or FileError, the
 * error is logged and an empty document is used instead, so the callback still runs.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.html.WDHTMLDocument;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class DocumentLoadCallback extends HtmlCallback
{
   final WDChampEditeurHTML editor;
   final WDCallback callback;

   @Override
   public void onError(String errorMsg)
   {

   }

   /**
    * Log text built once at class load by running prepare and then decode.
    */
   private static final String errorMessage = decode(prepare(""));  //$NON-NLS-1$

   @Override
   public void onResult(String value)
   {
      WDHTMLDocument document;
      if(StringUtils.isEmpty(value))
      {
         document = new WDHTMLDocument();
      }
      else
      {
         try
         {
            document=new WDHTMLDocument(WDHTMLDocument.load(value, 1));
         }
         catch(WDJNIException|FileError jniExc)
         {
            AssertChecks.logError(errorMessage, jniExc);
            document=new WDHTMLDocument();
         }
      }
      callback.execute(new WDObjet[] {document});
   }

   DocumentLoadCallback(WDChampEditeurHTML editor, WDWebView webView, WDCallback callback)
   {
      super(webView);
      this.editor=editor;
      this.callback=callback;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
    * string; the input array is overwritten.
    */
   private static String decode(char[] chars)
   {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char c = chars[index];
         int key;
         switch (index % 5)
         {
         case 0:
            key = 15;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 15;
            break;
         case 3:
            key = 79;
            break;
         default:
            key = 47;
         }
         chars[index] = ((char)(key ^ c));
      }
      return new String(chars).intern();
   }

   /**
    * Only a one-character input has its char XORed with a fixed value; input of any other length
    * is returned unchanged.
    */
   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x2F);
      }
      return chars;
   }
}
