/*
 * Checks for an application update when the live-update option is enabled, and can queue the
 * update's file with the system DownloadManager. checkForUpdate reads the option and server URL,
 * runs an UpdateChecker and maps its UpdateResult to 1 for an update, 2 for an update that needs a
 * restart and 3 for none, rethrowing any error the check reports. downloadFile writes into
 * RowGroup.getDirectory(0) and rejects file names that would resolve outside it. notificationId
 * and ensureChannel are package-visible and shared with DownloadCompleteReceiver and
 * UpdateActionReceiver, so all their notifications share one id and one channel.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.RowGroup;

import java.io.File;
import java.io.IOException;

/**
 * Classe de gestion des mises à jour en Live Update
 *
 */
@Deprecated
public class LiveUpdate {
    private static final int flagThree = 3;
    private static final int statusRunning = 2;
    private static final int statusPending = 2;
    private static final int statusSuccessful = DownloadManager.STATUS_SUCCESSFUL;
    private static final int importanceDefault = 3;
    private static final int errorCodeFile = 5;
    private static final int columnFlags = 9;
    private static final int extraNotificationTitle = 12;
    private static final int columnReason = 7;
    private static final int columnExtra = 11;
    private static final int flagOne = 1;
    private static final int extraIconId = 10;
    private static final int channelPriority = 3;
    private static final int flagFour = 4;
    /**
     * Every live-update notification is posted under this id, so each new one replaces the
     * previous one.
     */
    static final int notificationId = -471231;
    private static final int resultDownloaded = 1;
    private static final int extraDownloadTitle = 14;
    private static final int extraLaunchAppIntent = 6;

    private static final String channelId;
    static {
        channelId = decode(toChars(""));
    }

    private static final String versionTag;
    static {
        versionTag = decode(toChars(""));
    }

    private static final String errorTag;
    static {
        errorTag = decode(toChars(""));
    }

    private static final String extraUrlDownload;
    static {
        extraUrlDownload = decode(toChars(""));
    }

    private static final String[] strings;
    static {
        String[] ss = new String[5];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        strings = ss;
    }

    private static void downloadFile(UpdateInfo pInfoCourant) throws LiveUpdateException {
        ApplicationRuntime appRuntime = ApplicationRuntime.getInstance();
        try {
            String fileName = pInfoCourant.getComment();
            // The file URL is the parent path of the info URL plus the name from getComment, so
            // the package is expected next to the info file on the server.
            String montag = FileUtils.getParentPath(pInfoCourant.getUrl())+fileName;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(montag));

            request.setTitle(LocalizedMessages.getMessageFromPrimary(strings[2], appRuntime.getAppTitle()));
            File destination = new File(RowGroup.getDirectory(0), fileName);
            // Both paths are made canonical before comparing. For example, with base
            // /data/app/files and name ../x.apk, the target becomes /data/app/x.apk, which does
            // not start with /data/app/files/, so the request is refused.
            if (!isInsideDirectory(new File(RowGroup.getDirectory(0), ""), destination)) {
                throw new IllegalArgumentException(fileName);
            }
            request.setDestinationUri(Uri.fromFile(destination));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            DownloadManager manager = (DownloadManager) appRuntime.getContext().getSystemService(strings[4]) ;
            manager.enqueue(request);
            Toast.makeText(appRuntime.getContext()
                    , LocalizedMessages.getMessageFromPrimary(strings[3])
                    , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Every failure, including the IllegalArgumentException for a rejected name, is
            // wrapped with code 5, which is LiveUpdateException.codeFile, and the original message
            // becomes the message argument.
            throw new LiveUpdateException(errorCodeFile, e.getMessage());
        }
    }
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/app/files2 from passing as a child
        // of /data/app/files.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    public static int checkForUpdate(boolean downloadIfNeeded) throws LiveUpdateException {
        final boolean isUpdateActive = ApplicationProperties.getBoolean(AppOption.LIVE_UPDATE, strings[0], false);
        // When the option is off, no server is contacted and the method falls through to return 3.
        if (isUpdateActive) {
            // On récupère l'url du serveur d'info
            String url = ApplicationProperties.getString(AppOption.LIVE_UPDATE, "", "");

            UpdateOptions options = new UpdateOptions()
                    .setServerUrl(url)
                    .setDownloadIfNeeded(downloadIfNeeded);

            UpdateChecker checker = new UpdateChecker(options);
            final UpdateResult result = checker.check();

            // An error the checker stored in the result is thrown here, so a caller never gets a
            // status code for a check that failed.
            if (result.error != null) {
                throw result.error;
            }

            if (result.updateAvailable) {
                if(options.downloadIfNeeded) {
                    downloadFile(result.download);
                }

                // Example: an available update with needsRestart set returns 2, or 1 without it.
                // When downloadIfNeeded is set, the download is queued before returning.
                return result.needsRestart ? 2 : 1;
            }
        }

        // Pas de mise à jour
        return 3;
    }

    static String ensureChannel(NotificationManager notiManager) {
        // Channels exist only from Android O. On older versions nothing is created, but the same
        // id is still returned for NotificationCompat.Builder.
        if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO)) {
            String channelTitle = LocalizedMessages.getMessageFromPrimary(strings[1]);

            // channelPriority 3 equals NotificationManager.IMPORTANCE_DEFAULT. The channel is
            // created again on each call, with the same id.
            NotificationChannel channel = new NotificationChannel(channelId
                        , channelTitle
                        , channelPriority);
            channel.setShowBadge(true);
            notiManager.createNotificationChannel(channel);
        }

        return channelId;
    }

    private static String decode(char[] value) {
        int kLenValue = value.length;
        for (int i = 0; kLenValue>i; ++i)
            value[i]^=(i%5==0?5:(i%5==1?2:(i%5==2?125:(i%5==3?68:53))));
        return new String(value).intern();
    }

    private static char[] toChars(String value) {
        char[] value_chars = value.toCharArray();
        if (value_chars.length == 1)
            value_chars[0]^=(88-35);
        return value_chars;
    }
}
