package fr.pcsoft.wdjava.notification.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.notification.WDNotification;
import fr.pcsoft.wdjava.notification.NotificationException;
import fr.pcsoft.wdjava.notification.NotificationHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

import java.util.Map;
import java.util.UUID;

public class WDNotifPushManager
{
  private static String decodeString( final char[] prepareChars )
  {
      for( int length = prepareChars.length, i = 0 ; length > i ; ++i )
      {
          final char c = prepareChars[i];
          final int n = i % 5;
          prepareChars[i] = (char)(c ^ ((n) != 0 ? (((1) == n) ? 90 : (((2) == n) ? 64 : (((3) == n) ? 16 : 84))) : 76));
      }
      return new String( prepareChars ).intern();
  }
  
  private static char[] prepareChars( final String s )
  {
      final char[ ] charArray = s.toCharArray();
      if( charArray.length == 1 )
      {
          charArray[0] ^= 0x54;
      }
      return charArray;
  }
  
  /**
   * Broadcast Receiver : capte les messages GCM.
   *
   */
  public static class GCMBroadcastReceiver
    extends BroadcastReceiver
  {
    private static final String serviceName = decodeString( prepareChars( "" ) );

    private static String decodeString( final char[] prepareChars )
    {
        for( int length = prepareChars.length, i = 0 ; length > i ; ++i )
        {
            final char c = prepareChars[i];
            final int n = i % 5;
            prepareChars[i] = (char)(c ^ ((n) != 0 ? (((1) == n) ? 123 : (((2) == n) ? 84 : (((3) == n) ? 23 : 7))) : 5));
        }
        return new String( prepareChars ).intern();
    }
    
    private static char[] prepareChars( final String s )
    {
        final char[ ] charArray = s.toCharArray();
        if( charArray.length == 1 )
        {
            charArray[0] ^= '\u0007';
        }
        return charArray;
    }
    
    
    @Override
    public final void onReceive(final Context pContext, final Intent pIntent)
    {
      synchronized(lock)
      {
        if(wakeLock == null)
        {
          final PowerManager lPm = (PowerManager)pContext.getSystemService(serviceName);
          if(lPm != null)
          {
            wakeLock = lPm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WDNotifPushManager.class.getName());          
          }
        }
      }

      if(!wakeLock.isHeld())
      {
        wakeLock.acquire();
      }
      // Le traitement sera éxécuté depuis un service
      pIntent.setClassName(pContext, GCMIntentService.class.getName());
      pContext.startService(pIntent);
      setResult(Activity.RESULT_OK, null, null);
    }
  }
  
  public static class GCMIntentService
    extends IntentService
  {
    private static final String[] intentKeys = { decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ) };
    private static int instanceCount = 0;
    private static BroadcastReceiver retryReceiver = null;

    private static String decodeString( final char[] prepareChars )
    {
        for( int length = prepareChars.length, i = 0 ; length > i ; ++i )
        {
            final char c = prepareChars[i];
            final int n = i % 5;
            prepareChars[i] = (char)(c ^ ((n) != 0 ? (((1) == n) ? 14 : (((2) == n) ? 63 : (((3) == n) ? 46 : 62))) : 22));
        }
        return new String( prepareChars ).intern();
    }
    
    private static char[] prepareChars( final String s )
    {
        final char[ ] charArray = s.toCharArray();
        if( charArray.length == 1 )
        {
            charArray[0] ^= '>';
        }
        return charArray;
    }
    
    public GCMIntentService()
    {
      // Nom de service propre à chaque instance
      super(intentKeys[6] + sessionId + "" + instanceCount++);
    }
    
    private final void handleRegistrationResult(final Context pContext, final Intent intent)
    {
      try
      {
        final String memSenderId = intent.getStringExtra(intentKeys[8]);
        if(!StringUtils.isEmpty(memSenderId))
        {
          saveAndNotify(memSenderId);
        }
        else if(!StringUtils.isEmpty(intent.getStringExtra(intentKeys[7])))
        {
          this.onRegistrationCleared();
        }
        else
        {
          final String lError = intent.getStringExtra(intentKeys[12]);
          // on commence par vérifier si la sauvegarde locale a un token
          final String lToken = loadSavedToken(pContext);
          final boolean lRegister = StringUtils.isEmpty(lToken);
          if(lError.equals(intentKeys[10]))
          {
            final int lDelay = getRetryDelay();
            final long retryTime = SystemClock.elapsedRealtime() + lDelay;
            //on relance une tentative à $lDelay milliseconds dans le futur.
            final Intent retryIntent = new Intent(lRegister ? intentKeys[1] : intentKeys[0]);
            retryIntent.putExtra(intentKeys[5], sessionId);
            final PendingIntent retryPendingIntent = PendingIntent.getBroadcast(pContext, 0, retryIntent, 0);
            final AlarmManager am = (AlarmManager) pContext.getSystemService(intentKeys[11]);
            if(am != null)
            {
              am.set(AlarmManager.ELAPSED_REALTIME, retryTime, retryPendingIntent);
            }
            // on enregistre un BroadcastReceiver pour être notifié du signal.
            if(retryReceiver == null)
            {
              retryReceiver = new GCMBroadcastReceiver();
              final IntentFilter lIntentFilter = new IntentFilter(retryIntent.getAction());
              final String ls = pContext.getPackageName();
              lIntentFilter.addCategory(ls);
              // on déclare la permission spécifique pour recevoir ce signal.
              final String permission = ls + intentKeys[9];
              pContext.registerReceiver(retryReceiver, lIntentFilter, permission, null);
            }
            saveRetryDelay(Math.min(lDelay * 2, 60 * 60 * 1000));
          }
          else
          {
            final String lErrorMessage = getErrorMessage(lError);
            if(lRegister)
            {
              notifyResult(lErrorMessage);
            }
            else
            {
              onRetryScheduled(lErrorMessage);
            }
          }
        }
      }
      finally
      {
        //Unregister the retry system if needed.
        if(((UNREGISTERING_FLAG & stateFlags) == 0) && ((REGISTERING_FLAG & stateFlags) == 0))
        {
          if(retryReceiver != null)
          {
            pContext.unregisterReceiver(retryReceiver);
            retryReceiver = null;
          }
        }
      }
    }
    
    private final void onRegistrationCleared()
    {
      // on raz les informations des tokens.
      saveToken(null);
      // on notifie que le dé-enregistrement a réussi.
      deliverNotificationResult("");
      stateFlags &= ~REGISTERING_FLAG;
    }
    
    private final void notifyResult(final String pError)
    {
      deliverTokenCallback("", pError);
      stateFlags &= ~UNREGISTERING_FLAG;
    }
    
    private final void onRetryScheduled(final String pError)
    {
      deliverNotificationResult(pError);
      stateFlags &= ~REGISTERING_FLAG;
    }

    private final void saveAndNotify(final String pTokenValue)
    { 
      saveToken(pTokenValue);
      deliverTokenCallback(pTokenValue, "");
      stateFlags &= ~UNREGISTERING_FLAG;
    }
    
    @Override
    protected void onHandleIntent(final Intent pIntent)
    {
        try
        {
            final Context lContext = getApplicationContext();
            final String lAction = pIntent.getAction();
            if(pushEnabled)
            {
              if(lAction.equals(intentKeys[4]))
              {
                processIncomingIntent(lContext, pIntent);
              }
              return;
            }
            if(lAction.equals(intentKeys[2]))
            {
              handleRegistrationResult(lContext, pIntent);
            }
            else if(lAction.equals(intentKeys[3]))
            {
              processIncomingIntent(lContext, pIntent);
            }
            else if(lAction.equals(intentKeys[1]) || lAction.equals(intentKeys[0]))
            {
              final String lSenderId = pIntent.getStringExtra(intentKeys[5]);
              if(lSenderId != null && lSenderId.equals(sessionId))
              {
                if(lAction.equals(intentKeys[1]))
                {
                  startUnregistrationService(lContext);
                }
                else
                {
                  startRegistrationService(lContext);
                }
              }
            }
        }
        finally
        {
          // Le verrou n'est libéré que si l'application est lancée.
          synchronized (lock)
          {
            if((wakeLock != null) && wakeLock.isHeld())
            {
              if(ApplicationRuntime.getInstance().isLaunched())
              {
                wakeLock.release();
              }
            }
          }
        }
    }
  }
  
  /**
   * Récupère le message associé à un code d'erreur d'enregistrement ou de dé-enregistrement.
   *
   * @param pError La clef d'erreur.
   * @return Le message d'erreur correspondant.
   */
  private static final String getErrorMessage(final String pError) 
  {
    String errorId = pError != null ? pError : "";
    if(errorId.equals(keyRegistrationId)) 
    {
      errorId = messageTable[3];
    }
    else if(errorId.equals(errorTypeNetwork)) 
    {
      errorId = messageTable[2];
    }
    else if(errorId.equals(errorTypeAuth)) 
    {
      errorId = messageTable[0];
    }
    else
    {
      // Erreur inconnue : le code est passé en paramètre du message.
      return LocalizedMessages.getMessage(messageTable[1], errorId);      
    }
    return LocalizedMessages.getMessage(errorId);
  }

  private static final void checkPackageInstalled(Context pContext)
  {
    final PackageManager lPackageManager = pContext.getPackageManager();
    try
    {
      lPackageManager.getPackageInfo(GMS_PACKAGE, 0);
    }
    catch(final PackageManager.NameNotFoundException e)
    {
      WDErreurManager.reportError( LocalizedMessages.getMessage( messageTable[8] ) );
    }
  }

  // Add a flag for register and unregister...
  private static final int UNREGISTERING_FLAG = 0x01;
  private static final int REGISTERING_FLAG = 0x02;
  private static PowerManager.WakeLock wakeLock;
  private static final int DEFAULT_TIMEOUT_MS = 3 * 1000;
  private static final String projectKey;
  private static final String versionPrefKey;
  public static final String errorTypeNetwork;
  public static final String keyGroupName;
  public static final String keyChannelName;
  public static final String EXTRA_CALLBACK_INTENT;
  public static final String errorTypeAuth;
  private static final String GMS_PACKAGE;
  public static final String keyRegistrationId;
  public static final String EXTRA_TOKEN;
  public static final String keyDebugTag;
  public static final String errorTypeUnknown;
  private static final String ACTION_REGISTER;
  private static final String ACTION_UNREGISTER;
  public static final String keyNotificationId;
  private static final String valueEmpty;
  private static final String prefTokenKey;
  private static final String prefRetryDelayKey;
  public static final String keyLastError;
  public static final String keyStatusCode;
  public static final String EXTRA_SKIP_HANDLING;
  public static final String keyTitle;
  public static final String keyMessage;
  
  private static final String[] messageTable;
  
  /**
   * Identifiant de session.
   * Permet d'ignorer les intents d'une session précédente.
   */
  private static final String sessionId;
  
  private static final Object lock;
  private static int stateFlags;
  private static WDCallback notificationCallback;
  private static WDCallback tokenCallback;
  private static boolean pushEnabled;
  
  private static String pendingAction;

  
  /**
   * Récupère le délai d'attente en millisecondes que le client doit attendre avant de réessayer l'envoi d'une requête.
   *
   * @return le délai d'attente en millisecondes.
   */
  private static synchronized int getRetryDelay() 
  {
    return ApplicationRuntime.getInstance().getDefaultPreferences().getInt(prefRetryDelayKey, DEFAULT_TIMEOUT_MS);
  }

  /*
   * Sauvegarde le temps avant nouvelle tentative
   * 
   */
  private static synchronized void saveRetryDelay(final int pRetryTime)
  {
    final SharedPreferences.Editor editor = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
    editor.putInt(prefRetryDelayKey, pRetryTime);
    editor.commit();
  }

  /**
   * Démarre le service d'enregistrement de la clef de notification
   *
   * @param pContext l'activité lancant la requête.
   */
  private static final synchronized void startRegistrationService(Context pContext)
  {
    stateFlags |= REGISTERING_FLAG;
    final Intent registrationIntent = new Intent(ACTION_REGISTER);
    registrationIntent.setPackage(GMS_PACKAGE);
    // Set a default PI on intent.
    final Intent lDefaultIntent = new Intent();
    final PendingIntent lDefaultPendingIntent = PendingIntent.getBroadcast(pContext, 0, lDefaultIntent, 0);
    registrationIntent.putExtra(EXTRA_CALLBACK_INTENT, lDefaultPendingIntent);
    registrationIntent.putExtra(EXTRA_TOKEN, getSenderId());
    pContext.startService(registrationIntent);
  }
  
  /**
   * Démarre le service de dé-enregistrement de la clef de notification
   *
   * @param pContext l'activité lancant la requête.
   */
  private static final synchronized void startUnregistrationService(final Context pContext)
  {
    stateFlags |= UNREGISTERING_FLAG;
    final Intent unregistrationIntent = new Intent(ACTION_UNREGISTER);
    unregistrationIntent.setPackage(GMS_PACKAGE);
    // Set a default PI on intent.
    final Intent lDefaultIntent = new Intent();
    final PendingIntent lDefaultPendingIntent = PendingIntent.getBroadcast(pContext, 0, lDefaultIntent, 0);
    unregistrationIntent.putExtra(EXTRA_CALLBACK_INTENT, lDefaultPendingIntent);
    unregistrationIntent.putExtra(EXTRA_TOKEN, getSenderId());
    pContext.startService(unregistrationIntent);      
  }
  
  /**
   * Sauvegarde la clef de notification.
   *
   * @param pRegistrationT la clef de notification à sauvegarder.
   */
  private static final synchronized void saveToken(final String pRegistrationT)
  {
    //Save the token and associate it to the current code application
    final SharedPreferences.Editor lEditor = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
    if(StringUtils.isEmpty(pRegistrationT))
    {
      lEditor.remove(prefTokenKey);
      lEditor.remove(versionPrefKey);
    }
    else
    {
      lEditor.putString(prefTokenKey, pRegistrationT);
      lEditor.putInt(versionPrefKey, ApplicationRuntime.getInstance().getVersionCode());
    }
    lEditor.commit();
  }
  
  private static final void deliverTokenCallback(final String pTokenValue, final String pErrorCode)
  {
    if (tokenCallback != null)
    {
      final byte[] lEncodedToken = ValueConverter.encodeString(pTokenValue, messageTable[6]);
      tokenCallback.execute(new WDObjet[]{new WDBuffer(lEncodedToken), new WDChaine(pErrorCode)});
      tokenCallback.release();
      tokenCallback = null;
    } 
  }
  
  private static final void deliverNotificationResult(final String pErrorCode)
  {
    final WDCallback lCallback = notificationCallback;
    if (lCallback != null)
    {
      lCallback.execute(new WDObjet[]{new WDChaine(pErrorCode)});
      notificationCallback.release();
      notificationCallback = null;
    }     
  }
  
  /**
   * Récupère le senderId définit dans le AndroidManifest de l'application.
   *
   * @return le senderId
   */
  private static final synchronized String getSenderId()
  {
    String metaData = ApplicationRuntime.getInstance().getMetaDataString(messageTable[4]);
    if(StringUtils.isEmpty(metaData) || metaData.length() <= 1)
    {
      WDErreurManager.reportError( LocalizedMessages.getMessage( messageTable[5] ) );
    }
    else
    {
      metaData = metaData.substring(1);
    }
    return metaData;
  }
  
  /**
   * Récupère le token sauvegardé en mémoire locale.
   *
   * @param pContext l'activité lancant la requête.
   * @return Le token sauvegardé précédemment (retourne chaîne vide si pas de token).
   */
  private static final synchronized String loadSavedToken( final Context pContext )
  {
    final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
    final SharedPreferences prefs = runtime.getDefaultPreferences();
    final String lRegistrationId = prefs.getString(prefTokenKey, "");
    //Remove the token if version changed
    if(!StringUtils.isEmpty(lRegistrationId))
    {
      final int lCurrentVersion = runtime.getVersionCode();
      final int lVersion = prefs.getInt(versionPrefKey, -1);
      if(lCurrentVersion == lVersion)
      {
        return lRegistrationId;
      }
      else
      {
        final SharedPreferences.Editor lEditor = prefs.edit();
        lEditor.remove(prefTokenKey);
        lEditor.remove(versionPrefKey);
        lEditor.commit();        
      }
    }
    return "";
  }

  public static final synchronized void setPendingAction( CallbackSource action )
  {
    pendingAction = action.toString();
  }
 
  /**
   * Point d'entrée.
   *
   * @param pContext le contexte de l'application.
   * @param pIntent  l'intent dont il faut tenir compte. 
   */
  private static final void processIncomingIntent(final Context pContext, final Intent pIntent)
  {
    if(pIntent.getStringExtra(EXTRA_SKIP_HANDLING) != null)
    {
      //Tell us to ignore this intent. Do nothing.
      return;
    }
    final ApplicationRuntime lAppli = ApplicationRuntime.getInstance();
    if(lAppli.isLaunchedAndActive())
    {
      // l'application est vivante on créé directement la notification
      final String lTemplateName = pIntent.getStringExtra(keyChannelName);
      WDNotification lNotification = WDNotification.fromIntent(pIntent, (lTemplateName != null && lTemplateName.equals(valueEmpty)) ? null : lTemplateName);
      if(lNotification != null)
      {
        final boolean lHasMessage = lNotification.hasTitleOrMessage(); 
        if(lHasMessage && !StringUtils.isEmpty(pendingAction))
        {
          lNotification.setProp(EWDPropriete.PROP_ACTIONCLIC, pendingAction);
        }
               
        if(lHasMessage)
        {
          try
          {
            NotificationHelper.showNotification(lNotification);
          }
          catch(NotificationException e)
          {
            AssertChecks.logError(messageTable[7], e);
          }
          return;
        }
        if(lNotification.isActiveApplication())
        {
          final WDProjet  lPrjet   = ApplicationRuntime.getInstance().getMainProject();
          FenetreComponent lFenetre = null;
          
          // il faut s'assurer que l'action passée par la notification sera honorée => fenêtre principale ouverte 
          if( lAppli.getSessionCount() == 0 && StringUtils.isEmpty(pendingAction))
          {
            lFenetre = lPrjet.getFenetre( lPrjet.getNomPremiereFenetre() );
          }
          ApplicationRuntime.getInstance().openWindow( lFenetre, new WDObjet[0] );
        }
        
        if( !StringUtils.isEmpty(pendingAction))
        {
          final WDCallback lCb = WDCallback.forceAsync(pendingAction, -1, true);
                
          int lCount = lCb.getParameterCount();
          WDObjet[] lOArgs = new WDObjet[lCount];
          if(lCount >= 1)
          {
            lOArgs[0] = lNotification;
          }
          if(lCount >= 2)
          {
            lOArgs[1] = new WDChaine("");
          }
          lCb.execute(lOArgs);
        }
        // It is valid, it was handle
        return;
      }
    }
    else if(!lAppli.isLaunched())
    {
      // l'application est totalement éteinte : on programme l'intent
      // afin d'ouvrir l'application et afficher la notification.
      final BroadcastReceiver receiver = new NotificationRelayReceiver();
      pIntent.setComponent(null);
      pContext.registerReceiver(receiver, new IntentFilter(pIntent.getAction()));
      lAppli.handleTaskRemoved(2, PendingIntent.getBroadcast(pContext, 0, pIntent, 0));
    }
  }
  
  
  static 
  {
      final String[] lMessages = new String[9];
      keyGroupName = decodeString( prepareChars( "" ) );
      versionPrefKey = decodeString( prepareChars( "" ) );
      errorTypeNetwork = decodeString( prepareChars( "" ) );
      keyStatusCode = decodeString( prepareChars( "" ) );
      EXTRA_TOKEN = decodeString( prepareChars( "" ) );
      errorTypeAuth = decodeString( prepareChars( "" ) );
      GMS_PACKAGE = decodeString( prepareChars( "" ) );
      keyDebugTag = decodeString( prepareChars( "" ) );
      keyNotificationId = decodeString( prepareChars( "" ) );
      keyRegistrationId = decodeString( prepareChars( "" ) );
      ACTION_REGISTER = decodeString( prepareChars( "" ) );
      ACTION_UNREGISTER = decodeString( prepareChars( "" ) );
      keyChannelName = decodeString( prepareChars( "" ) );
      EXTRA_SKIP_HANDLING = decodeString( prepareChars( "" ) );
      keyLastError = decodeString( prepareChars( "" ) );
      errorTypeUnknown = decodeString( prepareChars( "" ) );
      valueEmpty = decodeString( prepareChars( "" ) );
      prefTokenKey = decodeString( prepareChars( "" ) );
      prefRetryDelayKey = decodeString( prepareChars( "" ) );
      projectKey = decodeString( prepareChars( "" ) );
      EXTRA_CALLBACK_INTENT = decodeString( prepareChars( "" ) );
      keyTitle = decodeString( prepareChars( "" ) );
      keyMessage = decodeString( prepareChars( "" ) );
      lMessages[0] = decodeString( prepareChars( "" ) );
      lMessages[1] = decodeString( prepareChars( "" ) );
      lMessages[2] = decodeString( prepareChars( "" ) );
      lMessages[3] = decodeString( prepareChars( "" ) );
      lMessages[4] = decodeString( prepareChars( "" ) );
      lMessages[5] = decodeString( prepareChars( "" ) );
      lMessages[6] = decodeString( prepareChars( "" ) );
      lMessages[7] = decodeString( prepareChars( "" ) );
      lMessages[8] = decodeString( prepareChars( "" ) );
      messageTable = lMessages;
      sessionId = UUID.randomUUID().toString();
      lock = WDNotifPushManager.class;
      stateFlags = 0;
      tokenCallback = null;
      notificationCallback  = null;
      pendingAction  = null;
      pushEnabled = false;
      pushEnabled = ApplicationProperties.getBoolean(AppOption.APP, decodeString( prepareChars( "" ) ), false);
  }
  
  /**
   * Enregistre l'application afin de recevoir les notifications et d'en connecter un callBack. 
   *
   * @param pCallback le callback appelé lors de la notification.
   */
  public static final synchronized void register(CallbackSource pCallback)
  {
    if(pushEnabled)
    {
      new PushRegistrationTask().execute(new Void[0]);
      return;
    }
    //If we are already registering, just let the current registration continue.
    if(((stateFlags & REGISTERING_FLAG) == REGISTERING_FLAG))
    {
      return;
    }

    final Context context = ApplicationRuntime.getInstance().getContext();
    checkPackageInstalled(context);
    if(notificationCallback != null)
    {
      notificationCallback.release();
    }
    notificationCallback = WDCallback.forceAsync(pCallback, -1, true);
    saveRetryDelay(DEFAULT_TIMEOUT_MS);
    startRegistrationService(context);
  }
  
  /**
   * Demande le token de notification et le transmet au callback. 
   *
   * @param pCallback le callback appelé avec le token.
   */
  public static final synchronized void requestToken(CallbackSource pCallback)
  {
    //If another session is waiting, cancel this one.
    if(tokenCallback != null)
    {
      tokenCallback.release();
    }
    tokenCallback = WDCallback.forceAsync(pCallback, -1, true);
    if(pushEnabled)
    {
      // Checks for valid Google Play services APK
      try
      {
        DeviceUtils.checkGooglePlayServices();
      }
      catch(final ErrorCodeException error)
      {
        deliverTokenCallback("", error.getMessage());
      }
      String lTokenValue = FirebaseInstanceId.getInstance().getToken();
      if(!StringUtils.isEmpty(lTokenValue))
      {
        deliverTokenCallback(lTokenValue, "");
      }
      return;            
    }

    //If we are already unregistring, just wait for notification
    if(((stateFlags & UNREGISTERING_FLAG) == UNREGISTERING_FLAG))
    {
      return;
    }
    final Context context = ApplicationRuntime.getInstance().getContext();
    checkPackageInstalled(context);
    //Cancel any previous retry system
    saveRetryDelay(DEFAULT_TIMEOUT_MS);
    //Get local token
    String lTokenValue = loadSavedToken(context);  
    if(StringUtils.isEmpty(lTokenValue))
    {
      //No local token available, request one.
      startUnregistrationService(context);
    }
    else
    {
      deliverTokenCallback(lTokenValue, "");
    }
  }
  
  /**
   * Le service de réception des messages Firebase.
   */
  public static final class FirebaseNotificationService extends FirebaseMessagingService
  {
    private final static String[] messageKeys = new String[] { decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ),
        decodeString( prepareChars( "" ) ) };
    
    private static String decodeString( final char[] prepareChars )
    {
        for( int length = prepareChars.length, i = 0 ; length > i ; ++i )
        {
            final char c = prepareChars[i];
            final int n = i % 5;
            prepareChars[i] = (char)(c ^ ((n) != 0 ? (((1) == n) ? 21 : (((2) == n) ? 16 : (((3) == n) ? 73 : 125))) : 119));
        }
        return new String( prepareChars ).intern();
    }
    
    
    private static char[] prepareChars( final String s )
    {
        final char[ ] charArray = s.toCharArray();
        if( charArray.length == 1 )
        {
         charArray[0] ^= '}';
        }
        return charArray;
    }
    
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage)
    {
      Context lAppContext = ApplicationRuntime.getInstance().getContext();
      // we want to force the use of our service
      final Intent lIntentService = new Intent(messageKeys[5]);
      lIntentService.setClass(lAppContext, GCMIntentService.class);
      boolean lHasHandled = true;
      Map<String, String> lData = remoteMessage.getData();
      if(lData != null && (lData.containsKey(messageKeys[4]) || lData.containsKey(messageKeys[1])))
      {
        //data messages
        for(Map.Entry<String, String> entry : lData.entrySet())
        {
          lIntentService.putExtra(entry.getKey(), entry.getValue());
        }
      }
      else
      {
        //notification messages
        final RemoteMessage.Notification lNotificationMessage = remoteMessage.getNotification();
        if(lNotificationMessage != null)
        {
          //We simulate a "data" message
          lIntentService.putExtra(messageKeys[4], messageKeys[3]);
          String tmp = lNotificationMessage.getTitle();
          if(!StringUtils.isEmpty(tmp))
          {
            lIntentService.putExtra(messageKeys[2], tmp);
          }
          tmp = lNotificationMessage.getBody();
          if(!StringUtils.isEmpty(tmp))
          {
            lIntentService.putExtra(messageKeys[0], tmp);
          }
        }
        else
        {
          lHasHandled = false;
        }
      }
      if(lHasHandled == true)
      {
        processIncomingIntent(lAppContext, lIntentService);
      }
    }
  }
  
  /**
   * The Firebase registration service
   */
  public static final class FirebaseRegistrationService extends FirebaseInstanceIdService
  {
    @Override
    public void onTokenRefresh()
    {
      deliverTokenCallback(FirebaseInstanceId.getInstance().getToken(), "");
    }
  }  
}
