/*
 * Represents one toast action button as a scripted object with a caption and a click action. The
 * caption can be read and written as a string. A click action is turned into a WDCallback, which
 * ToastDisplay.showToast attaches to the Snackbar. setValeur copies both fields from another
 * button, and release and razVariable clear them. The button has no value of its own: getValeur
 * raises an error.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;

@ClassAlias(name = "_BoutonToast")
public class WDBoutonToast extends WDObjectBase {
    /**
     * Properties this button exposes: the caption and the click action.
     */
    public static final EWDPropriete[] TAB_PROP_BOUTON_TOAST = {EWDPropriete.PROP_LIBELLE, EWDPropriete.PROP_ACTIONCLIC};
    public static final ObjetFactory<WDBoutonToast> CREATOR  = new BoutonToastFactory();
    /**
     * Null means no action, and showToast then attaches a listener that does nothing.
     */
    private WDCallback                              callback = null;
    /**
     * Libellé du bouton (propriété WLangage "Libelle").
     */
    private String                                  caption  = null;

    @Override
    public void release() {
        // Unlike resetFields, release leaves the caption null, so getCaption returns null
        // afterwards.
        callback = null;
        caption = null;
    }

    @Override
    public boolean isEvaluable()  {
        return false;
    }

    @Override
    public void setValeur(WDObjet p_objet) {
        // When the source is another button, its caption and callback references are copied as
        // they are. Any other source falls through to the base class.
        WDBoutonToast localOBJCast = p_objet.checkType(WDBoutonToast.class);
        if (localOBJCast != null) {
            caption = localOBJCast.caption;
            callback = localOBJCast.callback;
        } else {
            super.setValeur(p_objet);
        }
    }

    /**
     * @wd Initialise tous les champs de la variable.
     */
    @Override
    public void razVariable() {
        resetFields();
    }

    private void resetFields() {
        caption = "";
        callback = null;
    }

    /**
     * Constructeur par défaut.
     */
    public WDBoutonToast() {
        super();
        // The caption starts as an empty string, so getCaption is non-null until release.
        resetFields();
    }

    @Override
    protected int getTypeId() {
        return 2095;
    }

    @Override
    public EWDPropriete[] getProperties() {
        return TAB_PROP_BOUTON_TOAST;
    }

    @Override
    public WDObjet getProp(EWDPropriete p_propriete) {
        switch (p_propriete) {
            case PROP_LIBELLE:
                // Each read wraps the current caption in a new WDChaine.
                return new WDChaine(getCaption());
            default:
                return super.getProp(p_propriete);
        }
    }

    @Override
    public void setProp(EWDPropriete p_propriete, WDObjet p_objet) {
        switch (p_propriete) {
            case PROP_ACTIONCLIC:
                // Setting the click action replaces any previous callback. An empty value clears
                // it, as setActionCallback shows.
                setActionCallback(p_objet);
                break;
            case PROP_LIBELLE:
                setCaption(p_objet.getString());
                break;
            default:
                super.setProp(p_propriete, p_objet);
                break;
        }
    }

    private void setActionCallback(WDObjet p_objet) {
        // A procedure value is used directly. Any other value is treated as a procedure reference
        // through getProcedure, except that an empty string clears the action without being
        // resolved.
        WDProcedure callbackProcedure = p_objet.checkType(WDProcedure.class);
        if (null == callbackProcedure) {
            callbackProcedure = StringUtils.isEmpty(p_objet.getString()) ? null : p_objet.getProcedure();
        }
        callback = callbackProcedure != null ? callbackProcedure.getCallback(-1) : null;
    }

    @Override
    public void setProp(EWDPropriete p_propriete, String p_chaine) {
        switch (p_propriete) {
            case PROP_LIBELLE:
                setCaption(p_chaine);
                break;
            default:
                super.setProp(p_propriete, p_chaine);
                break;
        }
    }

    /**
     * @wd Résultat non accessible.
     */
    @Override
    public WDObjet getValeur() {
        // Raises a localized error that names this type; the null return follows it.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
        return null;
    }

    @Override
    public String getNomType() {
        // The type name comes from the localized message table, with no arguments.
        return LocalizedMessages.formatMessage(encodedStrings[1], new String[0]);
    }

    /**
     * @wd Getter sur la propriété wlangage "Libelle"
     * @wd @doc_bref@Libellé du bouton.
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Setter sur la propriété wlangage "Libelle"
     *
     * @param p_caption <i>(No Doc)</i> :
     */
    private void setCaption(final String p_caption) {
        // No validation is done, so a null caption is stored as it is.
        caption = p_caption;
    }

    /**
     * Action du bouton cliquée.
     */
    public WDCallback getCallback() {
        return callback;
    }

// =====================================================================================
// Les constantes privees
// =====================================================================================
    static private final String[] encodedStrings ={
            decryptChars(prepareChars("")),
            decryptChars(prepareChars("")) };

    /**
     * XORs each character in place with a key that cycles through five values by position, then
     * returns the interned string.
     */
    static private   String decryptChars(char[] encodedChars) {
        int arraySize = encodedChars.length;
        for (int i = 0; i < arraySize; i++) {
            int keyIndex = i % 5;
            int keySegment;
            switch (keyIndex) {
                case 0:
                    keySegment = 96;
                    break;
                case 1:
                    keySegment = 117;
                    break;
                case 2:
                    keySegment = 94;
                    break;
                case 3:
                    keySegment = 7;
                    break;
                default:
                    keySegment = 26;
            }
            int result = encodedChars[i] ^ keySegment;
            encodedChars[i] = (char) result;
        }
        return new String(encodedChars).intern();
    }

    /**
     * Returns the characters of input. A single-character input is also XORed with the fifth key
     * value first.
     */
    static private   char[] prepareChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length == 1) charArray[0] ^= 26;
        return charArray;
    }
}
