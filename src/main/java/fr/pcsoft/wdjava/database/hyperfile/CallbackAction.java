/*
 * Runs a step by calling a WDCallback and turning its result into an int return code. A missing
 * callback gives 0. A null or void result, or an integer outside a small accepted set, shows an
 * error and also gives 0, while one accepted value stops the application before being returned.
 * release frees the callback after the base release.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDVoid;

final class CallbackAction
        extends StepAction {
    /**
     * Localized message keys decoded at class load. Index 2 fills the first line of both error
     * displays, and 0 and 1 fill the second line.
     */
    private static final String[] messages;

    static {
        messages = new String[]{
                decrypt(prepare("")),
                decrypt(prepare("")),
                decrypt(prepare(""))
        };
    }

    private WDCallback callback;

    @Override
    public void release() {
        super.release();
        if (callback != null) {
            callback.release();
            // Nulled so that a second release does not release the callback again.
            callback = null;
        }
    }

    public CallbackAction(final int code, final String label, final WDCallback callback) {
        super(code, label);
        this.callback = callback;
    }

    @Override
    public int execute() {
        if (callback != null) {
            WDObjet result = callback.execute();
            // A callback that returns nothing cannot give a code, so this is reported as an error
            // that includes the callback's name, and the step returns 0.
            if (result == null || result instanceof WDVoid) {
                WDErreurManager.showError(new String[]{
                        LocalizedMessages.getMessage(messages[2], new String[0]),
                        LocalizedMessages.getMessage(messages[0], callback.getName())
                });
                return 0;
            } else {
                int bloquer = result.getInt();

                // Only four values are accepted. Three of them are returned unchanged, and
                // -2147483644 first calls terminate(false) and is then returned too. Any other
                // value, such as 5, shows an error and the step returns 0.
                switch (bloquer) {
                    case Integer.MIN_VALUE:
                    case -2147483647:
                    case 0:
                        break;
                    case -2147483644:
                        ApplicationRuntime.getInstance().terminate(false);
                        break;
                    default:
                        WDErreurManager.showError(new String[]{
                                LocalizedMessages.getMessage(messages[2], new String[0]),
                                LocalizedMessages.getMessage(messages[1], callback.getName())
                        });
                        return 0;
                }
                return bloquer;
            }
        }
        return 0;
    }

    // XOR-decodes the characters with a five-step rotating key
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Turns the encoded text into characters; a text shorter than two characters is pre-masked
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

}
