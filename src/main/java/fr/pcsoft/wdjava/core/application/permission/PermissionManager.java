package fr.pcsoft.wdjava.core.application.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauObserver;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionManager
{
	private static AtomicInteger requestCounter;
	private static final String aliasOfPermission7 = decodeString(stringToChars(""));
	private static final String aliasOfPermission2 = decodeString(stringToChars(""));
	private static final String aliasOfPermission0 = decodeString(stringToChars(""));
	private static final String aliasOfPermission3 = decodeString(stringToChars(""));
	private static final String aliasOfPermission1 = decodeString(stringToChars(""));
	private static final String aliasOfPermission8 = decodeString(stringToChars(""));
	private static final String aliasOfPermission4 = decodeString(stringToChars(""));
	private static final String aliasOfPermission6 = decodeString(stringToChars(""));
	private static final String aliasOfPermission5 = decodeString(stringToChars(""));
	private static final String aliasOfPermission9 = decodeString(stringToChars(""));
	private static final String aliasOfPermission10 = decodeString(stringToChars(""));

	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char currentChar = chars[index];
			int stringDecodingKeyForChar;
			int keyIndex = index % 5;
			if (keyIndex == 0) {
				stringDecodingKeyForChar = 60;
			} else if (keyIndex == 1) {
				stringDecodingKeyForChar = 113;
			} else if (keyIndex == 2) {
				stringDecodingKeyForChar = 13;
			} else if (keyIndex != 3) {
				stringDecodingKeyForChar = 93;
			} else {
				stringDecodingKeyForChar = 92;
			}
			chars[index] = (char) (currentChar ^ stringDecodingKeyForChar);
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x5d);
		}
		return chars;
	}

	private static final String[] lookupStrings;

	static {
		String[] strArr = new String[15];
		lookupStrings = strArr;
		strArr[0] = decodeString(stringToChars(""));
		lookupStrings[1] = decodeString(stringToChars(""));
		lookupStrings[2] = decodeString(stringToChars(""));
		lookupStrings[3] = decodeString(stringToChars(""));
		lookupStrings[4] = decodeString(stringToChars(""));
		lookupStrings[5] = decodeString(stringToChars(""));
		lookupStrings[6] = decodeString(stringToChars(""));
		lookupStrings[7] = decodeString(stringToChars(""));
		lookupStrings[8] = decodeString(stringToChars(""));
		lookupStrings[9] = decodeString(stringToChars(""));
		lookupStrings[10] = decodeString(stringToChars(""));
		lookupStrings[11] = decodeString(stringToChars(""));
		lookupStrings[12] = decodeString(stringToChars(""));
		lookupStrings[13] = decodeString(stringToChars(""));
		lookupStrings[14] = decodeString(stringToChars(""));
	}

	/**
	 * La méthode <code>isPermissionGranted</code> permet de tester si la permission
	 * Android est donnée.
	 *
	 * @param sPermission
	 *            La permission Android à tester.
	 * @return Indique si la permission est donnée.
	 */
	public static boolean isPermissionGranted(String sPermission) {
		if (sPermission.equals(lookupStrings[9])) {
			return (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID11) || Environment.isExternalStorageManager());
		}
		return (ContextCompat.checkSelfPermission(ApplicationRuntime.getInstance().getContext(),
				sPermission) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * La méthode <code>mapPermissionAlias</code> permet de récupérer la bonne
	 * permission à partir d'un alias.
	 * 
	 * @param sPermission
	 *            La permission ou alias à convertir.
	 * @return La permission correspondante.
	 */
	public static String mapPermissionAlias(String sPermission) {
		String sRet = sPermission;
		if (sPermission.equals(aliasOfPermission7)) {
			sRet = lookupStrings[7];
		} else if (sPermission.equals(aliasOfPermission2)) {
			sRet = lookupStrings[2];
		} else if (sPermission.equals(aliasOfPermission3)) {
			sRet = lookupStrings[3];
		} else if (sPermission.equals(aliasOfPermission0)) {
			sRet = lookupStrings[0];
		} else if (sPermission.equals(aliasOfPermission8)) {
			sRet = lookupStrings[8];
		} else if (sPermission.equals(aliasOfPermission5)) {
			sRet = lookupStrings[5];
		} else if (sPermission.equals(aliasOfPermission4)) {
			if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID10)) {
				sRet = lookupStrings[4];
			} else {
				sRet = lookupStrings[4];
			}
		} else if (sPermission.equals(aliasOfPermission1)) {
			sRet = lookupStrings[1];
		} else if (sPermission.equals(aliasOfPermission6)) {
			sRet = lookupStrings[6];
		} else if (sPermission.equals(aliasOfPermission9)) {
			if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID11)) {
				sRet = lookupStrings[9];
			} else {
				sRet = lookupStrings[9];
			}
		} else if (sPermission.equals(aliasOfPermission10)) {
			sRet = lookupStrings[10];
		}
		return sRet;
	}

	/**
	 * La méthode <code>findPermission</code> permet de récupérer la permission
	 * déclarée correspondant à un nom ou à un alias de permission.
	 * 
	 * @param sPermission
	 *            Le nom ou l'alias de la permission à rechercher.
	 * @return Une instance de la classe <code>WDPermission</code> correspondant à la
	 *         permission trouvée.
	 */
	public static WDPermission findPermission(String sPermission) {
		String sPermEx = mapPermissionAlias(sPermission);

		List<WDPermission> list = findPermissions(sPermEx);
		if (list.isEmpty()) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(lookupStrings[12], sPermEx));
		}
		return list.get(0);
	}

	/**
	 * La méthode <code>findPermissions</code> permet de rechercher les permissions
	 * déclarées correspondantes à un <code>String</code>. Si le nom est vide, toutes
	 * les permissions déclarées sont renvoyées.
	 * 
	 * @param sPermission
	 *            Le nom de la permission à rechercher.
	 * @return Une liste de <code>WDPermission</code>.
	 */
	public static List<WDPermission> findPermissions(String sPermission) {
		List<WDPermission> lstRet = new LinkedList<>();
		boolean bSearchAll = !StringUtils.isEmpty(sPermission);
		for (String sPerm : getRequestedPermissions()) {
			if (!bSearchAll || sPerm.equalsIgnoreCase(sPermission)) {
				lstRet.add(new WDPermission(sPerm, PermissionManager.isPermissionGranted(sPerm)));
				if (bSearchAll) {
					return lstRet;
				}
			}
		}
		return lstRet;
	}

	/**
	 * 
	 * La méthode <code>ensurePermissionGranted()</code> permet de s'assurer qu'une
	 * permission Android a été donnée. Si ce n'est pas le cas, une exception est
	 * levée.
	 * 
	 * @param sPermission
	 *            Une permission Android dont on vérifie l'autorisation.
	 * 
	 * @throws PermissionException
	 *             Si la permission n'a pas été donnée.
	 */
	public static void ensurePermissionGranted(String sPermission) throws PermissionException {
		if (!isPermissionGranted(sPermission)) {
			if (sPermission.equals(lookupStrings[1])) {
				ensurePermissionGranted(lookupStrings[0]);
			} else {
				throw new PermissionException(sPermission);
			}
		}
	}

	/**
	 * La méthode <code>getPermissionInfo2</code> permet de tester si une permission
	 * Android existe.
	 * 
	 * @param sPermission
	 *            Le nom de la permission à tester.
	 * @return Une instance de la classe <code>PermissionInfo</code> décrivant la
	 *         permission recherchée ou null si la permission n'existe pas.
	 */
	public static PermissionInfo getPermissionInfo2(String sPermission) {
		PermissionInfo infoRet = null;
		PackageManager pm = ApplicationRuntime.getInstance().getPackageManager();
		try {
			infoRet = pm.getPermissionInfo(sPermission, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return infoRet;
	}

	/**
	 * La méthode <code>getRequestedPermissions()</code> permet de récupérer la liste
	 * des permissions Android demandées par l'application.
	 * 
	 * @return La liste des permissions Android déclarées dans le manifest de
	 *         l'application.
	 */
	private static String[] getRequestedPermissions() {
		final Context context = ApplicationRuntime.getInstance().getContext();
		String[] astrPermissions = null;
		try {
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (packageinfo != null) {
				astrPermissions = packageinfo.requestedPermissions;
			}
		} catch (PackageManager.NameNotFoundException e) {
			AssertChecks.printException(e);
		}
		if (astrPermissions == null) {
			astrPermissions = new String[0];
		}
		return astrPermissions;
	}

	public static synchronized void requestPermissions(boolean strict) throws PermissionException {
		requestPermissions(null, false, strict
				? new String[]{
						lookupStrings[1], lookupStrings[0]}
				: new String[]{
						lookupStrings[0]});
	}

	public static synchronized void requestPermissions(String... permissions) throws PermissionException {
		requestPermissions(null, false, permissions);
	}

	public static synchronized void requestPermissions(final WDCallback callback, boolean strict,
			String... permissions) throws PermissionException {
		int length = permissions.length;
		if (length == 0) {
			return;
		}

		// En mode strict, chaque permission doit être déclarée dans le manifest
		final List<String> manifestPerms = strict ? Arrays.asList(getRequestedPermissions()) : null;
		List<String> missingPerms = new LinkedList<>();
		for (int i = 0; i < permissions.length; i++) {
			permissions[i] = mapPermissionAlias(permissions[i]);
			String perm = permissions[i];
			if (strict && !manifestPerms.contains(perm)) {
				boolean caseInsensitiveMatch = false;
				for (String manifestPerm : manifestPerms) {
					if (manifestPerm.equalsIgnoreCase(perm)) {
						permissions[i] = perm = manifestPerm;
						caseInsensitiveMatch = true;
						break;
					}
				}
				if (!caseInsensitiveMatch) {
					WDErreurManager.raiseError(LocalizedMessages.getMessage(lookupStrings[12], perm));
				}
			}
			if (!isPermissionGranted(perm)) {
				missingPerms.add(perm);
			}
		}
		if (missingPerms.isEmpty()) {
			if (callback != null) {
				WDAbstractObjet ret;
				if (permissions.length == 1) {
					ret = new WDPermission(permissions[0], true);
				} else {
					ret = new WDTableauSimple(1, new int[]{0},
							0, new PermissionFactory(), true);
					for (String perm : permissions) {
						((WDTableauObserver) ret).addElement(new WDPermission(perm, true), 1);
					}
				}
				callback.execute(new WDObjet[]{ret});
			}
			return;
		}

		// Vérification de la version SDK à utiliser et de la présence d'une activité
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW) && ApplicationRuntime.getInstance()
				.getTargetSdk() >= Build.VERSION_CODES.M) {
			if (permissions.length > 1 && ArrayUtils.indexOf(permissions,
				(Object) lookupStrings[4]) >= 0) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(lookupStrings[13]));
			}

			Activity activity = ActivityContext.getActivity(true);
			boolean bMustFinish = false;
			if (activity == null || activity.isFinishing()) {
				// Aucune activité utilisable : obtention d'une activité par réflexion
				try {
					Class<?> c = Class.forName(lookupStrings[11]);
					activity = (Activity) c.getDeclaredMethod("").invoke(null);
					bMustFinish = true;
				} catch (Exception e1) {
					AssertChecks.logError(lookupStrings[14], e1);
					return;
				}
			}

			/*
			 * Récupération d'un requestCode pour la demande Evite les confusions en cas de
			 * demandes successives
			 */
			if (requestCounter == null) {
				requestCounter = new AtomicInteger();
			}
			int nRequestCode = requestCounter.incrementAndGet();

			AsyncOperation<Void> request = new PermissionRequest(permissions, activity, nRequestCode);
			if (callback != null) {
				request.setCallback(callback);
			} else {
				try {
					request.execute();	// appel synchrone
				} catch (PermissionException e) {
					throw e;
				} catch (Exception e) {
					WDErreurManager.handleException(e);
				}
				if (bMustFinish) {
					activity.finish();
				}
			}
		} else {
			if (callback == null) {
				throw new PermissionException(
						new String[]{missingPerms.get(0)});
			}

			WDAbstractObjet ret;
			if (permissions.length == 1) {
				ret = new WDPermission(permissions[0], false);
			} else {
				ret = new WDTableauSimple(1, new int[]{0},
						0, new PermissionFactory(), true);
				for (String perm : permissions) {
					boolean isGranted = !missingPerms.contains(perm);
					((WDTableauObserver) ret).addElement(new WDPermission(perm, isGranted), 1);
				}
			}
			callback.execute(new WDObjet[]{ret});
		}
	}
}
