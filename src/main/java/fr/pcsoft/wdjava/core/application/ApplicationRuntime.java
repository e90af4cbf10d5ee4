/*
 * Keeps the one application runtime object for the Android process. The constructor records
 * directories, start time and crash handling, then derives status and night-mode flags from
 * resources, app properties and shared preferences. startRuntime creates the main project, and
 * start() moves the app to foreground or background state and sends the pending intents that
 * handleTaskRemoved queued. Three bit sets hold the shared state: statusFlags for silent, locked,
 * restart-pending, dark and property-override bits; modeFlags for the night mode plus a checked
 * bit; and stateFlags for how the run was triggered. Activity and permission results become
 * broadcasts, and lock task, relaunch and termination all go through the package's launch intent.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.CrashHandler;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.service.ForegroundService;
import fr.pcsoft.wdjava.core.service.WDServiceLocal;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.gpwauth.GpwException;
import fr.pcsoft.wdjava.gpwauth.GpwSession;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ApplicationRuntime extends ApplicationBase {
	/**
	 * Filled once by the static initializer; every key, action name and message id used below is
	 * looked up here by index.
	 */
	private static final String[] STRING_TABLE;

	/**
	 * Shared-preferences key read by the constructor: when its boolean is true, a static method is
	 * invoked reflectively at startup, and the key is reset to false when that class or method
	 * cannot be found.
	 */
	public static final String PREF_KEY;

	/**
	 * Bit set of the FLAG_* constants below; the constructor starts it at FLAG_HIDDEN, and the
	 * bits are read back through the small boolean accessors further down.
	 */
	private int statusFlags;

	private static final int FLAG_HIDDEN = 1;

	private static final int FLAG_LOCKED = 2;

	private static final int FLAG_SUSPENDED = 4;

	private static final int FLAG_NO_DARK = 8;

	private static final int FLAG_PROPERTY_SET = 16;

	/**
	 * 62 is 2+4+8+16+32, so checkStartupState is true for any RUN_* bit except RUN_CREATIONS (1);
	 * STATE_STOPPING (6) and STATE_FINISHING (10) both satisfy it too.
	 */
	private static final int MASK_SCREEN_STATES = 62;

	/**
	 * Values for the low three bits of modeFlags, chosen through applyNightModeFlags;
	 * isNightModeActive treats any value above MODE_LIGHT as allowing night mode.
	 */
	public static final int MODE_DEFAULT = 0;

	public static final int MODE_LIGHT = 1;

	public static final int MODE_SYSTEM = 2;

	public static final int MODE_DARK = 3;

	public static final int MODE_FORCED = 4;

	/**
	 * Extracts the mode from modeFlags; FLAG_CHECKED (8) lies outside it, so 11 carries MODE_DARK
	 * plus FLAG_CHECKED.
	 */
	public static final int MODE_MASK = 7;

	/**
	 * When set in modeFlags, a night-mode change during a run skips the project's p-code call 285;
	 * applyNightModeFlags clears it again at the end.
	 */
	public static final int FLAG_CHECKED = 8;

	/**
	 * Compared with the configuration's uiMode masked by 0x30 to detect a dark system theme under
	 * MODE_SYSTEM.
	 */
	public static final int FLAG_DARK_UI = 32;

	public static final int STATE_IDLE = 0;

	public static final int STATE_STOPPING = 6;

	public static final int STATE_FINISHING = 10;

	/**
	 * Bits for stateFlags; startRuntime(true) sets only RUN_CREATIONS, while handleTaskRemoved
	 * stores whatever combination it receives.
	 */
	public static final int RUN_CREATIONS = 1;

	public static final int RUN_TRANSIENT = 2;

	public static final int RUN_BACKGROUND = 4;

	public static final int RUN_FINISHING = 8;

	public static final int RUN_CLOSING = 16;

	/**
	 * Wall-clock time taken in the constructor, returned by getStartTime.
	 */
	private long startTimeMillis = 0;

	/**
	 * Parent of filesDir; stays null when filesDir is null, in which case isInDataDir is always
	 * false.
	 */
	private File dataDir = null;

	/**
	 * Intents queued by addPendingIntent until start() sends them; null whenever nothing is
	 * queued.
	 */
	private List<PendingIntent> pendingIntents = null;

	/**
	 * Set by the constructor; a second construction throws, so getInstance returns the single
	 * runtime, or null before construction.
	 */
	private static ApplicationRuntime sInstance = null;

	private File filesDir = null;
	/**
	 * Created lazily by getManager and kept for the life of the process.
	 */
	private static AppDatabaseHelper sManager = null;

	/**
	 * Local service returned by getService and unbound in terminate; package-visible and null
	 * until assigned.
	 */
	WDServiceLocal serviceLocal = null;
	/**
	 * Night-mode configuration made of MODE_MASK bits plus FLAG_CHECKED; written only by
	 * applyNightModeFlags.
	 */
	private int modeFlags = 0;

	/**
	 * Night state currently pushed to the windows; changed only by applyNightMode.
	 */
	private boolean nightMode = false;
	/**
	 * RUN_* bits describing how the current run was triggered; read by checkStartupState and
	 * getRunState.
	 */
	private int stateFlags = 0;
	private Context appContext;
	/**
	 * First bundle given to setIntentExtras; the extra readers below skip keys starting with the
	 * prefix at STRING_TABLE[6].
	 */
	private Bundle intentExtras = null;

	private WDAndroidApp androidApp;
	/**
	 * Set to true by isReady whenever it reports ready.
	 */
	private boolean pendingExit = false;

	/** Message affiché par l'activité NFC en attente d'un tag (null : message par défaut). */
	private String nfcMessage = null;

	/** Dernière erreur qui a fermé une fenêtre. */
	private WDException derniereException = null;

	// Decodes the scrambled string table
	static {
		// Each entry is produced by toChars and then unscramble; PREF_KEY is built first in the
		// same way, and the array is published to STRING_TABLE only after all 81 slots are filled.
		String[] strings = new String[81];
		PREF_KEY = unscramble(toChars(""));
		strings[0] = unscramble(toChars(""));
		strings[1] = unscramble(toChars(""));
		strings[2] = unscramble(toChars(""));
		strings[3] = unscramble(toChars(""));
		strings[4] = unscramble(toChars(""));
		strings[5] = unscramble(toChars(""));
		strings[6] = unscramble(toChars(""));
		strings[7] = unscramble(toChars(""));
		strings[8] = unscramble(toChars(""));
		strings[9] = unscramble(toChars(""));
		strings[10] = unscramble(toChars(""));
		strings[11] = unscramble(toChars(""));
		strings[12] = unscramble(toChars(""));
		strings[13] = unscramble(toChars(""));
		strings[14] = unscramble(toChars(""));
		strings[15] = unscramble(toChars(""));
		strings[16] = unscramble(toChars(""));
		strings[17] = unscramble(toChars(""));
		strings[18] = unscramble(toChars(""));
		strings[19] = unscramble(toChars(""));
		strings[20] = unscramble(toChars(""));
		strings[21] = unscramble(toChars(""));
		strings[22] = unscramble(toChars(""));
		strings[23] = unscramble(toChars(""));
		strings[24] = unscramble(toChars(""));
		strings[25] = unscramble(toChars(""));
		strings[26] = unscramble(toChars(""));
		strings[27] = unscramble(toChars(""));
		strings[28] = unscramble(toChars(""));
		strings[29] = unscramble(toChars(""));
		strings[30] = unscramble(toChars(""));
		strings[31] = unscramble(toChars(""));
		strings[32] = unscramble(toChars(""));
		strings[33] = unscramble(toChars(""));
		strings[34] = unscramble(toChars(""));
		strings[35] = unscramble(toChars(""));
		strings[36] = unscramble(toChars(""));
		strings[37] = unscramble(toChars(""));
		strings[38] = unscramble(toChars(""));
		strings[39] = unscramble(toChars(""));
		strings[40] = unscramble(toChars(""));
		strings[41] = unscramble(toChars(""));
		strings[42] = unscramble(toChars(""));
		strings[43] = unscramble(toChars(""));
		strings[44] = unscramble(toChars(""));
		strings[45] = unscramble(toChars(""));
		strings[46] = unscramble(toChars(""));
		strings[47] = unscramble(toChars(""));
		strings[48] = unscramble(toChars(""));
		strings[49] = unscramble(toChars(""));
		strings[50] = unscramble(toChars(""));
		strings[51] = unscramble(toChars(""));
		strings[52] = unscramble(toChars(""));
		strings[53] = unscramble(toChars(""));
		strings[54] = unscramble(toChars(""));
		strings[55] = unscramble(toChars(""));
		strings[56] = unscramble(toChars(""));
		strings[57] = unscramble(toChars(""));
		strings[58] = unscramble(toChars(""));
		strings[59] = unscramble(toChars(""));
		strings[60] = unscramble(toChars(""));
		strings[61] = unscramble(toChars(""));
		strings[62] = unscramble(toChars(""));
		strings[63] = unscramble(toChars(""));
		strings[64] = unscramble(toChars(""));
		strings[65] = unscramble(toChars(""));
		strings[66] = unscramble(toChars(""));
		strings[67] = unscramble(toChars(""));
		strings[68] = unscramble(toChars(""));
		strings[69] = unscramble(toChars(""));
		strings[70] = unscramble(toChars(""));
		strings[71] = unscramble(toChars(""));
		strings[72] = unscramble(toChars(""));
		strings[73] = unscramble(toChars(""));
		strings[74] = unscramble(toChars(""));
		strings[75] = unscramble(toChars(""));
		strings[76] = unscramble(toChars(""));
		strings[77] = unscramble(toChars(""));
		strings[78] = unscramble(toChars(""));
		strings[79] = unscramble(toChars(""));
		strings[80] = unscramble(toChars(""));
		STRING_TABLE = strings;
	}

	/**
	 * Runs once per process: stores itself as sInstance, installs the crash handler, and resolves
	 * filesDir and dataDir before workingDirectory is computed by getDataDirectory, which reads
	 * filesDir.
	 */
	ApplicationRuntime(WDAndroidApp paramWDAndroidApp) {
		if (sInstance != null) {
			throw new IllegalStateException(STRING_TABLE[38]);
		}
		sInstance = this;
		this.androidApp = paramWDAndroidApp;
		this.appContext = paramWDAndroidApp.getApplicationContext();
		this.startTimeMillis = System.currentTimeMillis();
		CrashHandler.install();
		this.filesDir = this.appContext.getFilesDir();
		if (this.filesDir != null) {
			this.dataDir = this.filesDir.getParentFile();
		}
		this.workingDirectory = getDataDirectory();

		// Starts in silent mode. FLAG_NO_DARK is set unconditionally from Android 10 on, and below
		// it only when the named boolean resource exists (identifier above 0) and is true.
		this.statusFlags = FLAG_HIDDEN;
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID10)) {

			Resources localResources = getAppResources();

			int i = localResources.getIdentifier(STRING_TABLE[34],
					STRING_TABLE[33], STRING_TABLE[35]);
			if ((i > 0) && (localResources.getBoolean(i))) {
				this.statusFlags |= FLAG_NO_DARK;
			}
		} else {
			this.statusFlags |= FLAG_NO_DARK;
		}
		// A non-empty app property is written into a static field of a class loaded by name and
		// marks FLAG_PROPERTY_SET, so that startRuntime later appends a project-specific suffix to
		// the same field; reflection failures are only logged.
		String str = ApplicationProperties.getString(AppOption.APP, STRING_TABLE[40],
				"");
		if (!StringUtils.isEmpty(str)) {
			this.statusFlags |= FLAG_PROPERTY_SET;
			try {
				Field localField2 = Class.forName(STRING_TABLE[16]).getDeclaredField(
						STRING_TABLE[14]);
				localField2.setAccessible(true);
				localField2.set(null, str);
			} catch (Exception localException3) {
				AssertChecks.logError("", localException3);
			}
		}
		SharedPreferences localSharedPreferences = getDefaultPreferences();
		if (localSharedPreferences != null) {
			boolean bool = localSharedPreferences.getBoolean(
					PREF_KEY, false);
			if (bool) {
				try {
					Class localClass = Class.forName(STRING_TABLE[37]);
					Method localMethod = localClass.getMethod("",
							new Class[] { Boolean.TYPE });
					localMethod.invoke(null, new Object[] { Boolean.valueOf(true) });
				} catch (Exception localException2) {
					// Only a missing class or method resets the preference, so the reflective call
					// is not tried again on later launches; other failures leave the preference
					// set and are just logged.
					if (((localException2 instanceof ClassNotFoundException))
							|| ((localException2 instanceof NoSuchMethodException))) {
						SharedPreferences.Editor localEditor = localSharedPreferences
								.edit();
						localEditor.putBoolean(PREF_KEY, false);
						localEditor.commit();
					}
					AssertChecks.logError(STRING_TABLE[39],
							localException2);
				}
			}
		}
		// The first mode is MODE_SYSTEM when the app option is true, else MODE_LIGHT; because
		// modeFlags is still 0, applyNightModeFlags always sees a change here.
		int j = MODE_LIGHT;
		if (ApplicationProperties.getBoolean(AppOption.APP, STRING_TABLE[36],
				false)) {
			j = MODE_SYSTEM;
		}
		applyNightModeFlags(j);
	}

	/**
	 * Must run before the app is launched, which is asserted. With paramBoolean true, stateFlags
	 * becomes RUN_CREATIONS, which alone does not satisfy checkStartupState; with false, flags
	 * already stored by a caller such as handleTaskRemoved are kept.
	 */
	public boolean startRuntime(boolean paramBoolean) {
		AssertChecks.assertFalse(isLaunched(), STRING_TABLE[15]);
		setState(ApplicationState.STARTING);

		if (paramBoolean) {
			this.stateFlags = RUN_CREATIONS;
		}
		// The thread policy permits every operation, while the VM policy detects all violations
		// and only logs them.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
				.penaltyLog().build());

		// The launcher that starts the runtime hands on its project class
		Activity lanceur = ActivityContext.getActivity(false);
		Class localClass = lanceur instanceof WDAbstractLanceur ? ((WDAbstractLanceur) lanceur).getClasseProjet() : this.androidApp.getProjectClass();
		// Returns false without touching the property override when the main project cannot be
		// created.
		if (!createMainProject(localClass)) {
			return false;
		}
		// Completes the override begun in the constructor: the static field's current value is
		// concatenated with a field read from a class under the main project's root package, which
		// can only be resolved after createMainProject.
		if (isPropertyOverrideSet()) {
			try {
				Field localField1 = Class.forName(STRING_TABLE[16])
						.getDeclaredField(STRING_TABLE[14]);
				localField1.setAccessible(true);
				Class localClass2 = Class.forName(getMainProject().getPackageRacine()
						+ STRING_TABLE[17]);
				Field localField2 = localClass2.getField(STRING_TABLE[18]);
				localField1.set(null, localField1.get(null).toString()
						+ localField2.get(null).toString());
			} catch (Exception localException) {
				AssertChecks.logError("", localException);
			}
		}
		return true;
	}

	public final void registerReceiverCompat(BroadcastReceiver paramBroadcastReceiver,
											 IntentFilter paramIntentFilter, boolean paramBoolean) {
		// With paramBoolean true, onReceive runs on the handler from HandlerProvider; otherwise
		// the platform's default delivery applies.
		if (paramBoolean) {
			this.appContext.registerReceiver(paramBroadcastReceiver,
					paramIntentFilter, null, HandlerProvider.getHandler());
		} else {
			this.appContext.registerReceiver(paramBroadcastReceiver,
					paramIntentFilter);
		}
	}

	public final File getDataDir() {
		return this.dataDir;
	}

	/**
	 * Turns an activity result for request codes 4096 to 4112 into a broadcast whose action comes
	 * from STRING_TABLE, with the result code attached as an extra. Any other request code leaves
	 * str unset, and nothing is sent.
	 */
	public final void dispatchActivityResult(Context paramContext, int paramInt1,
											 int paramInt2, Intent paramIntent) {
		String str = "";

		switch (paramInt1) {
			case 4096:
				str = STRING_TABLE[57];
				break;
			case 4097:
			case 4098:
				if (paramInt1 == 4097) {
					str = STRING_TABLE[55];
				} else {
					str = STRING_TABLE[54];
				}
				// When the result carries a data URI, the caller's intent is replaced by a fresh
				// one holding only that URI under a named extra; otherwise the original intent is
				// reused, and its action is overwritten below.
				if (paramIntent != null) {
					Uri localUri1 = paramIntent.getData();
					if (localUri1 != null) {
						Intent localIntent = new Intent();
						localIntent.putExtra(STRING_TABLE[50], localUri1);
						paramIntent = localIntent;
					}
				}
				break;
			case 4099:
				str = STRING_TABLE[44];
				break;
			case 4100:
			case 4101:
				if (paramInt1 == 4100) {
					str = STRING_TABLE[45];
				} else {
					str = STRING_TABLE[59];
				}
				// For 4100 and 4101, a non-null result is always replaced by an intent built with
				// the action. The URI is reduced to its trailing numeric id by
				// ContentUris.parseId, which throws when the last segment is not numeric.
				if (paramIntent != null) {
					Uri localUri2 = paramIntent.getData();
					Intent localIntent = new Intent(str);
					if (localUri2 != null) {
						localIntent.putExtra(STRING_TABLE[58],
								ContentUris.parseId(localUri2));
					}
					paramIntent = localIntent;
				}
				break;
			case 4102:
				str = STRING_TABLE[61];
				break;
			case 4103:
				str = STRING_TABLE[43];
				break;
			case 4104:
				str = STRING_TABLE[46];
				if (paramIntent != null) {
					Uri localUri3 = paramIntent.getData();
					if (localUri3 != null) {
						Intent localIntent = new Intent();
						localIntent.putExtra(STRING_TABLE[47], localUri3);
						paramIntent = localIntent;
					}
				}
				break;
			case 4105:
				str = STRING_TABLE[52];
				break;
			case 4106:
				str = STRING_TABLE[63];
				break;
			case 4107:
				str = STRING_TABLE[48];
				// This result is broadcast from the application context instead of the caller's
				// context.
				paramContext = this.appContext;
				break;
			case 4108:
				str = STRING_TABLE[62];
				break;
			case 4109:
				str = STRING_TABLE[60];
				break;
			case 4110:
				str = STRING_TABLE[51];
				break;
			case 4111:
				str = STRING_TABLE[42];
				if (paramIntent != null) {
					Uri localUri4 = paramIntent.getData();
					if (localUri4 != null) {
						Intent localIntent = new Intent();
						localIntent.putExtra(STRING_TABLE[53], localUri4);
						paramIntent = localIntent;
					}
				}
				break;
			case 4112:
				str = STRING_TABLE[56];
		}
		// With no result intent, a new one is built from the action. For example, request 4099
		// with a null intent sends action STRING_TABLE[44] with the result code as its only extra.
		if (!str.equals("")) {
			if (paramIntent == null) {
				paramIntent = new Intent(str);
			} else {
				paramIntent.setAction(str);
			}
			paramIntent.putExtra(STRING_TABLE[49], paramInt2);
			paramContext.sendBroadcast(paramIntent);
		}
	}

	/**
	 * Creates a folder under the database directory and returns it, falling back to the app's
	 * cache directory when the folder still does not exist after mkdirs.
	 */
	@Override
	public final File getProjectFile() {

		File dbDir = getDatabaseFile();
		File projectFolder = new File(dbDir, STRING_TABLE[64]);
		projectFolder.mkdirs();
		boolean exists = projectFolder.exists();
		AssertChecks.assertTrue(exists, STRING_TABLE[65]);
		return !exists ? this.appContext.getCacheDir() : projectFolder;
	}

	public final File getExternalCacheDir() {
		File dir = null;

		// The external cache is used only when the permission at STRING_TABLE[25] is granted; a
		// denied permission and unavailable external storage both fall back to the internal cache.
		if (PermissionManager.isPermissionGranted(STRING_TABLE[25])) {
			dir = this.appContext.getExternalCacheDir();
		}

		return dir == null ? this.appContext.getCacheDir() : dir;
	}

	@Override
	public String getAppName() {
		// Resolves a string resource by name within the app's own package; identifier 0 means
		// absent and gives null.
		int i = getAppResources().getIdentifier(STRING_TABLE[22],
				STRING_TABLE[21], getPackageName());
		if (i > 0) {
			return getAppResources().getString(i);
		}
		return null;
	}

	@Override
	protected void onTerminated() {

		// In lock task mode, an alarm set 100 ms ahead reopens the launch intent. It has to be
		// scheduled before killProcess, since nothing in this process runs after that call.
		ApplicationRuntime localJVMApp = ApplicationRuntime.getInstance();
		if (localJVMApp.isLockTaskActive()) {
			PackageManager localPackageManager = localJVMApp.getPackageManager();
			Intent localIntent = localPackageManager
					.getLaunchIntentForPackage(localJVMApp.getPackageName());
			localIntent.addFlags(335577088);
			PendingIntent localPendingIntent = PendingIntent.getActivity(
					localJVMApp.getContext(), 0, localIntent, 1073741824);
			AlarmManager localAlarmManager = (AlarmManager) localJVMApp
					.getSystemServiceByName(STRING_TABLE[80]);
			localAlarmManager.set(1, System.currentTimeMillis() + 100L,
					localPendingIntent);
		}
		Process.killProcess(Process.myPid());
	}

	@Override
	public final boolean start() {
		// After the base start succeeds, a screen-state bit in stateFlags puts the app in
		// background state; otherwise it goes to the foreground.
		if (super.start()) {
			if (checkStartupState()) {
				onBackgroundEnter();
			} else {
				onForeground();
			}
			// Queued intents are sent in insertion order; a cancelled one is logged and the rest
			// still go out. The list is then dropped, so addPendingIntent starts a new one.
			if (this.pendingIntents != null) {
				Iterator localIterator = this.pendingIntents.iterator();
				while (localIterator.hasNext()) {
					try {
						((PendingIntent) localIterator.next()).send();
					} catch (PendingIntent.CanceledException localCanceledException) {
						AssertChecks.logError(STRING_TABLE[19],
								localCanceledException);
					}
				}
				this.pendingIntents.clear();
				this.pendingIntents = null;
			}
			return true;
		}
		return false;
	}

	public final SharedPreferences getPreferences(String paramString) {
		return this.appContext.getSharedPreferences(paramString,
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * True right after construction, since statusFlags starts as FLAG_HIDDEN.
	 */
	public final boolean isSilentMode() {
		return (this.statusFlags & FLAG_HIDDEN) > 0;
	}

	@Override
	public final String getApplicationId() {
		File localFile = getDataDir();
		return localFile != null ? localFile.getPath() : "";
	}

	/**
	 * Returns filesDir, or the external storage directory when filesDir is null; a FileError from
	 * that lookup is signalled, and the null filesDir is returned.
	 */
	@Override
	public final File getDataDirectory() {
		try {
			AssertChecks.assertNotNull(this.filesDir, STRING_TABLE[20]);
			return this.filesDir != null ? this.filesDir : DeviceUtils
					.getExternalStorageDir();
		} catch (FileError localFileError) {
			WDErreurManager.signalError(localFileError);
		}
		return this.filesDir;
	}

	/**
	 * L'application s'exécute-t-elle en mode test (application débogable) ?
	 */
	public final boolean isAppMode() {
		return this.appContext != null
				&& (this.appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Les threads du framework peuvent-ils encore être créés (ThreadArrête sans nom les interdit) ?
	 */
	private volatile boolean threadsEnabled = true;

	/**
	 * While false, every onThreadCreated call throws, until this is set back to true.
	 */
	public final void setThreadsEnabled(boolean enabled) {
		this.threadsEnabled = enabled;
	}

	/**
	 * Un thread du framework vient d'être créé : les threads doivent être permis, et le gestionnaire du thread UI,
	 * par lequel il passera pour mettre l'interface à jour, doit exister.
	 */
	public final void onThreadCreated() {
		if (!this.threadsEnabled) {
			throw new IllegalStateException("Les threads de l'application sont arrêtés.");
		}
		fr.pcsoft.wdjava.thread.UiThreadDispatcher.getUiHandler();
	}

	@Override
	public final ForegroundService getService(boolean paramBoolean) {
		// With paramBoolean true and no service yet, ServiceBindTask is executed; the result is
		// whatever serviceLocal holds afterwards, which stays null if nothing assigned it. With
		// false, no binding is attempted.
		if ((this.serviceLocal == null) && (paramBoolean)) {
			AsyncOperation localBindTask = new ServiceBindTask(this);
			try {
				localBindTask.execute();
			} catch (Exception localException) {
				AssertChecks.logError(STRING_TABLE[7], localException);
			}
		}
		return this.serviceLocal;
	}

	public final Context getContext() {
		return this.appContext;
	}

	/**
	 * Static, so an activity can forward its permission callback: the request code, the permission
	 * names and the grant results travel as three extras of one broadcast.
	 */
	public static final void sendPermissionResult(Activity paramActivity,
												  int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
		Intent localIntent = new Intent(STRING_TABLE[26]);
		localIntent.putExtra(STRING_TABLE[29], paramInt);
		localIntent.putExtra(STRING_TABLE[28], paramArrayOfString);
		localIntent.putExtra(STRING_TABLE[27], paramArrayOfInt);
		paramActivity.sendBroadcast(localIntent);
	}

	public final boolean isEmulatorDevice() {
		// && binds tighter than ||, so brand and device must both start with the prefix at
		// STRING_TABLE[79], while any one of the fingerprint, hardware, model, manufacturer or
		// product checks is enough on its own.
		return (Build.BRAND.startsWith(STRING_TABLE[79]))
				&& (Build.DEVICE.startsWith(STRING_TABLE[79]))
				|| ((Build.FINGERPRINT.startsWith(STRING_TABLE[79])))
				|| ((Build.FINGERPRINT.startsWith(STRING_TABLE[70])))
				|| ((Build.HARDWARE.contains(STRING_TABLE[77])))
				|| ((Build.HARDWARE.contains(STRING_TABLE[76])))
				|| ((Build.MODEL.contains(STRING_TABLE[73])))
				|| ((Build.MODEL.contains(STRING_TABLE[68])))
				|| ((Build.MODEL.contains(STRING_TABLE[66])))
				|| ((Build.MANUFACTURER.contains(STRING_TABLE[67])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[71])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[73])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[69])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[75])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[78])))
				|| ((Build.PRODUCT.contains(STRING_TABLE[72])))
				|| (Build.PRODUCT.contains(STRING_TABLE[74]));
	}

	/**
	 * Does nothing while a restart is pending; otherwise marks FLAG_SUSPENDED before starting the
	 * launcher activity. The flag stays set even when no launch intent exists, until
	 * isRestartPending sees the app launched.
	 */
	public final void relaunchMainActivity() {
		if (isRestartPending()) {
			return;
		}
		this.statusFlags |= FLAG_SUSPENDED;
		Intent localIntent = getPackageManager().getLaunchIntentForPackage(
				this.appContext.getPackageName());
		if (localIntent == null) {
			return;
		}

		localIntent.setFlags(335544320);

		ActivityContext.startActivity(localIntent, this.appContext);
	}

	/**
	 * Starts the launcher activity with the window name, the argument count and each argument's
	 * string value, keyed by a prefix plus its index; two arguments give count 2 and keys prefix0
	 * and prefix1. Each vararg must be non-null. Returns false only when the package has no launch
	 * intent.
	 */
	public final boolean openWindow(FenetreComponent paramWDFenetre,
									WDObjet... paramVarArgs) {
		PackageManager localPackageManager = getPackageManager();
		Intent localIntent = localPackageManager
				.getLaunchIntentForPackage(this.appContext.getPackageName());
		if (localIntent == null) {
			return false;
		}
		if (paramWDFenetre != null) {
			localIntent.putExtra(STRING_TABLE[3],
					paramWDFenetre.getNomFenetre());
			int i = paramVarArgs.length;
			localIntent.putExtra(STRING_TABLE[5],
					i);
			for (int j = 0; j < i; j++) {
				localIntent.putExtra(
						STRING_TABLE[4]
								+ String.valueOf(j),
						paramVarArgs[j].getString());
			}
		}
		localIntent.setFlags(268435456);

		ActivityContext.startActivity(localIntent,
				this.appContext);
		return true;
	}

	public final File getAppCacheDir() {
		return this.appContext.getCacheDir();
	}

	/**
	 * Plain string prefix test on the two paths, with no normalisation; false when dataDir is
	 * unknown.
	 */
	public final boolean isInDataDir(File paramFile) {
		return (this.dataDir != null)
				&& (paramFile.getPath().startsWith(this.dataDir.getPath()));
	}

	/**
	 * A request to turn night on is ignored unless modeFlags allows night mode; turning it off
	 * always applies. On an actual change, the project is told through p-code 285 when running
	 * with FLAG_CHECKED clear, and every open window gets the new state.
	 */
	public final void applyNightMode(boolean paramBoolean) {
		if (!isNightModeActive() && paramBoolean) {
			return;
		}
		if (paramBoolean != this.nightMode) {
			this.nightMode = paramBoolean;
			if ((isRunning()) && ((this.modeFlags & FLAG_CHECKED) == 0)) {
				getMainProject().appelPCode(285);
			}
			Iterator localIterator = this.windows.iterator();
			while (localIterator.hasNext()) {
				((FenetreComponent) localIterator.next()).setNightMode(this.nightMode);
			}
		}
	}

	@Override
	public void terminate(boolean paramBoolean) {
		// The service is unbound and telemetry flushed before the base termination runs.
		if (this.serviceLocal != null) {
			this.serviceLocal.unbindConnection();
		}
		WDTelemetrie.getInstance().flush();
		super.terminate(paramBoolean);
	}

	/**
	 * @return vrai si la caméra est désactivée par la politique de l'appareil
	 */
	public final boolean isCameraDisabled() {
		DevicePolicyManager dpm = (DevicePolicyManager) this.appContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// A null admin component asks whether any active admin disables the camera; a missing
		// policy service counts as not disabled.
		return (dpm != null) && dpm.getCameraDisabled(null);
	}

	/**
	 * @return le message de l'activité NFC en attente d'un tag (null : message par défaut)
	 */
	public final String getNfcMessage() {
		return this.nfcMessage;
	}

	/**
	 * Mémorise la dernière erreur qui a fermé une fenêtre (null : fermeture sans erreur).
	 */
	public final void setDerniereException(WDException exception) {
		this.derniereException = exception;
	}

	public final boolean isDeviceOwner() {

		DevicePolicyManager dpm = (DevicePolicyManager) this.appContext
				.getSystemService(STRING_TABLE[31]);
		return (dpm != null) && (dpm.isDeviceOwnerApp(this.appContext.getPackageName()));
	}

	public final AssetManager getAssets() {
		return this.appContext.getAssets();
	}

	public final boolean isNightModeRequested() {
		return this.nightMode;
	}

	/**
	 * The metadata readers pass true, which requests flag 128 instead of 0. A missing package is
	 * logged and null returned, so callers must handle null.
	 */
	public final ApplicationInfo loadApplicationInfo(boolean paramBoolean) {
		ApplicationInfo localApplicationInfo = null;
		try {
			localApplicationInfo = getPackageManager().getApplicationInfo(
					this.appContext.getPackageName(), paramBoolean ? 128 : 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			AssertChecks.logError(STRING_TABLE[30],
					localNameNotFoundException);
		}
		return localApplicationInfo;
	}

	public final void unregisterReceiverSafe(BroadcastReceiver paramBroadcastReceiver) {
		this.appContext.unregisterReceiver(paramBroadcastReceiver);
	}

	/**
	 * Returns the value of the paramInt-th extra in the bundle's iteration order, counting from 1
	 * and skipping prefixed keys: for keys a, a prefixed key, then b, index 2 gives b's value. An
	 * index past the end, or no extras, returns the initial value.
	 */
	public final String getExtraAt(int paramInt) {
		String str = "";
		if (this.intentExtras != null) {
			int i = 0;
			Iterator localIterator = this.intentExtras.keySet().iterator();
			while (localIterator.hasNext()) {
				String localString = (String) localIterator.next();
				if (!localString.startsWith(STRING_TABLE[6])) {
					i++;
				}
				if (i == paramInt) {
					str = this.intentExtras.get(localString).toString();
					break;
				}
			}
		}
		return str;

	}

	/**
	 * Returns null after logging when the package lookup fails; getVersionCode, getLongVersionCode
	 * and getDefaultPreferences build on it.
	 */
	public final PackageInfo getAppPackageInfo() {
		PackageInfo localPackageInfo = null;
		try {
			PackageManager localPackageManager = getPackageManager();
			localPackageInfo = localPackageManager.getPackageInfo(
					this.appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			AssertChecks.logError(STRING_TABLE[32],
					localNameNotFoundException);
		}
		return localPackageInfo;
	}

	@Override
	public void addWindow(FenetreComponent window) {
		super.addWindow(window);
	}

	public final void stopLockTaskMode() {
		// No-op before Lollipop; otherwise the current activity stops lock task.
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
			return;
		}
		ActivityContext.getCurrentActivity().stopLockTask();
	}

	public void setIntentExtras(Bundle paramBundle) {
		// Keeps only the first bundle; later calls are ignored.
		if (this.intentExtras == null) {
			this.intentExtras = paramBundle;
		}
	}

	/**
	 * Reads an integer from the manifest meta-data, returning paramInt when the info, the
	 * meta-data or the key is missing.
	 */
	public final int getExtraInt(String paramWDChaine, int paramInt) {
		ApplicationInfo info = loadApplicationInfo(true);
		if ((info != null) && (info.metaData != null)) {
			paramInt = info.metaData.getInt(paramWDChaine, paramInt);
		}
		return paramInt;
	}

	public final long getStartTime() {
		return this.startTimeMillis;
	}

	/**
	 * Lazily creates the helper on the application context; the instance lock guards the static
	 * field because only one ApplicationRuntime can be constructed.
	 */
	public final synchronized AppDatabaseHelper getManager() {
		if (sManager == null) {
			sManager = new AppDatabaseHelper(this.appContext);
		}
		return sManager;
	}

	/**
	 * False when the info or the meta-data is missing, or when the key is absent.
	 */
	public final boolean getMetaDataBoolean(String paramWDChaine) {
		ApplicationInfo info = loadApplicationInfo(true);
		return (info != null) && (info.metaData != null)
				&& (info.metaData.getBoolean(paramWDChaine));
	}

	/**
	 * Matches keys case-insensitively, skipping prefixed keys; the first match in iteration order
	 * wins, and its value is converted with toString.
	 */
	public final String getExtraString(String paramWDChaine, String defaultValue) {
		String str = defaultValue;
		if (this.intentExtras != null) {
			Iterator localIterator = this.intentExtras.keySet().iterator();
			while (localIterator.hasNext()) {
				String localWDChaine = (String) localIterator.next();
				if ((!localWDChaine.startsWith(STRING_TABLE[6]))
						&& (localWDChaine.equalsIgnoreCase(paramWDChaine))) {
					str = this.intentExtras.get(localWDChaine).toString();
					break;
				}
			}
		}
		return str;
	}

	public final String getMetaDataString(String paramWDChaine) {
		ApplicationInfo info = loadApplicationInfo(true);
		return (info != null) && (info.metaData != null) ? info.metaData
				.getString(paramWDChaine) : null;
	}

	@Override
	public final boolean isReady() {
		// Because the constructor sets sInstance, this is true for any constructed runtime; each
		// true result also sets pendingExit.
		boolean isReady = (sInstance != null)
				|| ((this.windows != null) && (!this.windows
				.isEmpty()));
		if (isReady) {
			this.pendingExit = true;
		}
		return isReady;
	}

	/**
	 * Sets FLAG_LOCKED, which isSingleInstance then reports, and replaces the message box default
	 * text with STRING_TABLE[8].
	 */
	public final void setDialogMessage() {
		this.statusFlags |= FLAG_LOCKED;
		MsgBoxManager.defaultMessage = STRING_TABLE[8];
	}

	public static ApplicationRuntime getInstance() {
		return sInstance;
	}

	public final int getRunState() {
		return this.stateFlags;
	}

	/**
	 * Queues the pending intent for start() to send. Only when no screen-state bit is set does it
	 * adopt runState and restart: with lock task allowed, the launcher activity is started;
	 * otherwise, unless crashed or terminating, startRuntime(false) keeps runState and start()
	 * sends the queue.
	 */
	public final void handleTaskRemoved(int runState, PendingIntent pendingIntent) {
		addPendingIntent(pendingIntent);
		if (!checkStartupState()) {
			this.stateFlags = runState;
			if (isLockTaskAllowed()) {

				Intent localIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				AssertChecks.assertNotNull(localIntent,
						STRING_TABLE[9]);
				if (localIntent != null) {
					localIntent.setFlags(335544320);
					ActivityContext.startActivity(localIntent, this.appContext);
				}
			} else if (!isCrashedOrTerminating()) {

				if (startRuntime(false)) {
					start();
				}
			}
		}
	}

	/**
	 * Reading this clears FLAG_SUSPENDED once the app is launched (mask -5 keeps every bit but 4),
	 * so a pending restart is reported only until launch is reached.
	 */
	public final boolean isRestartPending() {
		if (isLaunched()) {
			this.statusFlags &= -5;
		}
		return (this.statusFlags & FLAG_SUSPENDED) == FLAG_SUSPENDED;
	}

	public final Object getSystemServiceByName(String paramWDChaine) {
		return this.appContext.getSystemService(paramWDChaine);
	}

	public final ContentResolver getResolver() {
		return this.appContext.getContentResolver();
	}

	/**
	 * A one-character input is first XORed with 0x7, so together with unscramble's key 0x4E at
	 * index 0 its net key is 0x49; longer inputs pass through unchanged.
	 */
	private static char[] toChars(String paramWDChaine) {
		char[] arrayOfChar = paramWDChaine.toCharArray();
		if (arrayOfChar.length == 1) {
			arrayOfChar[0] = ((char) (arrayOfChar[0] ^ 0x7));
		}
		return arrayOfChar;
	}

	/**
	 * Works in place: each char is XORed with a key chosen by its index modulo 5, so index 7 uses
	 * 0x2; the rebuilt string is interned.
	 */
	private static String unscramble(char[] paramArrayOfChar) {
		int i = 0;
		int j = paramArrayOfChar.length;
		while (j > i) {
			int k = paramArrayOfChar[i];
			switch (i % 5) {
				case 0:
					k = (char) (k ^ 0x4E);
					break;
				case 1:
					k = (char) (k ^ 0x6B);
					break;
				case 2:
					k = (char) (k ^ 0x2);
					break;
				case 3:
					k = (char) (k ^ 0x21);
					break;
				case 4:
					k = (char) (k ^ 0x7);
			}
			paramArrayOfChar[i] = ((char) k);
			i++;
		}
		return new String(paramArrayOfChar).intern();
	}

	/**
	 * Asks the platform for the path of a database named by STRING_TABLE[41], removes that name
	 * and normalises the rest, which gives the folder holding the app's databases; the database
	 * itself need not exist.
	 */
	public final File getDatabaseFile() {
		String str1 = STRING_TABLE[41];
		Context localContext = getContext();
		String str2 = localContext.getDatabasePath(str1).getPath();
		str2 = StringUtils.replace(str2, str1, "");
		str2 = FileUtils.normalizePath(str2);
		return new File(str2);
	}

	@Override
	public final boolean isSingleInstance() {
		return (this.statusFlags & FLAG_LOCKED) > 0;
	}

	/**
	 * Joins non-prefixed extras as key=value pairs separated by single spaces, as in a=1 b=2;
	 * without extras, str keeps its initial value.
	 */
	public final String buildExtrasString() {
		String str = "";
		if (this.intentExtras != null) {
			StringBuilder localStringBuilder = new StringBuilder();
			Iterator localIterator = this.intentExtras.keySet().iterator();
			while (localIterator.hasNext()) {
				String localObject = (String) localIterator.next();
				if (!localObject.startsWith(STRING_TABLE[6])) {
					if (localStringBuilder.length() > 0) {
						localStringBuilder.append(' ');
					}
					localStringBuilder.append(localObject);
					localStringBuilder.append('=');
					localStringBuilder.append(this.intentExtras.get(localObject));
				}
			}
			str = localStringBuilder.toString();
		}
		return str;
	}

	public final void addPendingIntent(PendingIntent paramPendingIntent) {
		if (this.pendingIntents == null) {
			this.pendingIntents = new LinkedList<PendingIntent>();
		}
		this.pendingIntents.add(paramPendingIntent);
	}

	public final void setSilentMode(boolean paramBoolean) {
		if (paramBoolean) {
			this.statusFlags |= FLAG_HIDDEN;
		} else {
			// -2 clears only FLAG_HIDDEN.
			this.statusFlags &= -2;
		}
	}

	/**
	 * Reads a long field of PackageInfo named by STRING_TABLE[24] through reflection, so the
	 * lookup fails where that field does not exist; any failure, including a null PackageInfo, is
	 * logged and 0 returned.
	 */
	public final long getLongVersionCode() {
		long l = 0L;
		try {
			PackageInfo localPackageInfo = getAppPackageInfo();
			Field localField = PackageInfo.class.getField(STRING_TABLE[24]);
			l = localField.getLong(localPackageInfo);
		} catch (Exception localException) {
			AssertChecks.logError(STRING_TABLE[23], localException);
		}
		return l;
	}

	@Override
	public final String getAppTitle() {
		// Uses the main project's application-name resource once the project exists; before that,
		// falls back to the package label from the manifest.
		if (this.mainProject != null) {
			return this.appContext.getString(this.mainProject.getIdNomApplication());
		}
		ApplicationInfo localApplicationInfo = loadApplicationInfo(false);
		return localApplicationInfo.loadLabel(getPackageManager()).toString();
	}

	public final String getPackageName() {
		return this.appContext.getPackageName();
	}

	public final int getModeFlags() {
		return this.modeFlags;
	}

	public final void startLockTaskMode() {
		// Returns early before Lollipop or when lock task is already active. As device owner, it
		// first registers this package for lock task through the WDDeviceAdminReceiver admin
		// component, then asks the current activity to start lock task.
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
			return;
		}
		if (isLockTaskActive()) {
			return;
		}
		if (isDeviceOwner()) {
			DevicePolicyManager localDevicePolicyManager = (DevicePolicyManager) this.appContext
					.getSystemService(STRING_TABLE[31]);
			if (localDevicePolicyManager != null) {
				ComponentName localComponentName = new ComponentName(this.appContext,
						WDDeviceAdminReceiver.class);
				String[] arrayOfString = {this.appContext.getPackageName()};
				localDevicePolicyManager
						.setLockTaskPackages(localComponentName, arrayOfString);
			}
		}
		ActivityContext.getCurrentActivity().startLockTask();
	}

	@Override
	protected boolean prepareStartup() {
		// Initialises the session, then runs LoginWindowWaiter on the window named by
		// STRING_TABLE[10] and returns its Boolean. A session failure signals a localized error
		// and returns false; a missing window or an exception from the waiter also gives false.
		boolean result = false;
		try {

			GpwSession.init();
		} catch (GpwException localGpwException) {
			String[] arrayOfString = {LocalizedMessages.getMessage(
					STRING_TABLE[11], new String[0])};
			WDErreurManager.signalError(localGpwException.getMessage(),
					arrayOfString);
			return false;
		}
		FenetreComponent paramWDFenetre = getFenetre(STRING_TABLE[10], false);

		AssertChecks.assertNotNull(paramWDFenetre, STRING_TABLE[12]);

		if (paramWDFenetre != null) {
			AsyncOperation<Boolean> localLateLogin = new LoginWindowWaiter(this, paramWDFenetre);
			try {
				localLateLogin.execute();
				result = localLateLogin.getResult().booleanValue();
			} catch (Exception localException) {
				AssertChecks.logError(STRING_TABLE[13],
						localException);
			}
		}
		return result;
	}

	/**
	 * Mémoire insuffisante : la mémoire récupérable est libérée par le ramasse-miettes.
	 */
	public final void onLowMemory() {
		System.gc();
	}

	/**
	 * Reports the FLAG_NO_DARK bit set by the constructor.
	 */
	public final boolean isDarkModeSupported() {
		return (this.statusFlags & FLAG_NO_DARK) > 0;
	}

	public final int getVersionCode() {
		PackageInfo localPackageInfo = getAppPackageInfo();
		// 0 when package info is unavailable.
		return localPackageInfo != null ? localPackageInfo.versionCode : 0;
	}

	/**
	 * Allowed on any version below Android 10, and from Android 10 on only for a device owner.
	 */
	public final boolean isLockTaskAllowed() {
		return (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID10))
				|| (isDeviceOwner());
	}

	public final int getTargetSdk() {
		int i = 0;
		// 0 when application info is unavailable.
		ApplicationInfo localApplicationInfo = loadApplicationInfo(false);
		if (localApplicationInfo != null) {
			i = localApplicationInfo.targetSdkVersion;
		}
		return i;
	}

	public final boolean isLockTaskActive() {
		ActivityManager localActivityManager = (ActivityManager) this.appContext
				.getSystemService(STRING_TABLE[2]);
		if (localActivityManager == null) {
			return false;
		}
		// From Marshmallow, any lock task state other than 0 counts as active; Lollipop uses the
		// older boolean query; anything older gives false.
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
			return localActivityManager.getLockTaskModeState() != 0;
		}
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
			return localActivityManager.isInLockTaskMode();
		}
		return false;
	}

	public final void applyNightModeFlags(int paramInt) {
		// Identical flags return at once, so nothing is re-applied and FLAG_CHECKED is not
		// cleared.
		if (this.modeFlags == paramInt) {
			return;
		}
		// Only the low three bits decide whether the theme changes; a change in FLAG_CHECKED alone
		// just stores the flags. For example, paramInt 11 from 1 sets the dark default night mode,
		// calls applyNightMode(true) without p-code 285, and leaves modeFlags at 3.
		int i = this.modeFlags & MODE_MASK;
		int j = paramInt & MODE_MASK;
		this.modeFlags = paramInt;

		if (i != j) {
			if (j != MODE_LIGHT) {
				// modeFlags already holds the new value here, so this check passes for any j above
				// 1, and only j == 0 reaches the error, which returns before FLAG_CHECKED is
				// cleared.
				if (!isNightModeActive()) {
					String[] arrayOfString = new String[0];
					String str = LocalizedMessages.getMessage(
							STRING_TABLE[0], arrayOfString);
					WDErreurManager.signalError(str);
					return;
				}
			}
			boolean paramBoolean = false;
			// MODE_LIGHT and MODE_SYSTEM use the same delegate setting; MODE_SYSTEM then follows
			// the configuration's dark bit, MODE_DARK turns night on, and MODE_FORCED leaves
			// paramBoolean false. Values 5 to 7 assert and return without applying anything.
			switch (j) {
				case MODE_LIGHT:
					AppCompatDelegate.setDefaultNightMode(-1);
					break;
				case MODE_SYSTEM:
					AppCompatDelegate.setDefaultNightMode(-1);
					int uiMode = this.appContext.getResources().getConfiguration().uiMode;

					paramBoolean = (uiMode & 0x30) == FLAG_DARK_UI;
					break;
				case MODE_DARK:
					AppCompatDelegate.setDefaultNightMode(2);
					paramBoolean = true;
					break;
				case MODE_FORCED:
					AppCompatDelegate.setDefaultNightMode(1);
					break;
				default:
					AssertChecks.assertAlways(STRING_TABLE[1]);
					return;
			}
			applyNightMode(paramBoolean);
		}
		// -9 clears FLAG_CHECKED, so the flag affects one call only.
		this.modeFlags &= -9;
	}

	public final boolean isNightModeActive() {
		// True for MODE_SYSTEM, MODE_DARK, MODE_FORCED and any other low-bit value above 1.
		return (this.modeFlags & MODE_MASK) > 1;
	}

	@Override
	public boolean isInBackground() {
		// Before the runtime is running, a screen-state bit in stateFlags already counts as being
		// in the background.
		if ((!isRunning()) && (checkStartupState())) {
			return true;
		}
		return super.isInBackground();
	}

	private boolean isPropertyOverrideSet() {
		return (this.statusFlags & FLAG_PROPERTY_SET) > 0;
	}

	@Override
	public final boolean checkStartupState() {
		return (this.stateFlags & MASK_SCREEN_STATES) > 0;
	}

	public final void onForeground() {
		// This state change, like the one in onBackgroundEnter, is applied only while
		// isLaunchedAndActive holds.
		if (isLaunchedAndActive()) {
			setState(ApplicationState.FOREGROUND);
		}
	}

	public final void onBackgroundEnter() {
		if (isLaunchedAndActive()) {
			setState(ApplicationState.BACKGROUND);
		}
	}

	public final SharedPreferences getDefaultPreferences() {
		// The preference file name joins the package name and the application class name; when
		// package info is unavailable, str keeps its initial value.
		String str = "";
		PackageInfo localPackageInfo = getAppPackageInfo();
		if (localPackageInfo != null) {
			str = localPackageInfo.packageName + ""
					+ localPackageInfo.applicationInfo.name;
		}
		return getPreferences(str);
	}

	public final PackageManager getPackageManager() {
		return this.appContext.getPackageManager();
	}

	@Override
	public void enterLock() {
		super.enterLock();
	}

	public final Resources getAppResources() {
		return this.appContext.getResources();
	}
}
