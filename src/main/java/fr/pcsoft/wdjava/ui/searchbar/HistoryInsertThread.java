/*
 * Records one search query in the search history from a separate thread, so that the caller never
 * waits on the content provider. run() stores the query, the source window name and the current
 * time through the application's ContentResolver, then trims the history to 1000 records. An
 * insert failure thrown as a RuntimeException is logged, and the purge still runs afterwards.
 * Column names and the URI path come from a strings table that is built once, when the class
 * loads.
 */
package fr.pcsoft.wdjava.ui.searchbar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class HistoryInsertThread extends Thread {
    /**
     * Each entry goes through decrypt and then toChars; indices 0, 2 and 3 are column keys, 4 is
     * the URI path and 1 is the log tag.
     */
    private static final String strings[]={
        toChars(decrypt("")),												// 0
        toChars(decrypt("")),												// 1
        toChars(decrypt("")),												// 2
        toChars(decrypt("")),												// 3
        toChars(decrypt(""))};												// 4

        /**
         * Both fields are set once in the constructor and only read in run(), so the thread needs
         * no synchronization for them.
         */
        private final String query;
        private final String windowName;

        /**
         * Constructeur.
         *
         * @param query Requète entrée.
         * @param windowName Nom de la fenètre de laquelle est issue la requète.
         */
        HistoryInsertThread(String query, String windowName) {
            super();
            this.query = query;
            this.windowName = windowName;
        }
        @Override
        public void run() {
            ApplicationRuntime application=ApplicationRuntime.getInstance();
            ContentResolver resolver=application.getResolver();
            Uri uri = application.getManager().buildUri(strings[4]);
            try {
                ContentValues values = new ContentValues();
                values.put(strings[0], query);
                values.put(strings[3], windowName);
                // Stores the time in epoch milliseconds, taken when the thread runs rather than
                // when it was created.
                values.put(strings[2], System.currentTimeMillis());
                resolver.insert(uri, values);
            } catch(RuntimeException e) {
                AssertChecks.logError(strings[1], e);
            }
            // Called outside the try, so the history is capped even when the insert fails; the
            // null window name removes the window filter from the purge.
            WDSearchHistory.purgeHistory(resolver, uri, 1000, null);
        }

        private static String toChars(char[] chars) {
            final int charCount = chars.length;
            for (int i = 0; charCount > i; i++) {
                int keyIndex = i % 5;
                // The XOR key cycles through five fixed values by index modulo 5; for example,
                // index 7 gives keyIndex 2 and so takes the third value.
                chars[i] ^= (char) (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 48 : 60 : 126 : 28 : 122);
            }
            return new String(chars).intern();
        }
        private static char[] decrypt(String text) {
            char[] chars = text.toCharArray();
            // A one-character input is XORed here first and is then XORed again by toChars.
            if (chars.length == 1) chars[0] ^= 0x30;
            return chars;
        }
    }
