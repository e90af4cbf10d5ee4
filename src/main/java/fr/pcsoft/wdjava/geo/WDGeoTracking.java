/*
 * Drives periodic background location tracking. startTracking stores the enabled flag in the
 * default SharedPreferences and asks for an immediate fix. scheduleNextFix arms either a
 * JobScheduler job that runs LocationService (Oreo and later) or an AlarmManager alarm whose
 * AlarmReceiver starts LocationServicePreOreo. Each service owns a GoogleLocationProvider and
 * stops when onFinished is called. Positions reach the application through onLocation and the
 * position callback, while the single start outcome goes through notifyResult. The static
 * callbacks and preference keys are the shared state; stopTracking clears the keys in one commit
 * and isTracking reads them back.
 */
package fr.pcsoft.wdjava.geo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.legacy.content.WakefulBroadcastReceiver;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class WDGeoTracking
{
    /**
     * Preference keys shared by startTracking, stopTracking and isTracking. stopTracking removes
     * all seven, so a key added here must also be removed there for a stop to reset it.
     */
    private final static String enabledKey = decodeString(prepareChars(""));

    private final static String trackingEnabledKey = decodeString(prepareChars(""));

    private final static String errorKey = decodeString(prepareChars(""));

    private final static String timestampKey = decodeString(prepareChars(""));

    private final static String lastPositionKey = decodeString(prepareChars(""));

    private final static String firstRunKey = decodeString(prepareChars(""));

    private final static String intervalKey = decodeString(prepareChars(""));

    /**
     * Fixed job ID. scheduleNextFix cancels and reschedules under this same ID, so one tracking
     * job at most is pending.
     */
    private static final int JOB_ID = 1000;

    /**
     * One-shot result callback for startTracking. notifyResult consumes it, releasing it and
     * setting it back to null.
     */
    private static WDCallback resultCallback = null;

    /**
     * Receives every position passed to onLocation and stays registered until setPositionCallback
     * replaces it.
     */
    private static WDCallback positionCallback = null;

    /**
     * Referenced throughout the class by the index noted beside each entry, so entries must not be
     * reordered.
     */
    private static final String[] STRINGS = {
            decodeString(prepareChars("")), //0
            decodeString(prepareChars("")), //1
            decodeString(prepareChars("")), //2
            decodeString(prepareChars("")), //3
            decodeString(prepareChars("")), //4
            decodeString(prepareChars("")), //5
            decodeString(prepareChars("")), //6
            decodeString(prepareChars("")), //7
            decodeString(prepareChars("")), //8
            decodeString(prepareChars("")), //9
    };

    /**
     * Read once when the class loads. log checks it on every call, so a later change of the option
     * is not seen while this class stays loaded.
     */
    private static boolean debugEnabled = ApplicationProperties.getBoolean(AppOption.DEBUG, decodeString(prepareChars("")), false);

    /**
     * Worker started by the job that scheduleNextFix builds on Oreo and later. It keeps the job
     * parameters until onFinished reports the work done.
     */
    public final static class LocationService extends JobService implements HtmlListener
    {
        /**
         * Within this nested class, decodeString and prepareChars resolve to its own copies, which
         * shadow the outer ones, so these entries use this class's key cycle.
         */
        private final static String[] STRINGS = {
                decodeString(prepareChars("")), //0
                decodeString(prepareChars("")), //1
        };

        /**
         * Kept from onStartJob so that onFinished can end the same job.
         */
        private JobParameters pendingParams = null;

        private GoogleLocationProvider locationTracker = null;

        @Override
        public boolean onStartJob(JobParameters paramJobParameters)
        {
            WDGeoTracking.log(STRINGS[1]);
            // A tracker is created only when the preference is true and none exists yet, so a
            // repeated start reuses the running one.
            if (ApplicationRuntime.getInstance().getDefaultPreferences().getBoolean(STRINGS[0], false) && locationTracker == null)
            {
                locationTracker = new GoogleLocationProvider(this);
            }
            pendingParams = paramJobParameters;
            // Returning true tells JobScheduler the work continues after this method returns. The
            // job stays active until jobFinished is called in onFinished.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters paramJobParameters)
        {
            // Returning true asks JobScheduler to reschedule the job when the system stops it
            // early.
            return true;
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Stopping the tracker here releases it however the service ends, whether through
            // onFinished or the system.
            if (locationTracker != null)
            {
                locationTracker.stop();
            }
        }

        @Override
        public Context getContext()
        {
            return this;
        }

        @Override
        public void onFinished()
        {
            // Passing false asks for no retry of this job, so a later run needs another
            // scheduleNextFix call.
            jobFinished(pendingParams, false);
            stopSelf();
        }

        // Décodage par XOR, la clé dépend de la position du caractère
        private static String decodeString(char[] encodedArray)
        {
            // XOR is its own inverse, so one pass both encodes and decodes. The key repeats every
            // five characters; for example, indices 0 and 5 both use 28.
            for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
            {
                int nCode = 0;
                switch (dwIndice % 5)
                {
                    case 0:
                        nCode = 28;
                        break;
                    case 1:
                        nCode = 107;
                        break;
                    case 2:
                        nCode = 29;
                        break;
                    case 3:
                        nCode = 53;
                        break;
                    case 4:
                    default:
                        nCode = 119;
                        break;
                }
                encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
            }
            // Interned so that equal strings share one instance.
            return new String(encodedArray).intern();
        }

        private static char[] prepareChars(String string)
        {
            final char[] chars = string.toCharArray();
            // A lone character is first XORed with 119 here and then with 28 at index 0 in
            // decodeString, unlike longer inputs, which get one key per position.
            if(chars.length == 1)
            {
                chars[0] ^= 119;
            }
            return chars;
        }
    }

    /**
     * Target of the pre-Oreo alarm. When the alarm fires, it starts LocationServicePreOreo only if
     * the enabled preference read here is true.
     */
    public final static class AlarmReceiver extends WakefulBroadcastReceiver
    {
        private final static String[] STRINGS = {
                decodeString(prepareChars("")), //0
                decodeString(prepareChars("")), //1
        };

        @Override
        public void onReceive(Context context, Intent intent)
        {
            final boolean enabled = ApplicationRuntime.getInstance().getDefaultPreferences().getBoolean(STRINGS[1], false);
            WDGeoTracking.log(STRINGS[0], String.valueOf(enabled));
            if (enabled)
            {
                // startWakefulService holds a wake lock while starting the service, so the device
                // stays awake between the alarm and the service start.
                startWakefulService(context, new Intent(context, LocationServicePreOreo.class));
            }
        }

        // Décodage par XOR, la clé dépend de la position du caractère
        private static String decodeString(char[] encodedArray)
        {
            for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
            {
                int nCode = 0;
                switch (dwIndice % 5)
                {
                    case 0:
                        nCode = 17;
                        break;
                    case 1:
                        nCode = 61;
                        break;
                    // Cases 2 and 3 share key 105, so this five-position cycle has only four
                    // distinct values.
                    case 2:
                    case 3:
                        nCode = 105;
                        break;
                    case 4:
                    default:
                        nCode = 36;
                        break;
                }
                encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
            }
            return new String(encodedArray).intern();
        }

        private static char[] prepareChars(String string)
        {
            final char[] chars = string.toCharArray();
            if(chars.length == 1)
            {
                chars[0] ^= 36;
            }
            return chars;
        }
    }

    /**
     * On any broadcast it receives, it arms the next fix one minute later through scheduleNextFix.
     */
    public final static class BootReceiver extends BroadcastReceiver
    {
        private final static String STRING_KEY = decodeString(prepareChars(""));

        @Override
        public void onReceive(Context context, Intent intent)
        {
            WDGeoTracking.log(STRING_KEY);
            // One minute becomes 60000 ms in scheduleNextFix.
            scheduleNextFix(1.f);
        }

        // Décodage par XOR, la clé dépend de la position du caractère
        private static String decodeString(char[] encodedArray)
        {
            for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
            {
                int nCode = 0;
                switch (dwIndice % 5)
                {
                    case 0:
                        nCode = 11;
                        break;
                    case 1:
                        nCode = 12;
                        break;
                    case 2:
                        nCode = 99;
                        break;
                    case 3:
                        nCode = 20;
                        break;
                    case 4:
                    default:
                        nCode = 84;
                        break;
                }
                encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
            }
            return new String(encodedArray).intern();
        }

        private static char[] prepareChars(String string)
        {
            final char[] chars = string.toCharArray();
            if(chars.length == 1)
            {
                chars[0] ^= 84;
            }
            return chars;
        }
    }

    /**
     * Service used below Oreo. AlarmReceiver starts it, and it runs until onFinished or until the
     * system stops it.
     */
    public final static class LocationServicePreOreo extends Service implements HtmlListener
    {
        private final static String STRING_KEY = decodeString(prepareChars(""));

        private GoogleLocationProvider locationTracker = null;

        @Override
        public IBinder onBind(Intent paramIntent)
        {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            WDGeoTracking.log(STRING_KEY);
            // Start commands after the first reuse the existing tracker rather than creating a
            // second one.
            if(locationTracker == null) {
                locationTracker = new GoogleLocationProvider(this);
            }
                // START_STICKY lets the system recreate the service after killing it and call
                // onStartCommand again, possibly with a null intent, which this method does not
                // read.
                return START_STICKY;
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            if (locationTracker != null)
            {
                locationTracker.stop();
            }
        }

        @Override
        public Context getContext()
        {
            return this;
        }

        @Override
        public void onFinished()
        {
            // There is no job to finish here. Stopping the service leads to onDestroy, which stops
            // the tracker.
            stopSelf();
        }

        // Décodage par XOR, la clé dépend de la position du caractère
        private static String decodeString(char[] encodedArray)
        {
            for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
            {
                int nCode = 0;
                switch (dwIndice % 5)
                {
                    case 0:
                        nCode = 23;
                        break;
                    case 1:
                        nCode = 56;
                        break;
                    case 2:
                        nCode = 105;
                        break;
                    case 3:
                        nCode = 58;
                        break;
                    case 4:
                    default:
                        nCode = 103;
                        break;
                }
                encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
            }
            return new String(encodedArray).intern();
        }

        private static char[] prepareChars(String string)
        {
            final char[] chars = string.toCharArray();
            if(chars.length == 1)
            {
                chars[0] ^= 103;
            }
            return chars;
        }
    }

    /**
     * The previous callback is released before the new one is stored, so only one position
     * callback is held at a time.
     */
    public static void setPositionCallback(CallbackSource positionCallback)
    {
        if(WDGeoTracking.positionCallback != null) {
            WDGeoTracking.positionCallback.release();
        }
        WDGeoTracking.positionCallback = WDCallback.forceAsync(positionCallback, -1, 3);
    }

    /**
     * With no callback registered, the location is dropped silently. Otherwise it is wrapped in
     * WDGeoPosition and passed as the callback's single argument.
     */
    static void onLocation(Location location)
    {
        if (positionCallback != null)
        {
            WDGeoTracking.log(STRINGS[5]);
            positionCallback.execute(new WDObjet[]{new WDGeoPosition(location)});
        }
    }

    /**
     * Converts minutes to milliseconds with rounding: 10 gives 600000, 0.5 gives 30000, and 0
     * gives 0, which asks for the earliest run.
     */
    static void scheduleNextFix(float minutes)
    {
        WDGeoTracking.log(STRINGS[3]);
        if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO)){
            JobScheduler jobScheduler = (JobScheduler)ApplicationRuntime.getInstance().getSystemServiceByName(STRINGS[0]);
            // When the JobScheduler service is unavailable, nothing is scheduled and no error is
            // raised.
            if(jobScheduler != null){
                // Cancelling first drops any job still pending under JOB_ID before the new delay
                // is applied.
                jobScheduler.cancel(JOB_ID);
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(ApplicationRuntime.getInstance().getContext(), LocationService.class));
                long intervalls = Math.round(minutes * 60000.0F);
                // Only a minimum latency is set, so the job runs no sooner than this delay, when
                // the system allows it.
                builder.setMinimumLatency(intervalls);
                WDGeoTracking.log(STRINGS[2], String.valueOf(intervalls));
                jobScheduler.schedule(builder.build());
            }
        }
        else{
            Context context = ApplicationRuntime.getInstance().getContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(STRINGS[1]);
            Intent startServiceIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and no flags yield the same PendingIntent on each call, so
            // AlarmManager replaces the alarm already set for it instead of adding another.
            PendingIntent startServicePendingIntent = PendingIntent.getBroadcast(context, 0, startServiceIntent, 0);
            long intervalls = Math.round(minutes * 60000.0F);
            WDGeoTracking.log(STRINGS[4], String.valueOf(intervalls));
            // Uses the most precise call the SDK offers: exact and allowed while idle from
            // Marshmallow, exact from KitKat, otherwise plain set.
            if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalls, startServicePendingIntent);
            }
            else
            {
                if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.KIT_KAT))
                {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalls, startServicePendingIntent);
                }
                else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalls, startServicePendingIntent);
                }
            }
        }
    }

    /**
     * Delivers the start result once at most. The finally block releases and clears the callback
     * even if execute throws. The return value tells whether a callback was waiting.
     */
    static boolean notifyResult(boolean success, String message)
    {
        if(resultCallback != null){
            try {
                resultCallback.execute(new WDObjet[]{
                        new WDBooleen(success),
                        new WDChaine(message)
                });
            }finally {
                resultCallback.release();
                resultCallback = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the stored tracking state in one commit. It cancels no job or alarm itself.
     */
    public static void stopTracking()
    {
        WDGeoTracking.log(STRINGS[9]);
        final SharedPreferences.Editor edit = ApplicationRuntime.getInstance().getDefaultPreferences().edit();
        edit.remove(trackingEnabledKey);
        edit.remove(enabledKey);
        edit.remove(errorKey);
        edit.remove(lastPositionKey);
        edit.remove(firstRunKey);
        edit.remove(intervalKey);
        edit.remove(timestampKey);
        // commit writes synchronously, so an isTracking call made right after sees the cleared
        // keys and returns false.
        edit.commit();
    }

    public static void startTracking(CallbackSource callback)
    {
        // A callback from an earlier start that was never consumed is released before being
        // replaced.
        if(resultCallback != null) {
            resultCallback.release();
        }
        WDGeoTracking.log(STRINGS[7]);
        final ApplicationRuntime instance = ApplicationRuntime.getInstance();
        resultCallback = WDCallback.create(callback, -1, true);
        final SharedPreferences.Editor edit = instance.getDefaultPreferences().edit();
        try
        {
            // An exception from the permission request, the Google Play services check or
            // scheduling lands in the catch block below.
            PermissionManager.requestPermissions(false);
            DeviceUtils.checkGooglePlayServices();
            // This flag is set before scheduling. If scheduleNextFix throws, both the flag and the
            // error are stored, and isTracking then throws GeoException.
            edit.putBoolean(trackingEnabledKey, true);
            // A delay of 0 minutes asks for the first fix as soon as possible.
            scheduleNextFix(0);
        }
        catch (Exception e)
        {
            WDGeoTracking.log(STRINGS[6], e.getMessage());
            String error = e.getMessage();
            edit.putString(errorKey, error);
            // On failure the result callback receives false and the exception message. On success
            // the callback is kept for a later notifyResult call.
            notifyResult(false, error);
        }
        finally
        {
            // Committed in finally, so the staged flag or error message is persisted on both
            // paths.
            edit.commit();
        }
    }

    /**
     * Returns false when tracking was never enabled. Throws GeoException carrying the stored
     * message when a start failed. Otherwise returns true only once a nonzero timestamp is stored.
     */
    public static boolean isTracking() throws GeoException
    {
        final SharedPreferences defaultPreferences = ApplicationRuntime.getInstance().getDefaultPreferences();
        if (defaultPreferences.getBoolean(trackingEnabledKey, false))
        {
            final String s = defaultPreferences.getString(errorKey, "");
            if (!StringUtils.isEmpty(s))
            {
                throw new GeoException(s);
            }
            return defaultPreferences.getLong(timestampKey, 0L) != 0L;
        }
        return false;
    }

    /**
     * Formats text with args and writes it behind a fixed prefix, only when the debug option was
     * on at class load.
     */
    static void log(final String text, final String ... args)
    {
        if(debugEnabled) {
            DeviceUtils.logDebug(STRINGS[8] + StringUtils.format(text, args));
        }
    }

    /**
     * Keys cycle 99, 117, 116, 66, 112 by index modulo 5. For example, a six-character array uses
     * 99 for both its first and its sixth character. The nested classes carry their own copies
     * with other keys.
     */
    private static /**
     * Méthode de décodage des chaines de caractères
     * encode la chaine de caractères
     * (il faudrait plutot dire décodage et encodage puisque la méthode fait les deux).
     * @param encodedArray tableau des caractères à encoder
     * @return la chaine encodée
     */
    String decodeString(char[] encodedArray)
    {
        for(int dwIndice = 0, sizeArray = encodedArray.length ; sizeArray > dwIndice ; dwIndice++)
        {
            int nCode = 0;

            //En fonction de la position du caractère,
            //on détermine le code servant à l'encodage
            switch (dwIndice % 5)
            {
                case 0:
                    nCode = 99;
                    break;
                case 1:
                    nCode = 117;
                    break;
                case 2:
                    nCode = 116;
                    break;
                case 3:
                    nCode = 66;
                    break;
                case 4:
                default:
                    nCode = 112;
                    break;
            }

            //on encode le caractère
            encodedArray[dwIndice] = (char)(encodedArray[dwIndice]  ^ nCode);
        }
        return new String(encodedArray).intern();
    }

    private static /**
     * Méthode permettant de préparer le tableau des caractères encodés
     * @param string chaine de caractères à encoder
     * @return tableau des caractères
     */
    char[] prepareChars(String string)
    {
        final char[] chars = string.toCharArray();
        // A lone character is XORed with 112 here and again with 99 at index 0 in decodeString.
        if(chars.length == 1)
        {
            chars[0] ^= 112;
        }
        return chars;
    }

}
