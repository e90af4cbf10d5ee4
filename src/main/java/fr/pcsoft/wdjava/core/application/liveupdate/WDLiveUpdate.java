/*
 * Checks the server's live-update setting and, when it asks for an update, downloads the new
 * package through the system DownloadManager and reacts when the download ends. checkForUpdate
 * picks the mode and calls startDownload, which enqueues the request and saves an UpdateState
 * holding the download id, name and install flag. When the download completes,
 * DownloadBroadcastReceiver matches the id against the saved state and calls handleDownload. That
 * method either opens the file at once or posts a notification; a success notification carries an
 * install action whose broadcast reaches a dynamically registered InstallBroadcastReceiver. Both
 * receivers and handleDownload share the saved UpdateState and the single notification id.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.RowGroup;
import fr.pcsoft.wdjava.gpwauth.GpwException;
import fr.pcsoft.wdjava.gpwauth.GpwService;

import java.io.File;

public class WDLiveUpdate
{
  /**
   * Modes returned by the server settings: the shift makes MODE_DOWNLOAD_INSTALL equal 2, so the
   * three modes are 1, 2 and 3, and checkForUpdate treats any other value as unexpected.
   */
  public final static int MODE_DOWNLOAD = 1;
  public final static int MODE_DOWNLOAD_INSTALL = MODE_DOWNLOAD << 1;
  public final static int MODE_NONE = 3;

  /**
   * One id serves the download-result notification and the installed-version notification, so
   * posting either replaces the other.
   */
  private final static int NOTIFICATION_ID = -471231;

  private final static String ACTION_INSTALL;
  public final static String LIVE_UPDATE_KEY;
  private final static String CHANNEL_ID;
  private final static String NOTIFICATION_GROUP;

  /**
   * Static initialisation builds the action, key, channel and group strings through the class's
   * own decode routine before any method runs.
   */
  static
  {
    ACTION_INSTALL = decode(toChars(""));
    LIVE_UPDATE_KEY = decode(toChars(""));
    CHANNEL_ID = decode(toChars(""));
    NOTIFICATION_GROUP = decode(toChars(""));
  }

  public final static int INFO_17 = 17;

  public final static int INFO_6 = 6;

  public final static int INFO_11 = 11;
  public final static int INFO_12 = 12;
  public final static int INFO_10 = 10,INFO_2=2;
  public final static int INFO_4 = 4;
  public final static int INFO_16 = 16,INFO_7=7,INFO_5=5,INFO_15=15,INFO_3=3;
  public final static int INFO_14 = 14;
  public final static int INFO_1 = 1,INFO_8=8,INFO_9=9;

  /**
   * Extra keys that handleDownload puts on the install intent for the URI and the notification id.
   */
  private static final String EXTRA_URI = 
     decode(toChars("")),
     EXTRA_NOTIFICATION_ID = 
     decode(toChars(""));

  /**
   * Message keys and system service names, looked up by position; the indices used in this class
   * run up to 25.
   */
  private static final String[] STRINGS = 
  {
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars("")),
     decode(toChars(""))
  };


  /**
   * Listens for download broadcasts and hands on only the download whose id matches the one saved
   * in UpdateState, so downloads started elsewhere are ignored.
   */
  public static final class DownloadBroadcastReceiver
    extends BroadcastReceiver
  {
    private static final String[] STRINGS = 
    {
      decode(toChars("")),
      decode(toChars(""))
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
      // The id defaults to -1 when the extra is absent, which the next assertion reports.
      long lId = intent.getLongExtra(STRINGS[0],-1);
      AssertChecks.assertGreaterEqual(lId,0,STRINGS[1]);
      UpdateState etat = UpdateState.load();
      // Without saved state, or with another download's id, nothing happens.
      if (etat!=null)
        if (etat.getDownloadId()==lId)
          WDLiveUpdate.handleDownload(etat);
    }

    // Decodes an entry of the string table
    private static String decode(char[] chars)
    {
      final int longueur = chars.length;
      for (int i=0;longueur>i;i++)
      {
        final char c = chars[i];
        int n = switch (i%5)
        {
          case 0 -> 74;
          case 1 -> 9;
          case 2 -> 12;
          case 3 -> 88;
          default -> 109;
        };
        chars[i]=(char)((int)c^n);
      }
      return new String(chars).intern();
    }

    /**
     * A single-char input is XORed with a constant before decode; longer inputs pass through
     * unchanged.
     */
    private static char[] toChars(String string)
    {
      final char[] chars = string.toCharArray();
      if (chars.length==1)
        chars[0]^=0x6d;
      return chars;
    }
  }

  /**
   * Handles two actions: one posts a notification that the app now runs the new version, the other
   * opens the downloaded package chosen from the download-result notification.
   */
  public static final class InstallBroadcastReceiver
    extends BroadcastReceiver
  {
    private static final String[] STRINGS = 
    {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
      final String action = intent.getAction();
      if (action==null)
        return;
      // Opening the launch intent from this notification starts the app; auto-cancel removes the
      // notification when it is tapped, and setOnlyAlertOnce silences later updates to it.
      if (action.equals(STRINGS[1]))
      {
        final Context ctx = ApplicationRuntime.getInstance().getContext();
        final NotificationManager mgr = (NotificationManager) ctx.getSystemService(STRINGS[8]);
        final PackageManager pm = ctx.getPackageManager();
        final String packageName = ctx.getPackageName();
        Intent intent2 = pm.getLaunchIntentForPackage(packageName);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, and
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        PendingIntent pIntent = PendingIntent.getActivity(ctx,0,intent2,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        final String channelId = getChannelId(mgr);
        final NotificationCompat.Builder builder=new NotificationCompat.Builder(ctx,channelId)
                .setContentTitle(LocalizedMessages.getMessageFromPrimary(STRINGS[10]))
                .setContentText(LocalizedMessages.getMessageFromPrimary(STRINGS[2],ApplicationRuntime.getInstance().getAppPackageInfo().versionName))
                .setSmallIcon(ctx.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pIntent)
                .setGroup(STRINGS[6]);
        mgr.notify(NOTIFICATION_ID,builder.build());
      }
      else
      if (action.equals(STRINGS[0]))
      {
        Uri uri = intent.getParcelableExtra(STRINGS[3]);
        AssertChecks.assertNotNull(uri,STRINGS[5]);
        if (uri!=null)
        {
          // The notification id extra defaults to 0, so a missing id skips cancelling the
          // notification and sending the follow-up broadcast.
          int id = intent.getIntExtra(STRINGS[9],0);
          if (id!=0)
          {
            NotificationManager nm = (NotificationManager) context.getSystemService(STRINGS[8]);
            nm.cancel(id);
            Intent intent1 = new Intent(STRINGS[4]);
            context.sendBroadcast(intent1);
          }
          try
          {
            WDAppUtils.openFile(uri);
          }
          catch (ErrorCodeException e)
          {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
          }
          finally
          {
            // The download entry is removed whether or not opening the file succeeded; the -1
            // default skips removal when no id was sent.
            long downloadId = intent.getLongExtra(STRINGS[7],-1);
            if (downloadId>0)
            {
              DownloadManager dm = (DownloadManager) context.getSystemService(STRINGS[11]);
              dm.remove(downloadId);
            }
          }
        }
        // The receiver was registered for a single install action, so it unregisters itself once
        // that action has been handled, even when the URI was missing.
        context.unregisterReceiver(this);
      }
    }

    // Decodes an entry of the string table
    private static String decode(char[] chars)
    {
      final int longueur = chars.length;
      for (int i=0;longueur>i;i++)
      {
        final char c = chars[i];
        int n = switch (i%5)
        {
          case 0 -> 26;
          case 1 -> 81;
          case 2 -> 81;
          case 3 -> 65;
          default -> 30;
        };
        chars[i]=(char)((int)c^n);
      }
      return new String(chars).intern();
    }

    private static char[] toChars(String string)
    {
      final char[] chars = string.toCharArray();
      if (chars.length==1)
        chars[0]^=0x1e;
      return chars;
    }
  }

  /**
   * Resolves the DownloadManager service from the application context on each call.
   */
  private static DownloadManager getDownloadManager()
  {
    return (DownloadManager) ApplicationRuntime.getInstance().getContext().getSystemService(STRINGS[24]);
  }
  
  /**
   * Fetches the package URL for the given name, then enqueues the download unless one for the same
   * name is already recorded. The loggon flag is stored in UpdateState and later decides whether
   * the file opens straight away.
   */
  private static void startDownload(String nom, boolean loggon)
    throws GpwException,
           FileError
  {
    ApplicationRuntime app = ApplicationRuntime.getInstance();
    DownloadManager dm = getDownloadManager();
    String sURL = GpwService.getUserList(new WDChaine(nom)).getString();
    UpdateState etat = UpdateState.load();
    if (etat!=null)
    {
      // A recorded download with the same name is not restarted; its current status is handled
      // instead. A different name means the old download is removed before the new one starts.
      if (etat.getName().equals(nom))
      {
        handleDownload(etat);
        return;
      }
      dm.remove(etat.getDownloadId());
    }

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(sURL));
    request.setTitle(LocalizedMessages.getMessageFromPrimary(STRINGS[1],app.getAppTitle()));
    final String fichierName = StringUtils.format(STRINGS[2],app.getAppTitle(),nom);
    // The destination file name is built from the app title and the name, in the directory
    // returned by RowGroup.getDirectory(0).
    request.setDestinationUri(Uri.fromFile(new File(RowGroup.getDirectory(0),fichierName)));
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    // When this live-update option is true, the download waits for an unmetered, non-roaming
    // connection.
    if (ApplicationProperties.getBoolean(AppOption.LIVE_UPDATE,STRINGS[3],false))
    {
      request.setAllowedOverMetered(false);
      request.setAllowedOverRoaming(false);
    }

    long downloadId = dm.enqueue(request);

    // The state must be saved after enqueue, because the id only exists once the request is
    // queued; the receiver depends on it to recognise the completion broadcast.
    new UpdateState(downloadId,nom,loggon).save();
    
    Toast.makeText(app.getContext(),LocalizedMessages.getMessageFromPrimary(STRINGS[4]),Toast.LENGTH_SHORT)
         .show();
  }
  
  /**
   * Reads the download's status from the DownloadManager cursor and acts on a finished download.
   * Any status other than failed or successful returns without clearing the state, so a later
   * broadcast for the same id is still matched.
   */
  private static void handleDownload(UpdateState etat)
  {
    DownloadManager dm = getDownloadManager();

   final long downloadId = etat.getDownloadId();
    Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
    try
    {
      if (c.moveToFirst()) 
      {
        int columnIndex = c.getColumnIndex(STRINGS[12]);
        int status = c.getInt(columnIndex);
        int reason;
        String cause;
        String texte;
        boolean bOk = status==DownloadManager.STATUS_FAILED || status==DownloadManager.STATUS_SUCCESSFUL;
        AssertChecks.assertTrue(bOk,STRINGS[15]);
        // The assertion above only flags an unfinished status; from here on bOk means success
        // alone.
        bOk = (status==DownloadManager.STATUS_SUCCESSFUL);
        if (bOk)
        {
          ApplicationRuntime app = ApplicationRuntime.getInstance();
          // With the install flag set and the app running in the foreground, the package opens
          // directly and no notification is posted; the outer finally still closes the cursor.
          if (etat.isFlag() && app.isLaunchedAndActive())
          {
            Uri uri = dm.getUriForDownloadedFile(downloadId);
            try
            {
              WDAppUtils.openFile(uri);
            }
            catch (ErrorCodeException e)
            {
              Toast.makeText(app.getContext(),e.getMessage(),Toast.LENGTH_LONG)
                   .show();
            }
            finally
            {
              dm.remove(downloadId);
            }
            return;
          }
          cause = LocalizedMessages.getMessageFromPrimary(STRINGS[13]);
        }
        else
        if (status==DownloadManager.STATUS_FAILED)
        {
          // For a failed download the reason column is mapped to a message key; for example
          // ERROR_INSUFFICIENT_SPACE selects STRINGS[16], which is then wrapped into the cause
          // text.
          columnIndex = c.getColumnIndex(STRINGS[7]);
          reason = c.getInt(columnIndex);
          switch (reason)
          {
            default:
              // An unknown reason triggers an assertion and then falls through to the
              // ERROR_UNKNOWN case.
              AssertChecks.assertAlways(STRINGS[19]);
              // an unexpected reason is reported as an unknown error
            case DownloadManager.ERROR_UNKNOWN:
              texte = STRINGS[9];
              break;
            case DownloadManager.ERROR_FILE_ERROR:
              texte = STRINGS[11];
              break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
              texte = STRINGS[21];
              break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
              texte = STRINGS[6];
              break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
              texte = STRINGS[18];
              break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
              texte = STRINGS[16];
              break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
              texte = STRINGS[5];
              break;
            case DownloadManager.ERROR_CANNOT_RESUME:
              texte = STRINGS[20];
              break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
              texte = STRINGS[22];
              break;
          }
          cause = LocalizedMessages.getMessageFromPrimary(STRINGS[14],texte);
          // A failed download is removed at once, since the notification for it offers no action.
          dm.remove(downloadId);
        }
        else
          return;

        Context ctx = ApplicationRuntime.getInstance().getContext();
        final NotificationManager mgr = (NotificationManager) ctx.getSystemService(STRINGS[10]);
        if (mgr!=null)
        {
          ApplicationInfo appInfo = ctx.getApplicationInfo();
          final String channelId = getChannelId(mgr);
          final NotificationCompat.Builder builder=new NotificationCompat.Builder(ctx,channelId)
                  .setStyle(new NotificationCompat.BigTextStyle().bigText(cause))
                  .setSmallIcon(appInfo.icon)
                  .setGroup(NOTIFICATION_GROUP);

          // Only a success adds the install action: the broadcast carries the file URI, the
          // notification id and the download id, and the matching receiver is registered here, not
          // exported, so it exists only while the process lives.
          if (bOk)
          {
            Intent intent = new Intent();
            intent.setAction(ACTION_INSTALL);
            intent.setPackage(ctx.getPackageName());
            Uri uri = dm.getUriForDownloadedFile(downloadId);

            intent.putExtra(EXTRA_URI,uri);
            intent.putExtra(EXTRA_NOTIFICATION_ID,NOTIFICATION_ID);
            intent.putExtra(STRINGS[8],downloadId);

            PendingIntent pIntent = PendingIntent.getBroadcast(ctx,0,intent,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            ctx = ApplicationRuntime.getInstance().getContext();
            ContextCompat.registerReceiver(ctx,new InstallBroadcastReceiver(),new IntentFilter(ACTION_INSTALL),ContextCompat.RECEIVER_NOT_EXPORTED);
            builder.addAction(0,LocalizedMessages.getMessageFromPrimary(STRINGS[23]),pIntent);
          }

          mgr.notify(NOTIFICATION_ID,builder.build());
        }
      }
      else
      {
       AssertChecks.assertFail(STRINGS[17]);
      }
      // Closing here and nulling c keeps the finally block from closing the cursor twice; the
      // state is cleared for a finished download and also when no row matched.
      c.close();
      c = null;
      etat.clear();
    }
    finally
    {
      if (c!=null)
        c.close();
    }
  }

  
  /**
   * Reads the update mode from the server settings. For modes 1 and 2 it fetches a name and starts
   * the download, with install-on-completion chosen only by mode 2.
   */
  public static void checkForUpdate()
    throws GpwException
  {
    WDObjet os = GpwService.getSettings();
    int settings = os.getInt();
    switch (settings)
    {
      case MODE_DOWNLOAD:
      case MODE_DOWNLOAD_INSTALL:
        os = GpwService.getAuthState(new WDEntier4(11));
        try
        {
          startDownload(os.getString(),settings==MODE_DOWNLOAD_INSTALL);
        }
        catch (Exception e)
        {
          // Errors from the download start are reported rather than thrown, so only GpwException
          // from the settings calls reaches the caller.
          WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[25],e.getMessage()));
        }
        break;
      case MODE_NONE:
        break;
      default:
        AssertChecks.assertAlways("");
        break;
    }
  }

  /**
   * On Android 8 and later the channel is created before use; creating a channel that already
   * exists does not add a second one. Earlier versions ignore the channel id, which is returned in
   * every case.
   */
  private static String getChannelId(NotificationManager mgr)
  {
    if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO))
    {
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID,LocalizedMessages.getMessageFromPrimary(STRINGS[0]),NotificationManager.IMPORTANCE_DEFAULT);
      channel.setShowBadge(true);
      mgr.createNotificationChannel(channel);
    }
    return CHANNEL_ID;
  }



  // Decodes an entry of the string table
  private static String decode(char[] chars)
  {
    final char[] charsFin=chars;
    final int longueur = charsFin.length;
    for (int i=0;longueur>i;i++)
    {
      final char c = charsFin[i];
      int n = switch (i%5)
      {
        case 0 -> 'q';
        case 1 -> 'H';
        case 2 -> 0x27;
        case 3 -> '[';
        default -> 0x27;
      };
      charsFin[i]=(char)((int)c^n);
    }
    return new String(charsFin).intern();
  }

  /**
   * A single-char input is XORed with a constant before decode; longer inputs pass through
   * unchanged.
   */
  private static char[] toChars(String string)
  {
    final char[] chars = string.toCharArray();
    if (chars.length==1)
      chars[0]^=0x27;
    return chars;
  }
}
