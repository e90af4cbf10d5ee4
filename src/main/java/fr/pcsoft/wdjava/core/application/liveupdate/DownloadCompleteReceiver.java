/*
 * Reacts to a DownloadManager broadcast about a finished download and turns it into a
 * notification. It looks up the download by the id in the intent, builds a localized title for
 * success, or for failure with a reason picked from the download's reason column, and posts it
 * under LiveUpdate.notificationId. The notification's single action is a PendingIntent that
 * broadcasts the downloaded file's Uri, the notification id and the download id. Before posting, a
 * new UpdateActionReceiver is registered on the application context to receive that broadcast.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String[] strings;
    static {
        String[] ss = new String[23];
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
        ss[11] = decode(toChars(""));
        ss[12] = decode(toChars(""));
        ss[13] = decode(toChars(""));
        ss[14] = decode(toChars(""));
        ss[15] = decode(toChars(""));
        ss[16] = decode(toChars(""));
        ss[17] = decode(toChars(""));
        ss[18] = decode(toChars(""));
        ss[19] = decode(toChars(""));
        ss[20] = decode(toChars(""));
        ss[21] = decode(toChars(""));
        ss[22] = decode(toChars(""));
        strings = ss;
    }

    public DownloadCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId;
        DownloadManager manager = (DownloadManager) context.getSystemService(strings[11]);

        // The id is -1 when the extra is absent; the assertion only flags that case, and execution
        // continues with the query.
        downloadId = intent.getLongExtra(strings[2], -1L);
        AssertChecks.assertGreaterEqual(downloadId, 0L, strings[5]);

        // The query filters on one id, so the cursor holds at most one row; moveToFirst returns
        // false when the download is no longer known, and then nothing is posted.
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));

        try {
            // S'il y a une donnée...
            if (c.moveToFirst()) {
                String label = null;

                // On regarde le statut du téléchargement
                int status = c.getInt(c.getColumnIndex(strings[9]));
                AssertChecks.assertTrue(status == DownloadManager.STATUS_SUCCESSFUL
                        || status == DownloadManager.STATUS_FAILED, strings[18]);
                // Only success and failure produce a notification; any other status returns at
                // once, and the finally block still closes the cursor.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        label = LocalizedMessages.getMessageFromPrimary(strings[6]);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        String motif;

                        switch (c.getInt(c.getColumnIndex(strings[14]))) {
                            // Il y a plusieurs motifs possibles
                            default:
                                AssertChecks.assertAlways(strings[21]);
                            case DownloadManager.ERROR_UNKNOWN:
                                motif = strings[12];
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                motif = strings[10];
                                break;
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                motif = strings[16];
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                motif = strings[13];
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                motif = strings[1];
                                break;
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                motif = strings[22];
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                motif = strings[15];
                                break;
                            case DownloadManager.ERROR_CANNOT_RESUME:
                                motif = strings[4];
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                motif = strings[0];
                                break;
                        }
                        // The chosen reason text is passed as the argument of the failure message,
                        // so every failure notification has the same title apart from the reason.
                        label = LocalizedMessages.getMessageFromPrimary(strings[3], motif);
                        break;
                    default:
                        return;
                }

                // On fait le lien vers le service de notification système
                android.app.NotificationManager notif = (NotificationManager) context.getSystemService(strings[19]);

                // On crée un Intent qui va lancer l'installation
                // Un intent peut exécuter une activité ou envoyer un message global
                // Il est créé en mode broadcast : message global les autres services, activités sont libres d'en faire ce qu'ils veulent
                Intent broadcastIntent = new Intent();
                // This action must match the IntentFilter registered below, since both use
                // strings[20]; otherwise the new UpdateActionReceiver would never get the click.
                broadcastIntent.setAction(strings[20]);
                broadcastIntent.putExtra(strings[8], manager.getUriForDownloadedFile(downloadId));
                broadcastIntent.putExtra(strings[7], LiveUpdate.notificationId);
                // The long download id travels with the broadcast so the receiver can remove the
                // entry from DownloadManager once it is done with it.
                broadcastIntent.putExtra(strings[2], downloadId);

                // Request code 0 with FLAG_CANCEL_CURRENT means a later completion cancels and
                // replaces the previous pending intent for the same action, so the action always
                // carries the newest Uri and ids. FLAG_IMMUTABLE keeps those extras unchanged.
                PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0
                        , broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                // On inscrit le receiver qui va être responsable du lancement de l'installation
                ApplicationRuntime.getInstance().getContext().registerReceiver(new UpdateActionReceiver(), new IntentFilter(strings[20]));

                ApplicationInfo appInfo = context.getApplicationInfo();

                // Posting under the shared LiveUpdate.notificationId replaces any live-update
                // notification already shown instead of adding a second one.
                notif.notify(LiveUpdate.notificationId,
                        new NotificationCompat.Builder(context, LiveUpdate.ensureChannel(notif))
                                .setContentTitle(label)
                                .setSmallIcon(appInfo.icon)
                                .addAction(0, LocalizedMessages.getMessageFromPrimary(strings[17]), resultPendingIntent)
                                .build());
            }
        } finally {
            // Closing in finally covers the early return and any exception thrown while reading
            // columns or posting.
            c.close();
        }
    }

    private static String decode(char[] value) {
        int kLenValue = value.length;
        for (int i = 0; kLenValue>i; ++i)
            value[i]^=(i%5==0?68:(i%5==1?42:(i%5==2?25:(i%5==3?40:8))));
        return new String(value).intern();
    }

    private static char[] toChars(String value) {
        char[] value_chars = value.toCharArray();
        if (value_chars.length == 1)
            value_chars[0]^=8;
        return value_chars;
    }
}
