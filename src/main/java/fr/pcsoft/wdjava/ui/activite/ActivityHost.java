/*
 * The contract an activity implements so that ActivityDispatcher can drive it. The forward methods
 * pass each callback to the activity's own handling, and getActivity and getFenetre expose the
 * activity and its window. isClosing, isPendingStart and setStarted carry the state the dispatcher
 * uses for its decisions.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public interface ActivityHost {

   void prepareStart();

   void forwardNewIntent(Intent i);

   void finishCleanup();

   void prepareStop();

   void forwardSaveState(Bundle outState);

   AppCompatActivity getActivity();

   void forwardStop();

   void notifyResume();

   boolean forwardOptionsItemSelected(MenuItem item);

   void setStarted(boolean started);

   void forwardDestroy();

   void releaseResources();

   void forwardPause();

   boolean forwardPrepareOptionsMenu(Menu menu);

   void forwardCreate(Bundle savedInstanceState);

   WDFenetre getFenetre();

   boolean forwardKeyDown(int keyCode, KeyEvent event);

   void forwardConfigurationChanged(Configuration configuration);

   void forwardLowMemory();

   /**
    * When it returns true, ActivityDispatcher.onDestroy does not close the window itself.
    */
   boolean isClosing();

   boolean forwardCreateOptionsMenu(Menu menu);

   void forwardActivityResult(int requestCode, int resultCode, Intent data);

   /**
    * When it returns true, onStart clears the started flag instead of posting post-start work.
    */
   boolean isPendingStart();

}
