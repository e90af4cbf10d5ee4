/*
 * Click handler for the report list. When the tapped row is an ImageItem, it starts an activity
 * with an intent whose action and MIME type come from STRINGS, pointing at the image file's URI.
 * Taps on any other item are ignored.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.File;

class ReportItemClickListener
    implements AdapterView.OnItemClickListener
{
   private final static String[] STRINGS = {decrypt(toChars("")),decrypt(toChars("")),};

   final WDErrorReportActivity activity;
   final ReportListAdapter adapter;

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // position indexes the adapter rows directly.
      ReportItem item= adapter.getItem(position);
      if(item instanceof ImageItem) {
         Intent intent= new Intent(STRINGS[0]);
         intent.setDataAndType(WDAppUtils.getFileUri(new File(((ImageItem)item).path)),STRINGS[1]);
         // Read permission lets the receiving app open the file URI.
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         // The activity field supplies the context for starting the intent.
         ActivityContext.startActivity(intent, activity);
      }
   }

   ReportItemClickListener(WDErrorReportActivity activityPere, ReportListAdapter pAdapter)
   {
      activity= activityPere;
      adapter= pAdapter;
   }

   /**
    * Each character is XORed with a key picked by its index mod 5, then the result is interned.
    */
   private static String decrypt(char[] it){
      int length = it.length;
      int i = 0;
      while (length > i)
      {
         char c = it[i];
         char c_ = ((char) (i % 5));
         it[i] = (char) (c ^ (c_ == 0 ? 'h' : (c_ == 1 ? 'e' : (c_ == 2 ? 2 : (c_ == 3 ? '9' : 28)))));
         i++;
      }
      return new String(it).intern();
   }

   private static char[] toChars(String s){
      char[] data= s.toCharArray();
      if(data.length==1)data[0]^='\u001c';
      return data;
   }
}
