/*
 * Carries a live-update error code together with a localized message chosen from that code. The
 * message is built by a static helper because the super call must come before the code field is
 * set. getCode reports the code exactly as passed. The cancelled, file, network and none codes put
 * the first extra argument into their message, so callers using them must pass at least one; the
 * invalid and unknown codes take none.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Définition de l'exception pour LiveUpdate
 *
 */
public final class LiveUpdateException extends WDBaseException {
    private static final String[] strings;
    static {
        String[] ss = new String[7];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        ss[5] = decode(toChars(""));
        ss[6] = decode(toChars(""));
        strings = ss;
    }

    /**
     * Valeur d'incertitude
     */
    static final int codeUnknown = -1;

    static final int codeNone = 1;

    static final int codeInvalid = 2;

    static final int codeCancelled = 3;

    static final int codeNetwork = 4;

    /**
     * Un problème est survenu lors du téléchargement du fichier
     */
    static final int codeFile = 5;

    /**
     * Code de l'erreur
     */
    private int errorCode;

    /**
     * Constructeur
     *
     * @param pErrorCode Code de l'erreur
     */
    public LiveUpdateException(int pErrorCode, String... message) {
        // With codeFile and a single message, as LiveUpdate throws with code 5, buildMessage takes
        // the strings[1] branch and inserts that message.
        super(buildMessage(pErrorCode, message));
        errorCode = pErrorCode;
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    /**
     * Reads message[0] without a length check, so an empty varargs array with a code that needs a
     * detail fails with ArrayIndexOutOfBoundsException.
     */
    private static String buildMessage(int pErrorCode, String... message) {
        switch (pErrorCode) {
            case codeCancelled:
                return LocalizedMessages.getMessage(strings[0], message[0]);
            case codeFile:
                return LocalizedMessages.getMessage(strings[1], message[0]);
            case codeInvalid:
                return LocalizedMessages.getMessage(strings[3]);
            case codeNetwork:
                return LocalizedMessages.getMessage(strings[2], message[0]);
            case codeNone:
                return LocalizedMessages.getMessage(strings[4], message[0]);
            case codeUnknown:
                return LocalizedMessages.getMessage(strings[6]);
            default:
                // An unlisted code raises the assertion and then leaves the switch, falling back
                // to the same generic text as codeUnknown.
                AssertChecks.assertAlways(strings[5]);
        }
        return LocalizedMessages.getMessage(strings[6]);
    }

    private static String decode(char[] value) {
        int kLenValue = value.length;
        for (int i = 0; kLenValue>i; ++i)
            value[i]^=(i%5==0?4:(i%5==1?67:(i%5==2?9:(i%5==3?52:17))));
        return new String(value).intern();
    }

    private static char[] toChars(String value) {
        char[] value_chars = value.toCharArray();
        if (value_chars.length == 1)
            value_chars[0]^=(47-30);
        return value_chars;
    }
}
