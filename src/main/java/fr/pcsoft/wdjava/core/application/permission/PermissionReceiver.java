/*
 * Listens for the permission-result broadcasts of one PermissionRequest and turns them into its
 * outcome. A broadcast carrying another request's code is ignored and the receiver stays
 * registered. Otherwise each denied permission is collected, reported through
 * PermissionRequest.notifyError as one PermissionException, and the receiver then unregisters
 * itself from the request's activity and calls dispatchResult.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringDeque;

class PermissionReceiver extends BroadcastReceiver {
	final PermissionRequest request;

	PermissionReceiver(final PermissionRequest request) {
		this.request = request;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays null until a denial is found, so a fully granted answer reports no error.
		StringDeque deniedDeque = null;
		try {
			final String sAction = intent.getAction();
			if (sAction.equals(lookupStrings[0])) {
				final int receivedRequestCode = intent.getIntExtra(lookupStrings[9],
						0);
				// Réponse destinée à une autre demande : le récepteur reste enregistré
				if (receivedRequestCode != request.requestCode) {
					return;
				}

				final String[] astrPermissions = intent
						.getStringArrayExtra(lookupStrings[6]);
				final int[] anGrantResults = intent.getIntArrayExtra(lookupStrings[5]);
				// Grant results must be present and match the permission array one for one,
				// because the loop pairs them by index.
				AssertChecks.assertTrue(anGrantResults != null
						&& astrPermissions.length == anGrantResults.length, lookupStrings[1]);
				for (int i = 0; i < anGrantResults.length; i++) {
					if (anGrantResults[i] != PackageManager.PERMISSION_GRANTED) {
						final String perm = astrPermissions[i];
						// Refus ignoré avant Android 10 si l'une des deux permissions de repli est accordée
						if (!perm.equals(lookupStrings[4]) || DeviceUtils
								.isSdkAtLeastVersion(AndroidVersion.ANDROID10)
								|| !PermissionManager.isPermissionGranted(lookupStrings[10])
										&& !PermissionManager.isPermissionGranted(lookupStrings[7])) {
							if (deniedDeque == null) {
								deniedDeque = new StringDeque(1);
							}
							deniedDeque.add(perm);
						}
					}
				}
			} else if (sAction.equals(lookupStrings[3])) {
				// This action carries no results, so the single permission is checked again
				// directly and reported as denied if it is still not granted.
				final String perm = lookupStrings[2];
				if (!PermissionManager.isPermissionGranted(perm)) {
					deniedDeque = new StringDeque(1);
					deniedDeque.add(perm);
				}
			} else {
				// An unknown action only triggers an assertion; nothing is reported as denied, but
				// the request is still dispatched.
				AssertChecks.assertAlways(lookupStrings[8]);
			}
			if (deniedDeque != null && deniedDeque.size() > 0) {
				// The exception lists the denied permissions in the order they arrived.
				PermissionRequest.notifyError(request, new PermissionException(deniedDeque.toArray()));
			}
		} catch (Throwable t) {
			request.activity.unregisterReceiver(this);
			request.dispatchResult();
			throw t;
		}
		request.activity.unregisterReceiver(this);
		request.dispatchResult();
	}

	/**
	 * Each char is XORed with one of five values picked by its index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char currentChar = chars[index];
			int stringDecodingKeyForChar;
			int keyIndex = index % 5;
			if (keyIndex == 0) {
				stringDecodingKeyForChar = 51;
			} else if (keyIndex == 1) {
				stringDecodingKeyForChar = 65;
			} else if (keyIndex == 2) {
				stringDecodingKeyForChar = 101;
			} else if (keyIndex != 3) {
				stringDecodingKeyForChar = 105;
			} else {
				stringDecodingKeyForChar = 17;
			}
			chars[index] = (char) (currentChar ^ stringDecodingKeyForChar);
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			// A one-char string gets this extra XOR before decodeString applies its own key.
			chars[0] = (char) (chars[0] ^ 0x69);
		}
		return chars;
	}

	private static final String[] lookupStrings = new String[]{decodeString(
			stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars(""))};
}
