package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Parser de UUID.
 */
public final class UUIDParser {
    
    static private final String errorMessage;

    static private final Pattern PATTERN_WITH_DASH;

    static private final Pattern PATTERN_WITHOUT_DASH;

    static private final Pattern PATTERN_WITH_DELIMITERS;

    static {
        String p;
        
        p = "";
        errorMessage = decode(prepare(p));

        p = "";
        PATTERN_WITH_DASH = Pattern.compile(decode(prepare(p)));

        p = "";
        PATTERN_WITHOUT_DASH = Pattern.compile(decode(prepare(p)));

        p = "";
        PATTERN_WITH_DELIMITERS = Pattern.compile(decode(prepare(p)));
    }

    /**
     * Parse un UUID.
     * @param p_uuid Chaîne représentant un UUID
     * @return UUID parsé ou null en cas d'erreur
     */
    public static UUID parse(String p_uuid) {
        if (PATTERN_WITHOUT_DASH.matcher(p_uuid).matches()) {
            p_uuid = new StringBuilder(p_uuid).insert(8, '-').insert(13, '-').insert(18, '-').insert(23, '-').toString();
        } else if (PATTERN_WITH_DASH.matcher(p_uuid).matches()) {
            // aucune modification
        } else if (PATTERN_WITH_DELIMITERS.matcher(p_uuid).matches()) {
            // Retirer le premier et le dernier caractère
            p_uuid = p_uuid.substring(1, p_uuid.length() - 1);
        } else {
            WDErreurManager.declencherErreur(LocalizedMessages.getMessage(errorMessage));
            return null;
        }

        return UUID.fromString(p_uuid);
    }

    private static String decode(final char[] p_chaine)
    {
        int i = 0;
        for (final int l = p_chaine.length; l > i; i++)
        {
            p_chaine[i] ^= "v\"[\u0001\u0005".charAt(i % 5);
        }
        return new String(p_chaine).intern();
    }

    private static char[] prepare(final String p_chaine)
    {
        // Masque supplémentaire pour les chaînes de moins de deux caractères
        final char[] valeurs = p_chaine.toCharArray();
        if (valeurs.length == 1)
        {
            valeurs[0] ^= 5;
        }
        return valeurs;
    }
}
