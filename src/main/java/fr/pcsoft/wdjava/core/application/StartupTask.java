/*
 * Starts the runtime off the UI thread for a launcher activity, then on the UI thread opens the
 * first window or shuts the app down. doInBackground names the worker thread, runs start and pads
 * the work to about one second. onPostExecute uses the Boolean that doInBackground returns. The
 * window name comes from the launch extras under a key held in a string table built at class
 * initialization.
 */
package fr.pcsoft.wdjava.core.application;

import android.os.AsyncTask;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

class StartupTask extends AsyncTask<Object, String, Boolean> {
    final WDAbstractLanceur activity;
    final Bundle extras;
    final ApplicationRuntime app;
    private static final String[] strings = new String[3];

    @Override
    protected Boolean doInBackground(Object... arg) {
        try {
            // Renaming the thread is best-effort: any Throwable is logged and start-up continues.
            Thread.currentThread().setName(strings[0]);
        } catch (Throwable t) {
            AssertChecks.logError(strings[1], t);
        }

        ApplicationRuntime runtime = ApplicationRuntime.getInstance();
        // The clock is read just before start, so the padding below measures start itself plus the
        // time since.
        long start = System.currentTimeMillis();
        boolean result = runtime.start();
        long duration = System.currentTimeMillis() - start;

        // keep the launcher visible for at least one second
        if (duration < 1000) {
            try {
                // The sleep time is recomputed from the clock rather than taken from duration: if
                // start took 300 ms and 5 ms have passed since, the task sleeps 695 ms. An
                // interruption just ends the wait early.
                Thread.sleep(1000 - (System.currentTimeMillis() - start));
            } catch (InterruptedException e) {
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // If the launcher is already finishing, no window opens and the runtime is not terminated.
        if (!activity.isFinishing()) {
            if (result) {
                // A null Bundle, a missing key or an empty value opens the default window with no
                // arguments.
                if (extras != null && !StringUtils.isNullOrEmpty(extras.getString(strings[2]))) {
                    String windowName = extras.getString(strings[2]);
                    app.openWindow(windowName, ActivityContext.restoreObjects(extras));
                } else {
                    app.openWindow((String) null, new WDObjet[0]);
                }

                activity.finish();
            } else {
                // After a failed start the launcher is finished first, and then the runtime is
                // terminated with false.
                activity.finish();
                ApplicationRuntime.getInstance().terminate(false);
            }
        }
    }

    StartupTask(WDAbstractLanceur activity, Bundle extras, ApplicationRuntime app) {
        this.activity = activity;
        this.extras = extras;
        this.app = app;
    }

    // XOR-decodes an obfuscated string with a five-character rolling key
    private static java.lang.String decrypt(char[] cyphered_chars) {
        // In-place XOR with keys 0x24, 0x5b, 0x26, 0x0e, 0x69 chosen by index modulo 5; the result
        // is interned.
        char[] cyphered_string = cyphered_chars;
        int size = cyphered_string.length;
        int character_index = 0;
        while (size > character_index) {
            char descipher_character;
            int cyphered_character = cyphered_string[character_index];
            switch (character_index % 0x5) {
            case 0x0:
                descipher_character = 0x24;
                break;
            case 0x1:
                descipher_character = 0x5b;
                break;
            case 0x2:
                descipher_character = 0x26;
                break;
            case 0x3:
                descipher_character = 0xe;
                break;
            default:
                descipher_character = 0x69;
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
        // Only a one-character input gets an extra XOR with 0x69 before decrypt runs.
        if (1 == return_value.length) {
            return_value[0] = (char) (return_value[0] ^ 0x69);
        }
        return return_value;
    }

    static {
        // Entry 0 is the worker thread name, entry 1 the message logged when renaming fails, and
        // entry 2 the extras key for the window name.
        strings[0] = decrypt(decodeChars(""));
        strings[1] = decrypt(decodeChars(""));
        strings[2] = decrypt(decodeChars(""));
    }
}
