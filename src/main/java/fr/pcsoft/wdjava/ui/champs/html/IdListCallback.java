/*
 * Splits a string result from the web view into ids and runs the stored WDCallback once per id,
 * each time with one int wrapped with forceAsync. An empty result runs it zero times. Errors
 * become an assertion failure whose text is a fixed prefix followed by the received message.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class IdListCallback extends HtmlCallback
{
   /**
    * Computed once at class load and placed before every error message.
    */
   private static final String logPrefix=decode(prepare(""));
   final WDChampEditeurHTML editor;
   final WDCallback callback;

   IdListCallback(WDChampEditeurHTML editor, WDWebView webView, WDCallback callback)
   {
      super(webView);
      this.editor=editor;
      this.callback=callback;
   }

   @Override
   public void onError(String errorMsg)
   {
      AssertChecks.assertFail(logPrefix+errorMsg);
   }

   @Override
   public void onResult(String value)
   {
      if(!StringUtils.isEmpty(value))
      {
         String[] ids=StringUtils.split(value);
         int nIndex;
         // The callback can fire several times for one result: with two ids where the second is
         // negative, it receives the converted first value and then 0.
         for(String id:ids)
         {
            nIndex=ValueConverter.parseInt(id);
            // negative ids are reported as 0
            nIndex=nIndex>=0?ValueConverter.incrementIfNonNegative(nIndex):0;
            callback.execute(new WDObjet[] {WDCallback.forceAsync(nIndex)});
         }
      }
   }

   /**
    * XORs the chars in place with a cycle of five keys, chosen by each position modulo 5.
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
            key = 114;
            break;
         case 1:
            key = 115;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 95;
         }
         chars[index] = ((char)(key ^ c));
      }
      return new String(chars).intern();
   }

   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x5F);
      }
      return chars;
   }
}
