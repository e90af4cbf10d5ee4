/*
 * Picks, from per-language texts or integers, the entry for the application's current language
 * index, falling back to the first entry when that index is out of range.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

public class WDChaineMultilangue {

    public static String getString(String... p_texts) {
        int indiceLangue = CoreUtils.decrementIfPositive(
                ApplicationRuntime.getInstance().getCurrentLanguageIndex());
        // An index outside the array, e.g. 3 with two texts, returns the first text, or an empty
        // string when none are given.
        if (indiceLangue >= 0 && indiceLangue < p_texts.length) {
            return p_texts[indiceLangue];
        } else {
            return p_texts.length > 0 ? p_texts[0] : "";
        }
    }

    public static int getInt(int... p_ints) {
        int indiceLangue = CoreUtils.decrementIfPositive(
                ApplicationRuntime.getInstance().getCurrentLanguageIndex());
        if (indiceLangue >= 0 && indiceLangue < p_ints.length) {
            return p_ints[indiceLangue];
        } else {
            // With no values given, the result is 0.
            return p_ints.length > 0 ? p_ints[0] : 0;
        }
    }
}
