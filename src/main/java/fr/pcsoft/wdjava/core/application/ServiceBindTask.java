/*
 * Binds the application's local service as an AsyncOperation. work chooses the service class and
 * calls bindService with a BoundServiceConnection. The task completes through dispatchResult,
 * either from that connection's callback or directly here when binding cannot start. For a
 * single-instance runtime the class is loaded by name from a string table filled at class
 * initialization; otherwise WDServiceLocal is used.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.service.WDServiceLocal;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class ServiceBindTask extends AsyncOperation {
    final ApplicationRuntime app;
    private static final String[] strings = new String[2];

    @Override
    protected void work() {
        ApplicationRuntime runtime = ApplicationRuntime.getInstance();
        Context context = runtime.getContext();
        // The default class, kept unless the single-instance branch replaces it.
        Class<?> serviceClass = WDServiceLocal.class;

        if (runtime.isSingleInstance()) {
            try {
                serviceClass = Class.forName(strings[1]);
            } catch (ClassNotFoundException e) {
                // When the class cannot be found, the error is logged and the task completes at
                // once without binding, and app.serviceLocal is left unchanged.
                AssertChecks.logError(strings[0], e);
                dispatchResult();
                return;
            }
        }

        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. A false return
        // means no connection callback will arrive, so the task completes here instead of waiting.
        if (!context.bindService(new Intent(context, serviceClass), new BoundServiceConnection(this), 1)) {
            dispatchResult();
        }
    }

    ServiceBindTask(ApplicationRuntime app) {
        this.app = app;
    }

    // XOR-decodes an obfuscated string with a five-character rolling key
    private static java.lang.String decodeString(char[] cyphered_chars) {
        // In-place XOR keyed 0x79, 0x31, 0x57, 0x7e, 0x5f by index modulo 5; for example, index 6
        // uses 0x31. The result is interned.
        char[] cyphered_string = cyphered_chars;
        int size = cyphered_string.length;
        int character_index = 0;
        while (size > character_index) {
            char descipher_character;
            int cyphered_character = cyphered_string[character_index];
            switch (character_index % 0x5) {
            case 0x0:
                descipher_character = 0x79;
                break;
            case 0x1:
                descipher_character = 0x31;
                break;
            case 0x2:
                descipher_character = 0x57;
                break;
            case 0x3:
                descipher_character = 0x7e;
                break;
            default:
                descipher_character = 0x5f;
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

    private static char[] stringToChars(String encoded_string) {
        char[] return_value = encoded_string.toCharArray();
        // Only a single character gets an extra XOR with 0x5f first; longer strings pass through
        // unchanged.
        if (1 == return_value.length) {
            return_value[0] = (char) (return_value[0] ^ 0x5f);
        }
        return return_value;
    }

    static {
        // Entry 0 is the log message and entry 1 is the class name; both are set during class
        // initialization, before any work call reads them.
        strings[0] = decodeString(stringToChars(""));
        strings[1] = decodeString(stringToChars(""));
    }
}
