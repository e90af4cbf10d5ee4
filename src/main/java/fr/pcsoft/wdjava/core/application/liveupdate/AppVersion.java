package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Objet de version composé d'au plus quatre parties : majeure, mineure, correction et build.
 *
 */
final class AppVersion implements Comparable<AppVersion> {
    private static final String[] strings;
    static {
        String[] ss = new String[2];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        strings = ss;
    }

    /**
     * Version majeure
     */
    private String       major;
    /**
     * Version mineure
     */
    private String       minor;
    /**
     * Version de correction
     */
    private String       patch;
    /**
     * Build de l'application
     */
    private String       build;

    /**
     * Compare une partie de la version
     *
     * @param pLeftValue  valeur de gauche pour la comparaison
     * @param pRightValue valeur de droite pour la comparaison
     * @return < 0, 0, > 0 en fonction de la comparaison.
     */
    private int comparePart(String pLeftValue, String pRightValue) {
        try {
            final int intLeft = Integer.parseInt(pLeftValue);
            final int intRight = Integer.parseInt(pRightValue);
            return intLeft-intRight;
        } catch(NumberFormatException e) {
            // On n'a pas deux nombres...
        }
        return pLeftValue.compareTo(pRightValue);
    }

    /**
     * Constructeur de l'objet de version
     *
     * @param pMajor Version majeure
     * @param pMinor Version mineure
     * @param pPatch Version de correction
     * @param pBuild Build de l'application
     */
    private AppVersion(String pMajor, String pMinor, String pPatch, String pBuild) {
        major = pMajor;
        minor = pMinor;
        build = pBuild;
        patch = pPatch;
    }

    /**
     * Analyse et parse la version passée en paramètre.
     * <p>
     * Lève une exception si la version n'a pas entre une et quatre parties.
     * </p>
     * @param pVersion Version à parser
     * @return Objet résultat.
     */
    public static AppVersion parse(String pVersion) throws LiveUpdateException {
        // On split la chaine de caractères
        String[] vv = StringUtils.split(pVersion.replaceAll(strings[1], "").toLowerCase(), "");
        // Il doit y avoir au moins une partie
        if(vv!=null && vv.length>=1 && vv.length<=4) {
            String maj = vv[0];
            String min = vv.length>1 ? vv[1]:"";
            String pat = vv.length>2 ? vv[2]:"";
            String bui = vv.length>3 ? vv[3]:"";
            return new AppVersion(maj, min, pat, bui);
        }
        // Version non valide : pas de version
        throw new LiveUpdateException(LiveUpdateException.codeNone, pVersion);
    }

    /**
     * @return Renvoie le champ « build ».
     */
    public final String getBuild() {
        return build;
    }

    /**
     * @return Renvoie le champ « patch ».
     */
    public final String getPatch() {
        return patch;
    }

    /**
     * @return Renvoie le champ « minor ».
     */
    public final String getMinor() {
        return minor;
    }

    /**
     * @return Renvoie le champ « major ».
     */
    public final String getMajor() {
        return major;
    }

    /**
     * Comparaison de version.<br>
     * <br>
     * Les parties sont comparées dans l'ordre : majeure, mineure, correction puis build.
     * Le résultat est :
     * <ul>
     *   <li>&lt; 0 : la version courante est une version antérieure </li>
     *   <li>0 : les versions sont identiques</li>
     *   <li>&gt; 0 : la version courante est plus récente que la version transmise</li>
     * </ul>
     *  {@inheritDoc}
     */
    @Override
    public final int compareTo(AppVersion pVersion) {
        int result = comparePart(major, pVersion.major);
        if (result == 0) {
            result = comparePart(minor, pVersion.minor);
            if (result == 0) {
                result = comparePart(patch, pVersion.patch);
                if (result == 0) {
                    result = comparePart(build, pVersion.build);
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object pObj) {
        if (pObj instanceof AppVersion) {
            AppVersion vi = (AppVersion) pObj;
            return compareTo(vi) == 0;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return StringUtils.format(strings[0], new String[]{major, minor, patch, build});
    }

    private static String decode(char[] value) {
        int kLenValue = value.length;
        for (int i = 0; kLenValue>i; ++i)
            value[i]^=(i%5==0?76:(i%5==1?62:(i%5==2?103:(i%5==3?70:64))));
        return new String(value).intern();
    }

    private static char[] toChars(String value) {
        char[] value_chars = value.toCharArray();
        if (value_chars.length == 1)
            value_chars[0]^=(88-24);
        return value_chars;
    }
}
