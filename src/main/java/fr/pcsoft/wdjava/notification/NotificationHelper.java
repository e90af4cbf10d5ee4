package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe d'helper pour faciliter la manipulation des notifications.
 */
public class NotificationHelper {
  static final String TAG=decodeString(prepareChars(""));

  private static final String[] STRINGS={
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars(""))
  };

  /**
   * ID affecté par défaut pour les notification de type <i>flash</i>.
   */
  private static final int NOTIFICATION_ID=-5182;

  /**
   * Canal de priorité normale.
   */
  private static String channelIdNone=null;
  /**
   * Canal de type basse priorité
   */
  private static String channelIdLow=null;
  /**
   * Canal de type haute priorité
   */
  private static String channelIdHigh=null;
  /**
   * Canal de priorité maximale.
   */
  private static String channelIdDefault=null;
  /**
   * Canal silencieuse.
   */
  private static String channelIdSilent=null;
  /**
   * Canal des notifications de type flash.
   */
  private static String channelIdLights=null;


  /**
   * Récepteur désinscrit lors du nettoyage des notifications.
   */
  private static BroadcastReceiver receiver=null;

  static {
    // Initialisation de l'écouteur.
    ApplicationRuntime.getInstance().addListener(new NotificationCleanupListener());
  }

  public static String ensureChannel(final WDNotification notification) {
    NotificationChannel channel;
    // Canaux disponibles à partir d'Android O.
    if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO)) {
      final WDNotificationCategorie category=notification.getCategory();
      if(category!=null) {
        channel=category.buildChannel();
      }
      else {
        final int priority=notification.getPriority();
        switch(priority) {
          case 1:
            if(channelIdHigh==null) {
              channelIdHigh=STRINGS[10];
              channel=new NotificationChannel(
                channelIdHigh,
                LocalizedMessages.getMessageFromPrimary(STRINGS[4]),
                NotificationManager.IMPORTANCE_HIGH);
            }
            else {
              return channelIdHigh;
            }
            break;
          case -1:
            if(channelIdLow==null) {
              channelIdLow=STRINGS[11];
              channel=new NotificationChannel(
                channelIdLow,
                LocalizedMessages.getMessageFromPrimary(STRINGS[3]),
                NotificationManager.IMPORTANCE_LOW);
            }
            else {
              return channelIdLow;
            }
            break;
          case -2:
            if(channelIdSilent==null) {
              channelIdSilent=STRINGS[7];
              channel=new NotificationChannel(
                channelIdSilent,
                LocalizedMessages.getMessageFromPrimary(STRINGS[6]),
                NotificationManager.IMPORTANCE_MIN);
            }
            else {
              return channelIdSilent;
            }
            break;
          case 2:
            if(channelIdDefault==null) {
              channelIdDefault=STRINGS[10];
              channel=new NotificationChannel(
                channelIdDefault,
                LocalizedMessages.getMessageFromPrimary(STRINGS[5]),
                NotificationManager.IMPORTANCE_HIGH);
            }
            else {
              return channelIdDefault;
            }
            break;
          default:
            if(channelIdNone==null) {
              channelIdNone=STRINGS[9];
              channel=new NotificationChannel(
                channelIdNone,
                LocalizedMessages.getMessageFromPrimary(STRINGS[8]),
                NotificationManager.IMPORTANCE_DEFAULT);
            }
            else {
              return channelIdNone;
            }
            break;
        }
        // Vibration et lumière :
        channel.setLightColor(notification.getLedColor());
        channel.enableLights(notification.isBlinking());
        channel.enableVibration(notification.isVibration());

        if(notification.getSoundUri()!=null) {
          channel.setSound(notification.getSoundUri(), new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .build());
        }
      }
      // Application du canal :
      NotificationManager notificationManager=ApplicationRuntime.getInstance().getContext().getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
      return channel.getId();
    }
    return "";
  }

  /**
   * Permet d'afficher la notification donnée dans la zone de notification.
   * 
   * @param notification
   *          la notification à afficher.
   * @throws NotificationException si le gestionnaire de notifications est indisponible.
   */
  public final static void showNotification(final WDNotification notification)
    throws NotificationException
  {
    // Si la notification a un id => mise à jour.
    if(notification.getNotificationId()!=-1) {
      updateNotification(notification);
      return;
    }

    // Sinon : création de la notification.
    final NotificationManagerCompat notificationManager=getNotificationManager();
    final Notification systemNotification=notification.buildNotification(-1);
    notificationManager.notify(notification.getNotificationId(),systemNotification);
  }

  public final static void cancelNotification(final WDNotification notification) throws NotificationException {
    final int notificationId=notification.getNotificationId();
    if(notificationId==525) {
      return;
    }
    if(notificationId!=-1) {
      final NotificationManagerCompat notificationManager=getNotificationManager();
      notificationManager.cancel(notification.getNotificationId());
      notification.resetId();
    }
    else {
      throw new NotificationException(LocalizedMessages.getMessage(STRINGS[1]));
    }
  }

  /**
   * Permet d'afficher une notification en mode flash. Ce mode permet de
   * simuler un signal lumineux. Après la période donnée, la notification se
   * supprime automatiquement. <br/>
   * <br/>
   * <b>Remarque :</b> Si plusieurs appels à cette méthode sont effectués, le
   * dernier appel se voit utilisé, et les appels précédents se désactivent
   * (éteigne la led) automatiquement.
   * 
   * @param color
   *          la couleur de la <i>led</i> de notification utilisée.
   * @param delay
   *          le délai d'affichage.
   * @param blink
   *          si <code>true</code> alors simulation d'un signal par pulse,
   *          sinon continue.
   */
  public final static void showFlashNotification(int color,int delay,boolean blink) {
    try {
      final NotificationManagerCompat notificationManager=getNotificationManager();

      notificationManager.cancel(NOTIFICATION_ID);

      final Notification.Builder notification=new Notification.Builder(ApplicationRuntime.getInstance().getContext());
      // Préparation de la lumière
      notification.setSmallIcon(ApplicationRuntime.getInstance().getMainProject().getIdIconeApplication())
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND);
      if(blink) {
        notification.setLights(ColorUtils2.toDisplayColor(color),300,300);
      }
      else {
        // Simulation d'une led constante
        notification.setLights(ColorUtils2.toDisplayColor(color),300,0);
      }

      if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO)) {
        if(channelIdLights==null) {
          channelIdLights=STRINGS[13];

          // Création du canal
          NotificationChannel channel=new NotificationChannel(
            channelIdLights,
            STRINGS[14],
            NotificationManager.IMPORTANCE_MIN);
          channel.setLightColor(ColorUtils2.toDisplayColor(color));
          channel.enableLights(true);

          // Application du canal :
          NotificationManager notificationManagerOreo=ApplicationRuntime.getInstance().getContext().getSystemService(NotificationManager.class);
          notificationManagerOreo.createNotificationChannel(channel);
        }
        notification.setChannelId(channelIdLights);
      }

      Notification flash=DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN)
                          ? notification.build()
                          : notification.getNotification();

      notificationManager.notify(NOTIFICATION_ID,flash);
      if(delay>0) {
        final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            cancelFlashNotification();
          }
        },delay);
      }
    } catch(final NotificationException e) {
      AssertChecks.logError(STRINGS[2],e);
    }
  }

  /**
   * Suppression de la notification de type <i>flash</i> en cours.
   */
  public final static void cancelFlashNotification() {
    try {
      final NotificationManagerCompat notificationManager=getNotificationManager();
      notificationManager.cancel(NOTIFICATION_ID);
    } catch(final NotificationException e) {
      AssertChecks.logError(STRINGS[2],e);
    }
  }

  static final void clearAll() {
    try {
      // Suppression des notifications courantes.
      final NotificationManagerCompat notificationManager=getNotificationManager();
      notificationManager.cancelAll();
    } catch(final NotificationException e) {
    }

    if(receiver!=null) {
      ApplicationRuntime.getInstance().getContext().unregisterReceiver(receiver);
      receiver=null;
    }
  }

  public static List<WDNotificationCategorie> getNotificationCategories() {
    final List<WDNotificationCategorie> categories=new ArrayList<WDNotificationCategorie>();
    // Canaux disponibles à partir d'Android O.
    if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO)) {
      NotificationManager notificationManager=ApplicationRuntime.getInstance().getContext().getSystemService(NotificationManager.class);
      final List<NotificationChannel> channels=notificationManager.getNotificationChannels();
      if(channels!=null&&!channels.isEmpty()) {
        WDNotificationCategorie categorie;
        for (final NotificationChannel notificationChannel : channels) {
          categorie=WDNotificationCategorie.fromChannel(notificationChannel);
          categories.add(categorie);
        }
      }
    }
    return categories;
  }

  /**
   * Méthode interne de mise à jour d'une notification, identifié par son id.
   * 
   * @param notification
   *          la notification à rafraichir.
   * @throws NotificationException si la notification n'a pas d'id spécifié.
   */
  public final static void updateNotification(final WDNotification notification)
    throws NotificationException
  {
    final int notificationId=notification.getNotificationId();
    if(notificationId!=-1) {
      final NotificationManagerCompat notificationManager=getNotificationManager();
      final Notification systemNotification=notification.buildNotification(-1);
      // Notification non effaçable.
      if(notificationId==525) {
        systemNotification.flags|=Notification.FLAG_NO_CLEAR;
      }
      notificationManager.notify(notification.getNotificationId(),systemNotification);
    }
    else {
      throw new NotificationException(LocalizedMessages.getMessage(STRINGS[1]));
    }
  }

  public static void deleteNotificationChannel(final String id) throws NotificationException {
    final NotificationManager notificationManager=ApplicationRuntime.getInstance().getContext().getSystemService(NotificationManager.class);
    // Vérification que la catégorie existe bien.
    if(notificationManager.getNotificationChannel(id)==null) {
      throw new NotificationException(LocalizedMessages.getMessage(STRINGS[0],id));
    }

    // Suppression.
    notificationManager.deleteNotificationChannel(id);
  }

  private final static NotificationManagerCompat getNotificationManager() throws NotificationException {
    NotificationManagerCompat notificationManager=NotificationManagerCompat.from(ApplicationRuntime.getInstance().getContext());
    if(notificationManager!=null) {
      return notificationManager;
    }
    // Sinon on lève l'exception
    throw new NotificationException(LocalizedMessages.getMessage(STRINGS[12]));
  }

  private static String decodeString(final char[] data) {
    final int size=data.length;
    int val;
    for(int i=0;i<size;i++) {
      switch(i%5) {
        case 0:
          val=5;
          break;
        case 1:
          val=83;
          break;
        case 2:
          val=46;
          break;
        case 3:
          val=22;
          break;
        default:
          val=125;
          break;
      }
      data[i]^=val;
    }
    return (new String(data)).intern();
  }

  private static char[] prepareChars(final String val) {
    final char[] data=val.toCharArray();
    if(data.length==1) {
      data[0]^=125;
    }
    return data;
  }
} // NotificationHelper //
