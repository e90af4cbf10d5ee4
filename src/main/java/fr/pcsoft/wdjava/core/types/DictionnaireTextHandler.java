/*
 * Text handler whose text is a key of a WDDictionnaire. When a new value arrives, setValue first
 * renames the key in the dictionary and then stores the text through the constrained parent
 * handler.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class DictionnaireTextHandler extends ConstrainedTextHandler {

    static private final String errorMessage;
    static {
        final String p = "";
        errorMessage = decode(prepare(p));
    }

	final WDDictionnaire	dictionnaire;
    
    /**
     * The inherited field valeur still holds the old key here, which is why the rename must come
     * before super.setValue.
     */
    @Override
    protected void setValue(String p_nouvelleValeur)
    {
        // Répercuter le changement de valeur sur le dictionnaire
        if (fr.pcsoft.wdjava.core.utils.ChaineUtils.compare(valeur, p_nouvelleValeur, 20) != 0) {
            try {
                this.dictionnaire.renameKey(valeur, p_nouvelleValeur);
            } catch (IllegalArgumentException iae) {
                // A rename refused with IllegalArgumentException is reported as a runtime error
                // that carries the new value.
                WDErreurManager.declencherErreur(LocalizedMessages.getMessage(errorMessage, p_nouvelleValeur));
            }
        }

        super.setValue(p_nouvelleValeur);
    }

    DictionnaireTextHandler(WDDictionnaire dictionnaire, String p_constraintes, WDObjet p_WDVarReference) {
        super(p_constraintes, p_WDVarReference);
        this.dictionnaire = dictionnaire;
    }

    /**
     * XORs each char in place with the key char at position i mod 5, then interns the result.
     */
    private static String decode(final char[] p_chaine)
    {
        int i = 0;
        for (final int l = p_chaine.length; l > i; i++)
        {
            p_chaine[i] ^= "O\u007FS\u001F+".charAt(i % 5);
        }
        return new String(p_chaine).intern();
    }

    private static char[] prepare(final String p_chaine)
    {
        // Masque supplémentaire pour les chaînes de moins de deux caractères
        final char[] valeurs = p_chaine.toCharArray();
        if (valeurs.length == 1)
        {
            valeurs[0] ^= 0x2b;
        }
        return valeurs;
    }
}
