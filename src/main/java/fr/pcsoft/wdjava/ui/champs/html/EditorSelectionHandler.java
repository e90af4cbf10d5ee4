/*
 * Handles the web view's reply about the selection. A non-empty string is parsed into a
 * WDEdtHTMLSelection and passed to the editor through appelPCode with code 288. Errors raise an
 * assertion failure with a fixed message and ignore the received text.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class EditorSelectionHandler extends HtmlCallback
{
   final WDChampEditeurHTML editor;

   @Override
   public void onError(String errorMsg)
   {
      AssertChecks.assertFail(messages[0]);
   }

   /**
    * Built once at class load: index 0 is the error message, and index 1 is the message for an
    * empty result.
    */
   private static final String[] messages = {
         decode(prepare("")), //$NON-NLS-1$
         decode(prepare("")) //$NON-NLS-1$
   };

   @Override
   public void onResult(String value)
   {
      // The assertion only reports an empty value, and the explicit check that follows still keeps
      // it away from parse.
      AssertChecks.assertNotEmptyString(value, messages[1]);
      if(!StringUtils.isEmpty(value))
      {
         WDEdtHTMLSelection selection=WDEdtHTMLSelection.parse(value);
         editor.appelPCode(288, selection);
      }
   }

   EditorSelectionHandler(WDChampEditeurHTML editor, WDWebView webView)
   {
      super(webView);
      this.editor=editor;
   }

   /**
    * Uses the same in-place XOR as the other callbacks, with its own cycle of five keys.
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
            key = 95;
            break;
         case 1:
            key = 77;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 42;
            break;
         default:
            key = 85;
         }
         chars[index] = ((char)(key ^ c));
      }
      return new String(chars).intern();
   }

   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x55);
      }
      return chars;
   }
}
