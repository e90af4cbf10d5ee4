/*
 * Handles two broadcast actions from its string table, and each instance handles a single
 * broadcast. One action posts a notification showing the installed version name that reopens the
 * app's launch activity. The other reads a downloaded package Uri, cancels the given notification,
 * sends a further broadcast, asks WDAppUtils.installApplication to install the package, and
 * finally removes the download from DownloadManager. Once an action has been handled, or matched
 * neither branch, the receiver unregisters itself, so it must have been registered dynamically.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;

public final class UpdateActionReceiver extends BroadcastReceiver {
    private static final String[] strings;
    static {
        String[] ss = new String[11];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        ss[5] = decode(toChars(""));
        ss[6] = decode(toChars(""));
        ss[7] = decode(toChars(""));
        ss[8] = decode(toChars(""));
        ss[9] = decode(toChars(""));
        ss[10] = decode(toChars(""));
        strings = ss;
    }

    public UpdateActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(strings[4])) {
            android.app.NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[7]);
            android.content.Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Uses the shared live-update channel and, below, the shared notification id, so this
            // notice replaces the download notification instead of stacking next to it.
            Notification n = new NotificationCompat.Builder(context, LiveUpdate.ensureChannel(notificationManager))
                    .setContentTitle(LocalizedMessages.getMessageFromPrimary(strings[8]))
                    .setContentText(LocalizedMessages.getMessageFromPrimary(strings[6]
                            , ApplicationRuntime.getInstance().getAppPackageInfo().versionName))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getActivity(context,0, launchIntent,PendingIntent.FLAG_IMMUTABLE))
                    .build();
            notificationManager.notify(LiveUpdate.notificationId, n);
        } else if (action.equals(strings[1])) {
            // Without a Uri, nothing is cancelled, installed or removed, but the receiver still
            // unregisters at the end.
            Uri uri = intent.getParcelableExtra(strings[9]);
            AssertChecks.assertNotNull(uri, strings[2]);
            if (uri != null) {
                // 0 is the default when the extra is missing and means no notification to cancel.
                // The live-update id is negative, so it passes this test.
                int nid = intent.getIntExtra(strings[3], 0);
                if (nid != 0) {
                    android.app.NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[7]);
                    notificationManager.cancel(nid);
                    context.sendBroadcast(new Intent(strings[10]));
                }
                try {
                    // An ErrorCodeException from the install is shown to the user as a long toast
                    // instead of being propagated out of onReceive.
                    WDAppUtils.installApplication(uri);
                } catch (ErrorCodeException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    // On supprime le fichier du gestionnaire
                    long downloadId = intent.getLongExtra(strings[5], -1L);
                    // Runs in finally, so the download entry is removed whether the install
                    // succeeded or failed. The -1 default, and also 0, skip the removal.
                    if (downloadId > 0) {
                        DownloadManager manager = (DownloadManager) context.getSystemService(strings[0]);
                        manager.remove(downloadId);
                    }
                }
            }
        }

        // Désinscription du lanceur de l'action
        context.unregisterReceiver(this);
    }

    private static String decode(char[] value) {
        int kLenValue = value.length;
        for (int i = 0; kLenValue>i; ++i)
            value[i]^=(i%5==0?59:(i%5==1?45:(i%5==2?8:(i%5==3?62:4))));
        return new String(value).intern();
    }

    private static char[] toChars(String value) {
        char[] value_chars = value.toCharArray();
        if (value_chars.length == 1)
            value_chars[0]^=4;
        return value_chars;
    }
}
