/*
 * Deletes the editor's working directory path once the launcher callback finishes. The path is
 * read from the editor at construction, so later changes to editor.workingDirectoryPath do not
 * change which path is deleted.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;

class TempFileCleaner extends LanceurCallbackAdapter
{
   final WDChampEditeurHTML editor;

   private final String tempPath;

   @Override
   public void onFinish()
   {
      // Runs the base finish handling before the deletion, so that handling happens even if the
      // deletion fails.
      super.onFinish();
      if(!StringUtils.isEmpty(tempPath))
      {
         try
         {
            FileUtils.deleteFile(tempPath,9);
         }
         catch(FileError e)
         {
            // A FileError is logged rather than thrown, so onFinish returns normally.
            AssertChecks.logError(errorMessage, e);
         }
      }
   }

   private static final String errorMessage=decode(prepare("")); //$NON-NLS-1$

   TempFileCleaner(WDChampEditeurHTML editor)
   {
      super();
      this.editor=editor;
      this.tempPath=editor.workingDirectoryPath;
   }

   private static String decode(char[] chars)
   {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char c = chars[index];
         int key;
         switch (index % 5)
         {
         case 0:
            key = 98;
            break;
         case 1:
            key = 124;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 121;
         }
         chars[index] = ((char)(key ^ c));
      }
      return new String(chars).intern();
   }

   /**
    * A one-character input gets a single XOR; any other input passes to decode unchanged.
    */
   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x79);
      }
      return chars;
   }
}
