package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.MenuItem;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetAvecErreur;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityListener2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.RuptureCellView;

class NfcActivityListener implements ActivityListener2, RuptureCellView
{
  private NfcAdapter adapter;
  private boolean dispatchEnabled = false;
  private WDCallback callback;
  private WDFenetre fenetre;

  private final static String[]	STRINGS	= new String[]{
      decrypt(toXorChars("")), 
      decrypt(toXorChars("")),
      decrypt(toXorChars("")),
      decrypt(toXorChars(""))
      };

  NfcActivityListener(WDFenetre fenetre)
  {
    super();
    this.fenetre = fenetre;
  }

  @Override
  public void onCreate(Activity a, Bundle b)
  {
    // Non implémenté.
  }

  @Override
  public void onStart(Activity a)
  {
    // Non implémenté.
  }

  @Override
  public void onFinish(Activity a)
  {
    // On arrete l'écoute.
    stopDispatch();
  }

  @Override
  public void onDestroy(Activity a)
  {
    // Non implémenté.
  }

  @Override
  public void onResume(Activity a)
  {
    if(!dispatchEnabled)
    {
      adapter.enableForegroundDispatch(a,PendingIntent.getActivity(a,0,new Intent(a,a.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),0),
          new IntentFilter[]{new IntentFilter(STRINGS[0])},null);
      dispatchEnabled = true;
    }
  }

  @Override
  public void onPause(Activity a)
  {
    if(dispatchEnabled)
    {
      adapter.disableForegroundDispatch(a);
      dispatchEnabled = false;
    }
  }

  @Override
  public void onStop(Activity a)
  {
    // Non implémenté.
  }

  @Override
  public boolean onBackPressed()
  {
    return false;
  }

  @Override
  public void onNewIntent(Activity a, Intent intent)
  {
    String action;
    if(intent != null && (action = intent.getAction()) != null && (action.equals(STRINGS[2]) || action.equals(STRINGS[3]) ||action.equals(STRINGS[0])))
    {
      // On récupère la partie tag.
      Tag tag = intent.getParcelableExtra(STRINGS[1]);

      // On lance le traitement du tag sous la forme d'une tache asynchrone.
      new TagLoadTask(this).execute(tag);
    }
  }

  @Override
  public void onConfigurationChanged(Activity a, Configuration n)
  {
    // Non implémenté.
  }

  @Override
  public void onLowMemory(Activity a)
  {
    // Non implémenté.
  }

  @Override
  public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data)
  {
    // Non implémenté.
  }

  @Override
  public void onSaveInstanceState(Activity a, Bundle out)
  {
    // Non implémenté.
  }

  @Override
  public void onSelectOption(Activity a, MenuItem item)
  {
    // Non implémenté.
  }

  @Override
  public void onRelease(InternalWindow fi)
  {
    stopDispatch();
    fi.removeListener(this);
  }

  @Override
  public void onFinInit(InternalWindow fi)
  {
    // Non implémenté.
  }

  @Override
  public void onLoad(InternalWindow fi)
  {
    // Non implémenté.
  }

  public final void startDispatch(CallbackSource source)
  {
    callback = WDCallback.forceAsync(source,-1);
    try
    {
      WDNFCManager.checkNfcReady();

      // On récupère l'adapter NFC.
      adapter = WDNFCManager.getAdapter();

      // Et on active l'écoute NFC.
      try
      {
        Activity activity = fenetre.getActivite();
        if(!dispatchEnabled)
        {
          adapter.enableForegroundDispatch(activity,PendingIntent.getActivity(activity,0,new Intent(activity,activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),0),
              new IntentFilter[]{new IntentFilter(STRINGS[0])},null);
          dispatchEnabled = true;
        }
      }
      catch(IllegalStateException e)
      {
        // Une IllegalStateException n'empêche pas l'enregistrement de l'écouteur.
      }
      fenetre.ajouterEcouteurActivite(NfcActivityListener.this);
      
      // Si présence d'une fenêtre interne sous jacente alors on enregistre auprés d'elle un listener.
      UIElement element = WDAppelContexte.getContexte().getUIElement();
      if(element!=null)
      {
        InternalWindow fi = element.checkType(InternalWindow.class);
        if(fi!=null)
        {
          fi.addListener(NfcActivityListener.this);
        }
      }
    }
    catch(NfcException e)
    {
      // On signale l'erreur rencontrée.
      handleError(e);
    }
  }

  /**
   * On désactive l'écoute des nouveaux tag.
   */
  private void stopDispatch()
  {
    if(adapter!=null)
    {
      if(dispatchEnabled)
      {
        adapter.disableForegroundDispatch(fenetre.getActivite());
        dispatchEnabled = false;
      }
      // On enlève l'écouteur de cette activité.
      fenetre.supprimerEcouteurActivite(NfcActivityListener.this);
    }
  }

  /**
   * On signale l'arrivée d'un nouveau tag.
   * 
   * @param nfcTag tag à indiquer.
   */
  void handleTag(WDNFCManager.TagNFC nfcTag)
  {
    WDNFCTag wdTag = new WDNFCTag(nfcTag);
    wdTag.setReadOnly(true);
    invokeCallback(wdTag,1);
  }

  private void invokeCallback(WDObjet newTag, int resultcode)
  {
    // Un résultat vrai de la callback arrête l'écoute des tag NFC.
    WDObjet result = callback.execute(new WDObjet[]{newTag, WDCallback.toWDObjet(resultcode)});
    if( result!=null)
    {
      if(!(result instanceof WDVoid) && result.getBoolean())
      {
        stopDispatch();
      }
    }
  }

  /**
   * Signale une erreur NFC à l'appelant.
   * 
   * @param e exception à indiquer suite à l'erreur.
   */
  void handleError(NfcException e)
  {
    WDErreurManager.signalerErreur(WDAppelContexte.getContexte(),e);
    invokeCallback(new WDObjetAvecErreur(new WDNFCTag(),e),e.getCode());
  }

  private static String decrypt(char[] tableau)
  {
    int tableauLength = tableau.length;
    for(int t = 0; tableauLength > t; t++)
    {
      char current = tableau[t];
      // La clé xor dépend de la position du caractère.
      int xorValue;
      switch(t%5)
      {
        case 0:
          xorValue = 50;
          break;
        case 1:
          xorValue = 29;
          break;
        case 2:
          xorValue = 54;
          break;
        case 3:
          xorValue = 39;
          break;
        default:
          xorValue = 18;
          break;
      }
      tableau[t] = (char)(current ^ xorValue);
    }
    return new String(tableau).intern();
  }
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if( chars.length == 1)
    {
      // Chaine avec un caractère unique => on le code par rapport à une clé xor prédéfinie.
      chars[0] ^= 0x12;
    }
    return chars;
  }

}
