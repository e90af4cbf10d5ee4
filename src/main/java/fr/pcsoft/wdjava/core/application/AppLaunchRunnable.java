/*
 * Finishes app start-up for a launcher activity. It starts the runtime and then opens either the
 * window named in the launch extras or the default window, taking the window's arguments from the
 * same Bundle. It finishes the launcher on both paths. The extras key is a constant built when the
 * class initializes.
 */
package fr.pcsoft.wdjava.core.application;

import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

class AppLaunchRunnable implements Runnable {
    final WDAbstractLanceur activity;
    final Bundle extras;
    private static final String extrasKey = decrypt(decodeChars(""));

    @Override
    public void run() {
        ApplicationRuntime runtime = ApplicationRuntime.getInstance();
        // Called before start; its return value is not used.
        runtime.getMainProject();

        // A window opens only when start succeeds and checkStartupState returns false; otherwise
        // nothing opens, but the launcher still finishes below.
        if (runtime.start() && !runtime.checkStartupState()) {
            // A null Bundle, a missing key or an empty value all fall back to the default window,
            // which opens with a null name and no arguments.
            if (extras != null && !StringUtils.isNullOrEmpty(extras.getString(extrasKey))) {
                runtime.openWindow(extras.getString(extrasKey), ActivityContext.restoreObjects(extras));
            } else {
                runtime.openWindow((String) null, new WDObjet[0]);
            }
        }

        // Reached on both branches, so the launcher activity is finished whether or not a window
        // was opened.
        activity.finish();
    }

    AppLaunchRunnable(WDAbstractLanceur activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    // XOR-decodes an obfuscated string with a five-character rolling key
    private static java.lang.String decrypt(char[] cyphered_chars) {
        // Same in-place scheme as the other classes with its own key: index % 5 selects 0x2f,
        // 0x29, 0x60, 0x70 or 0x3b, and the decoded string is interned.
        char[] cyphered_string = cyphered_chars;
        int size = cyphered_string.length;
        int character_index = 0;
        while (size > character_index) {
            char descipher_character;
            int cyphered_character = cyphered_string[character_index];
            switch (character_index % 0x5) {
            case 0x0:
                descipher_character = 0x2f;
                break;
            case 0x1:
                descipher_character = 0x29;
                break;
            case 0x2:
                descipher_character = 0x60;
                break;
            case 0x3:
                descipher_character = 0x70;
                break;
            default:
                descipher_character = 0x3b;
                break;
            }
            switch (cyphered_character = cyphered_character ^ descipher_character) {
            default:
                cyphered_string[character_index] = (char) cyphered_character;
                break;
            }
            character_index++;
        }
        return new String(cyphered_string).intern();
    }

    private static char[] decodeChars(String encoded_string) {
        char[] return_value = encoded_string.toCharArray();
        // Only a one-character input gets an extra XOR with 0x3b before decrypt runs.
        if (1 == return_value.length) {
            return_value[0] = (char) (return_value[0] ^ 0x3b);
        }
        return return_value;
    }
}
