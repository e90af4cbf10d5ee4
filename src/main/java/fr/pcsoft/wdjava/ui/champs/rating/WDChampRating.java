/*
 * Star-rating field that keeps its notes in a RatingNoteList model and draws them with a
 * RatingView; both are created by the constructors. The int field id is a bit set. Its low two
 * bits hold the display mode, which decides whether the value is read back as a real or an
 * integer. Bit 0x4 marks images with states, and bit 0x8 marks special display. Values flow from
 * setValeur into the model; package-level hooks raise change events and redraw after the notes
 * change.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase2;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

public class WDChampRating extends ChampBase2 {
    private static final String[] messages = new String[]{
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
    };
    private static final String nomType = decoderChaine(preparerCaracteres(""));
    private static final int styleMaxEtoiles = 8;
    private static final int modeAucun = 1;
    private static final int modeTrois = 3;
    private static final int modeDeux = 2;
    private static final int modeZero = 0;
    private static final int modeQuatre = 4;
    /**
     * Stored as a float but assigned only from ints; raz and terminerInitialisation reapply it.
     */
    private float valeurInitiale = 0;
    String image = "";
    int imageEtat = modeAucun;
    /**
     * Bit set: bits 0-1 are the display mode, 0x4 means images with states, 0x8 means special
     * display.
     */
    RatingView vue = null;
    RatingNoteList modele = null;
    int id = 0;
    RatingDragController animation = null;
    private ChampValidationState validateurSaisie = null;

    @Override
    protected boolean canScroll(int dx, int dy) {
        // Only mainly horizontal moves can scroll, e.g. dx=5, dy=-3 gives true; dx=0 always gives
        // false.
        return Math.abs(dx) > Math.abs(dy) && dx != 0;
    }

    @Override
    protected void appliquerTransparent() {

    }

    @Override
    public void setValeurInitiale(WDObjet pValeurInitiale) {
        setValeurInitiale(pValeurInitiale.getInt());
    }

    @Override
    public void setValeurInitiale(int val) {
        // After the window exists the error is reported, but the value is still stored.
        if (uiParent.isFenetreCree()) {
            WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[0], EWDPropriete.PROP_VALEURINITIALE.getNom()));
        }
        valeurInitiale = val;
    }

    @Override
    public WDObjet getValeurInitiale() {
        return new WDEntier4(valeurInitiale);
    }

    @Override
    public void setValeur(WDObjet value) {
        setValeur(value.getDouble());
    }

    @Override
    public WDObjet getValeur() {
        // With id 0x6 the low bits are 2, giving a WDReel; with 0x7 they are 3, giving a
        // WDEntier4.
        float val = modele.getTotalValue(false);
        if ((id & 0x3) == modeAucun || (id & 0x3) == modeDeux) {
            return new WDReel(val);
        } else {
            return new WDEntier4(val);
        }
    }

    @Override
    public String getNomType() {
        return LocalizedMessages.formatMessage(messages[2], new String[0]);
    }

    @Override
    public WDObjet getBorneMin() {
        return new WDEntier4(0);
    }

    @Override
    public void setBorneMin(WDObjet pBorneMin) {
    }

    @Override
    public WDObjet getBorneMax() {
        return new WDEntier4(modele.getNoteCount());
    }

    @Override
    public void setBorneMax(WDObjet pBorneMax) {
        modele.setNoteCount(pBorneMax.getInt());
    }

    @Override
    public boolean isSauverValeurEnFinEditionZR() {
        // The value is saved at the end of looper editing only while the state is 0.
        return _getEtat() == 0;
    }

    @Override
    public boolean isChampEditableDansZR() {
        return true;
    }

    @Override
    public boolean isChampFocusable() {
        return false;
    }

    @Override
    protected boolean isInterceptTouchEventForScroll() {
        return super.isInterceptTouchEventForScroll() || _getEtat() == 0;
    }

    @Override
    public void raz(boolean pbRAZForcee) {
        // Always resets to the initial value, whatever the forced flag says.
        setValeur(valeurInitiale);
    }

    @Override
    public ChampValidationState getInputValidator() {
        // Created lazily on first use and reset in release.
        if (validateurSaisie == null) {
            validateurSaisie = new RatingFieldStyle(this, this);
        }
        return validateurSaisie;
    }

    @Override
    public EWDPropriete getProprietePourAttributAuto() {
        return EWDPropriete.PROP_VALEUR;
    }

    @Override
    public WDObjet getProp(EWDPropriete pPropriete) {
        // The table maps each property ordinal to a group: 1 is validator text, 2 always reads
        // false, 3 is the required flag; anything else goes to the superclass.
        switch (RatingNoteStates.propertyStateIndex[pPropriete.ordinal()]) {
            case 1:
                return new WDChaine(getInputValidator().getText(false));
            case 2:
                return new WDBooleen(false);
            case 3:
                return new WDBooleen(getInputValidator().isRequired());
        }
        return super.getProp(pPropriete);
    }

    @Override
    public void setProp(EWDPropriete pPropriete, WDObjet pValeur) {
        switch (RatingNoteStates.propertyStateIndex[pPropriete.ordinal()]) {
            case 1:
                setPropString(pPropriete, pValeur.getString());
                break;
            case 2:
                // Group 2 cannot be written; setting it only reports an error.
                WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[1], pPropriete.getNom()));
                break;
            case 3:
                setPropBooleen(pPropriete, pValeur.getBoolean());
                break;
            default:
                super.setProp(pPropriete, pValeur);
                break;
        }
    }

    @Override
    public void setPropString(EWDPropriete pPropriete, String pValeur) {
        switch (RatingNoteStates.propertyStateIndex[pPropriete.ordinal()]) {
            case 1:
                getInputValidator().setText(pValeur);
                break;
            default:
                super.setPropString(pPropriete, pValeur);
                break;
        }
    }

    @Override
    public void setPropBooleen(EWDPropriete pPropriete, boolean pValeur) {
        switch (RatingNoteStates.propertyStateIndex[pPropriete.ordinal()]) {
            case 3:
                getInputValidator().setRequired(pValeur);
                break;
            default:
                super.setPropBooleen(pPropriete, pValeur);
                break;
        }
    }

    final void notifierModification() {
        // Runs the change handler, then event 17 with 14, then event 17 on the parent when there
        // is one.
        onModifChamp();
        appelPCode_TLM(17, 14);
        if (uiParent != null) {
            ((UIElement) uiParent).appelPCode(17);
        }
    }

    final void mettreAJourAffichage(RatingNoteValue note) {
        // Does nothing until the window exists. Special display redraws the whole view, otherwise
        // only the changed note is redrawn; validation is rechecked after either.
        if (isFenetreCree()) {
            if (isAffichageSpecial()) {
                vue.invalidate();
            } else {
                vue.invalidateNote(note);
            }
            getInputValidator().revalidate();
        }
    }

    @Override
    protected void appliquerCouleur(int pCouleur) {

    }

    @Override
    public View getCompPrincipal() {
        return vue;
    }

    @Override
    protected View findViewInterceptMoveMotionEvent() {
        return _getEtat() == 0 ? getCompPrincipal() : null;
    }

    @Override
    public View getScrollableView() {
        return vue;
    }

    @Override
    public void terminerInitialisation() {
        super.terminerInitialisation();
        setValeur(valeurInitiale);
    }

    @Override
    public WDEntier4 getImageEtat() {
        return new WDEntier4(imageEtat);
    }

    @Override
    public WDChaine getImage() {
        return new WDChaine(image);
    }

    final boolean isAffichageSpecial() {
        return (id & 0x08) > 0;
    }

    public final void setParamRating(int couleur, int modeAffiche) {
        // Bits are only added here, never cleared; a mode other than 1 or 2 ORs 0, which leaves id
        // unchanged. The value passed as couleur becomes the note count.
        switch (modeAffiche) {
            case modeDeux:
                id |= modeDeux;
                break;
            case modeAucun:
                id |= modeAucun;
                break;
            default:
                id |= modeZero;
                break;
        }
        modele.setNoteCount(couleur);
    }

    @Override
    public void setImageEtat(int Id) {
        // The same state value is ignored. Unlike setImage, this refreshes drawables with false.
        if (imageEtat != Id) {
            setParamImage(image, Id, (id & 0x4) > 0, isAffichageSpecial());
            RatingView.refreshDrawables(vue, false);
        }
    }

    @Override
    public void setImage(String image) {
        if (!this.image.equals(image)) {
            setParamImage(image, imageEtat, (id & 0x4) > 0, isAffichageSpecial());
            RatingView.refreshDrawables(vue, true);
        }
    }

    public final void setParamImage(String image, int id, boolean AvecEtats, boolean pAffichageSpecial) {
        this.image = image;
        // The state is raised to at least 1, e.g. 0 becomes 1; an empty image always forces state
        // 4. The two booleans then set or clear bits 0x4 and 0x8.
        imageEtat = Math.max(modeAucun, id);
        if (StringUtils.estVide(this.image))
            imageEtat = modeQuatre;
        if (AvecEtats) {
            this.id |= 0x4;
        } else {
            this.id &= ~0x4;
        }
        if (pAffichageSpecial)
            this.id |= 0x08;
        else
            this.id &= ~0x08;

    }

    final void rafraichir() {
        if (isFenetreCree()) {
            // Drawables are reloaded only in state-image mode before the full redraw.
            if ((id & 0x4) > 0) {
                RatingView.refreshDrawables(vue, true);
            }
            vue.invalidate();
        }
    }

    private final void creerVues() {
        // The model is built before the view. The view is added to the container only when the
        // field has no parent view.
        modele = new RatingNoteList(this);
        vue = new RatingView(this, ActivityContext.getCurrentActivity());
        if (viewParent == null) {
            ViewGroup groupe = (ViewGroup) getCompConteneur();
            groupe.addView(vue);
        }
    }

    protected final void setStyleChampIndicationSaisieObligatoire(Cadre pConteneur, int pIdStyle) {
        setStyleChampIndicationSaisieObligatoire(pConteneur, null, pIdStyle, -1);
    }

    protected final void setStyleChampErreurSaisieObligatoire(Cadre pConteneur, int pIdStyle) {
        setStyleChampErreurSaisieObligatoire(pConteneur, null, pIdStyle, -1);
    }

    @Override
    public void setValeur(int value) {
        setValeur((double) value);
    }

    @Override
    public void setValeur(double value) {
        // A running drag animation is finished before the notes are updated; the double is
        // narrowed to float.
        if (animation != null && animation.isRunning()) {
            animation.finish();
        }
        modele.updateNotes((float) value, false);
    }

    @Override
    protected void setParamAnimationChamp(int propriete, int nouvValeur, int nouvParam) {
        super.setParamAnimationChamp(propriete, nouvValeur, nouvParam);

        switch (propriete) {
            // Property 20 always cancels the current animation. A nonzero value starts a new one,
            // and a start parameter of 0 becomes 300.
            case 20:
                if (animation != null) {
                    animation.cancel();
                    animation = null;
                }
                if (nouvValeur != 0) {
                    if (nouvParam == 0) {
                        nouvParam = 300;
                    }
                    animation = new RatingDragController(this);
                    animation.start(nouvParam);
                }
                break;
        }
    }

    @Override
    public void release() {
        // The superclass is released first; the model, view and validator are then cleared and
        // dropped, so later calls that use them will fail.
        super.release();
        image = null;
        if (modele != null) {
            modele.clearNotes();
            modele = null;
        }
        if (vue != null) {
            vue.reset();
            vue = null;
        }
        if (validateurSaisie != null) {
            validateurSaisie.reset();
            validateurSaisie = null;
        }
    }

    public WDChampRating() {
        super();
        creerVues();
    }

    public WDChampRating(ColumnApi colonne) {
        super(colonne);
        creerVues();
    }

    // Décode une chaîne masquée par XOR avec une clé cyclique de 5 caractères
    private static String decoderChaine(char[] lstCar) {
        int n = lstCar.length;
        for (int i = 0; i < n; i++) {
            char c = lstCar[i];
            switch (i % 5) {
                case 0:
                    c ^= (char) 0x59;
                    break;
                case 1:
                    c ^= (char) 0x4c;
                    break;
                case 2:
                    c ^= (char) 0x1d;
                    break;
                case 3:
                    c ^= (char) 0x7f;
                    break;
                default:
                    c ^= (char) 0x08;
                    break;
            }
            lstCar[i] = c;
        }

        return new String(lstCar).intern();
    }

    private static char[] preparerCaracteres(String value) {
        char[] tabReturn = value.toCharArray();
        if (tabReturn.length == 1) {
            tabReturn[0] = (char) (tabReturn[0] ^ 0x08);
        }
        return tabReturn;
    }

}
