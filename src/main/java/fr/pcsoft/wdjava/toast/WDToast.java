/*
 * Holds a toast's settings as a scripted object: text, display duration, background colour,
 * opacity and an optional button collection, which ToastDisplay.showToast reads to build a
 * Snackbar. Values coming in through the setProp overloads are normalised: the duration becomes
 * 1500 or 2750 ms, opacity is clamped to 0..100 and colours are converted to display format.
 * getProp converts them back. The button collection is created on first read, cloned on copy and
 * assignment, and released on reset or release.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

import java.util.LinkedList;
import java.util.List;

/**
 * @wd Cette classe permet de manipuler un Toast : message ne masquant pas l'application mais restant affiché un court instant.
 */
@ClassAlias(name = "Toast")
public class WDToast extends WDObjectBase {
    /**
     * Factory used to create new toasts, returning instances built by the default constructor.
     */
    public static  ObjetFactory<WDToast> CREATOR       = new ToastFactory();
    /**
     * Durations in milliseconds. setDuration picks one of them, and getDurationFlag compares
     * against LONG_DURATION to report 1 or 0.
     */
    private static  int                            LONG_DURATION = 2750;
    private static  int                            SHORT_DURATION   = 1500;
    public static final EWDPropriete[]             TAB_PROP_TOAST   = new EWDPropriete[]{EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_DUREEAFFICHAGE, EWDPropriete.PROP_COULEURFOND, EWDPropriete.PROP_OPACITE, EWDPropriete.PROP_BOUTON};
    /**
     * Stored in display format, as passed to View.setBackgroundColor. getWLBackgroundColor swaps
     * red and blue when the colour is read back.
     */
    private int                                    backgroundColor = 0;
    private BoutonToastsCollection     buttons            = null;
    private int                                    duration        = 0;
    /**
     * 0 is stored by default and by clamping. getOpacity reports it as 100, which is fully opaque
     * in showToast.
     */
    private int                                    opacity         = 0;
    private String                                 text            = null;

    @Override
    public boolean isEvaluable() {
        return false;
    }

    /**
     * @wd Initialise tous les champs de la variable.
     */
    @Override
    public void razVariable() {
        // Unlike release, this also restores the default text, colour, duration and opacity before
        // freeing the buttons.
        resetFields();
        if (null != buttons) {
            buttons.release();
            buttons = null;
        }
    }

    /**
     * @wd Résultat non accessible.
     */
    @Override
    public WDObjet getValeur() {
        // Raises a localized error naming this type; the null return follows it.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0], getNomType()));
        return null;
    }

    @Override
    public void release() {
        // Only the text and buttons are cleared here. Colour, duration and opacity keep their
        // values.
        text = null;
        if (null != buttons) {
            buttons.release();
            buttons = null;
        }
    }

    /**
     * The button collection is left alone here. razVariable and release handle it separately.
     */
    private void resetFields()  {
        text = "";
        // Opaque dark grey, the same value as Color.DKGRAY.
        backgroundColor = 0xFF444444;//Color.DKGRAY;
        duration = SHORT_DURATION;
        opacity = 0;
    }

    @Override
    public void setValeur(WDObjet p_objet ){
        // Scalars are copied, and the button collection is cloned so the two toasts do not share
        // one. A null source collection leaves this toast with none.
        WDToast localOBJCast = p_objet.checkType(WDToast.class );
        if (localOBJCast != null) {
            text = localOBJCast.text;
            opacity = localOBJCast.opacity;
            duration = localOBJCast.duration;
            backgroundColor = localOBJCast.backgroundColor;
            BoutonToastsCollection srcCollection = localOBJCast.buttons;
            buttons = srcCollection != null ? (BoutonToastsCollection) srcCollection.getClone() : null;
        }else {
           super.setValeur(p_objet);
        }
    }

    @Override
    public String getNomType() {
        return LocalizedMessages.formatMessage(encodedStrings[1], new String[0]);
    }

    @Override
    public WDObjet getClone() {
        // The copy's buttons field is replaced with a clone of this collection, or null, so later
        // edits to one toast's buttons do not affect the other.
        WDToast toast = (WDToast) super.getClone();
        toast.buttons = (null != buttons) ? (BoutonToastsCollection) buttons.getClone() : null;
        return toast;
    }

    @Override
    protected int getTypeId() {
        return 2094;
    }

    /**
     * Constructeur par défaut.
     */
    public WDToast() {
        super();
        resetFields();
    }

   @Override
   public EWDPropriete[] getProperties() {
      return TAB_PROP_TOAST;
  }

    @Override
    public void setProp(EWDPropriete p_propriete, WDObjet p_objet) {
        switch (p_propriete) {
            case PROP_TEXTE:
                setText(p_objet.getString());
                break;
            case PROP_DUREEAFFICHAGE:
                // An input of 1 selects the long duration. Any other integer selects the short
                // one.
                setDuration(p_objet.getInt());
                break;
            case PROP_OPACITE:
                setOpacity(p_objet.getInt());
                break;
            case PROP_COULEURFOND:
                // The value object is passed as a whole so setBackgroundColor(WDObjet) can tell a
                // colour object from a plain integer.
                setBackgroundColor(p_objet.getValeur());
                break;
            default:
                super.setProp(p_propriete, p_objet);
                break;
        }
    }

    @Override
    public void setProp(EWDPropriete p_propriete, String p_texte) {
        switch (p_propriete) {
            case PROP_TEXTE:
                setText(p_texte);
                break;
            default:
                super.setProp(p_propriete, p_texte);
                break;
        }
    }

    @Override
    public void setProp(EWDPropriete p_propriete, int p_nVal) {
        switch (p_propriete) {
            case PROP_DUREEAFFICHAGE:
                setDuration(p_nVal);
                break;
            case PROP_OPACITE:
                setOpacity(p_nVal);
                break;
            default:
                super.setProp(p_propriete, p_nVal);
                break;
        }
    }

    @Override
    public WDObjet getProp(EWDPropriete p_propriete) {
        switch (p_propriete) {
            case PROP_TEXTE:
                return new WDChaine(getText());
            case PROP_DUREEAFFICHAGE:
                // Reported as the 1/0 flag, not milliseconds. For example, setting 1 stores 2750,
                // which reads back as 1.
                return new WDEntier4(getDurationFlag());
            case PROP_OPACITE:
                return new WDEntier4(getOpacity());
            case PROP_COULEURFOND:
                // Converted back from display format by swapping red and blue.
                return new WDEntier4(getWLBackgroundColor());
            case PROP_BOUTON:
                // Returns the toast's live collection, creating it if needed, so changes to it
                // change this toast directly.
                return getButtons();
            default:
                return super.getProp(p_propriete);
        }
    }

    /**
     * @wd Obtient ou définit le texte du toast.
     */
    public String getText() {
        return text;
    }
    /**
     * @wd Indique ou fixe (à la création du toast) la durée d'affichage.
     */
    public int getDuration() {
        return duration;
    }
    /**
     * @wd Obtient ou définit la couleur de fond du toast.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }
    /**
     * @wd Obtient ou définit l'opacité du toast.
     */
    public int getOpacity() {
        //TODO vérifier si c'est le résultat attendu
        return (0 == opacity) ? 100 : opacity;
    }

    /**
     * Boutons du toast, la collection est créée au premier accès.
     */
    public BoutonToastsCollection getButtons() {
        // Creation is lazy, so this never returns null, although the collection's list may still
        // be null.
        if (null == buttons) {
            buttons = new BoutonToastsCollection();
        }
        return buttons;
    }

    // 1 pour la durée longue, 0 sinon
    private int getDurationFlag() {
        // Any stored duration other than exactly LONG_DURATION reports 0.
        return (duration == LONG_DURATION) ? 1 : 0;
    }

    private int getWLBackgroundColor() {
        // Reverses the display conversion for reading. For example, a colour stored with red and
        // blue swapped comes back in its original order.
        return ColorUtils2.swapRedBlue(backgroundColor);
    }

    private void setText(final String p_text) {
        this.text = p_text;
    }

    private void setOpacity(/*[0-100]*/ final int p_opacity) {
        // Clamped to 0..100. For example, 150 becomes 100 and -5 becomes 0, which getOpacity then
        // reports as 100.
        opacity = Math.min(Math.max(p_opacity, 0),100);
    }

    private void setDuration(final int p_duration) {
        // For example, 1 stores 2750 ms, while 0, 2 or -1 store 1500 ms.
        duration = (p_duration == 1) ? LONG_DURATION : SHORT_DURATION;
    }

    private void setBackgroundColor(final int p_backgroundColor) {
        // Expects a colour already in display format.
        this.backgroundColor = p_backgroundColor;
    }

    private void setBackgroundColor(WDObjet p_backgroundColor) {
        int displayColor;
        // A colour object supplies its display colour directly. Any other value is read as an
        // integer and converted by ColorUtils2.toDisplayColor.
        WDCouleurWL wdColor = p_backgroundColor.checkType(WDCouleurWL.class);
        if (null!=wdColor) {
            displayColor =wdColor.getDisplayColor();
        } else {
            displayColor =ColorUtils2.toDisplayColor(p_backgroundColor.getInt());
        }
        setBackgroundColor(displayColor);
    }


    /**
     * Button collection for a toast. insert refuses a second element. items exists only between
     * initList and release.
     */
    public static class BoutonToastsCollection extends AbstractWDCollection<WDBoutonToast> {

        /**
         * Null until initList runs and again after release. getList can therefore return null,
         * which showToast checks.
         */
        private LinkedList<WDBoutonToast>                items= null ;

        private BoutonToastsCollection() {
        }

        @Override
        public int getTypeElement() {
            // Same type code as BoutonToastAllocator.getTypeWL.
            return 111;
        }

        @Override
        public List<WDBoutonToast> getList() {
            return items;
        }

        @Override
        public Class getElementClass() {
            return WDBoutonToast.class;
        }

        @Override
        protected WDBoutonToast newElement() {
           return new WDBoutonToast();
        }

        @Override
        public void initList() {
            // Each call replaces items with a new empty list, dropping any earlier elements.
            items= new LinkedList<WDBoutonToast>();
        }

        /**
         * Un toast n'accepte qu'un seul bouton.
         */
        @Override
        public void insert(WDObjet p_position, WDObjet p_valeur,int index) {
           // With one element already present, an error is raised and nothing is inserted. With
           // items null or empty, the base insert runs.
           if (null!=items && items.size()>=1)   {
              WDErreurManager.raiseError(encodedString);
           }else {
             super.insert(p_position, p_valeur, index);
           }
        }

       @Override
        public void release() {
            // Empties and drops the list, so getList returns null until initList runs again.
            if (null!=items)   {
                items.clear();
                items=null;
            }
        }

        // =====================================================================================
        // Les constantes privees
        // =====================================================================================
        static private final String encodedString=
                decryptChars( toKeyChars(""));

        /**
         * XORs each character in place with a key that cycles through five values by position,
         * then returns the interned string.
         */
        static private String decryptChars(char[] key) {
            int length = key.length;
            for (int index = 0; length > index; ++index) {
                int indexModulo;
                switch (index %5) {
                    case 0:
                        indexModulo = 24;
                        break;
                    case 1:
                        indexModulo = 119;
                        break;
                    case 2:
                        indexModulo = 75;
                        break;
                    case 3:
                        indexModulo = 109;
                        break;
                    default:
                        indexModulo = 36;
                        break;
                }
                int keyChar = key[index];
                key[index] = (char) (indexModulo ^ keyChar);
            }
            return new String(key).intern();
        }

        /**
         * Returns the characters of encoded. A single-character input is also XORed with the fifth
         * key value first.
         */
        static private char[] toKeyChars(String encoded) {
            char[] input = encoded.toCharArray();
            if(input.length==1){ input[0] ^= 36;}
            return input;
        }
    }

// =====================================================================================
// Les constantes privees
// =====================================================================================
    static private final String[] encodedStrings = {
            decryptChars
                    (prepareChars
                            (""))
            ,
            decryptChars
            (prepareChars
                    (""))
    };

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
                    keySegment = 17;
                    break;
                case 1:
                    keySegment = 9;
                    break;
                case 2:
                    keySegment = 91;
                    break;
                case 3:
                    keySegment = 83;
                    break;
                default:
                    keySegment = 98;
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
        if (charArray.length == 1) charArray[0] ^= 98;
        return charArray;
    }
}
