/*
 * Abstract advertising field that owns a single PubView banner, built in the constructor at the
 * size given by the subclass's getTailleBanniere. The banner loads at object initialisation, but
 * only if the field is visible. It is registered as an activity listener on the parent window in
 * terminerInitialisation, and removed and destroyed in release. Load results come back as
 * processing ids 1133 and 1134, which are routed to overridable hooks. The field has no value:
 * reading or writing it reports an error.
 */
package fr.pcsoft.wdjava.ui.champs.pub;

import android.view.View;

import com.google.android.gms.ads.AdSize;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class WDChampPub extends WDChamp {
    private static final String[] messages = new String[]{
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
            decoderChaine(preparerCaracteres("")),
    };
    /**
     * Size codes 1 to 4, with aliases; the constructor maps them to AdSize values.
     */
    private static final int tailleGrandeBanniere = 4;
    private static final int tailleBanniere = 3;
    private static final int tailleMoyenne = 2;
    private static final int tailleMinimale = 1;
    private static final int tailleDefaut = tailleMinimale;
    private static final int tailleNormale = tailleBanniere;
    private static final int tailleRectangleMoyen = tailleMoyenne;
    private static final int tailleLeaderboard = tailleGrandeBanniere;
    /**
     * Holds the banner from construction until release; it is both the main and the container
     * view.
     */
    private PubView banniere = null;
    private WDCallback callbackErreur = null;

    static {
        // Play Services are checked once, when the class is loaded; a failure is reported and does
        // not stop class loading.
        try {
            DeviceUtils.checkGooglePlayServices();
        } catch (ErrorCodeException e) {
            WDErreurManager.signalerException(e);
        }
    }


    /**
     * The callback is looked up only on the first call, but it is registered with the callback
     * manager on every call.
     */
    protected void setCallbackPCodeErrChargementPub(String s) {
        if (callbackErreur == null) {
            callbackErreur = WDCallback.lookup(s, -1);
        }
        WDAppelContexte.getContexte().getGestionnaireCallback().enregistrer(callbackErreur);
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    public boolean isChampFocusable() {
        return false;
    }

    @Override
    public View getCompPrincipal() {
        return banniere;
    }

    @Override
    public View getCompConteneur() {
        return banniere;
    }

    protected abstract int getTailleBanniere();

    /**
     * Thresholds are tried in the order leaderboard (728x90), banner (320x50), medium rectangle
     * (300x250). For example, 320x250 returns 3 (banner). The medium rectangle branch is reached
     * only when the width is between 300 and 319 and the height is at least 250, e.g. 310x260
     * returns 2; anything smaller returns 1.
     */
    protected int calculerTailleBanniere(int iLarg, int iHaut) {
        if (iLarg >= AdSize.LEADERBOARD.getWidth() && iHaut >= AdSize.LEADERBOARD.getHeight()) {
            return tailleGrandeBanniere;

        } else if (iLarg >= AdSize.BANNER.getWidth() && iHaut >= AdSize.BANNER.getHeight()) {
            return tailleNormale;

        } else if (iLarg >= AdSize.MEDIUM_RECTANGLE.getWidth() && iHaut >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return tailleRectangleMoyen;

        }
        return tailleMinimale;
    }

    @Override
    public void release() {
        // The listener is removed before super.release, while the parent window is still
        // reachable; the banner is destroyed only afterwards.
        WDFenetre fenetre = (WDFenetre) getFenetreMere();
        if (fenetre != null) {
            fenetre.supprimerEcouteurActivite(banniere);
        }
        super.release();
        if (banniere != null) {
            banniere.destroy();
            banniere = null;
        }
        if (callbackErreur != null) {
            callbackErreur.release();
            callbackErreur = null;
        }
    }

    @Override
    public void initialiserObjet() {
        // Depends on the banner created in the constructor; an invisible field does not load an ad
        // here.
        super.initialiserObjet();
        banniere.setOnTouchListener(null);
        if (_isVisible()) {
            banniere.load();
        }
    }

    @Override
    public void terminerInitialisation() {
        // Pairs with the removal in release; without it the banner would not receive activity
        // events.
        WDFenetre fenetre = (WDFenetre) getFenetreMere();
        if (fenetre != null) {
            fenetre.ajouterEcouteurActivite(banniere);
        }
    }

    public WDChampPub() {
        AdSize size;
        // getTailleBanniere is called from this superclass constructor, so a subclass's own fields
        // are not yet set when it runs. Codes 1 and 3 give BANNER, 2 gives MEDIUM_RECTANGLE and 4
        // gives LEADERBOARD.
        int taille = getTailleBanniere();
        switch (taille) {
            default:
                // Taille inconnue : signalée, bannière standard par défaut
                AssertChecks.assertAlways(messages[6]);
                size = AdSize.BANNER;
                break;
            case tailleMinimale:
                size = AdSize.BANNER;
                break;
            case tailleMoyenne:
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            case tailleBanniere:
                size = AdSize.BANNER;
                break;
            case tailleGrandeBanniere:
                size = AdSize.LEADERBOARD;
                break;
        }
        // The banner is bound to the activity that is current when the field is constructed.
        banniere = new PubView(this, ActivityContext.getCurrentActivity(), size);
    }

    @Override
    public void setValeur(WDObjet value) {
        // Any assignment only reports an error; the value is ignored.
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[3], getNomType()) + "\n" + LocalizedMessages.getMessage(messages[5], getName(), getNomType()) + " " + LocalizedMessages.getMessage(messages[4], new String[0]));
    }

    @Override
    public WDObjet getValeur() {
        // Reports an error and returns null instead of a value.
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[1], getNomType()) + "\n" + LocalizedMessages.getMessage(messages[2], getNomType()));
        return null;
    }

    @Override
    public String getNomType() {
        return LocalizedMessages.formatMessage(messages[0], new String[0]);
    }

    @Override
    public WDBooleen getModeTest() {
        // Both getters wrap the banner's current flags in new WDBooleen objects on each call.
        return new WDBooleen(banniere.isTestMode());
    }

    @Override
    public WDBooleen getPubliciteChargee() {
        return new WDBooleen(banniere.isLoaded());
    }

    @Override
    protected WDObjet executerTraitement(int idTraitement) {
        // 1133 and 1134 are the ids fired by EcouteurPublicite on load success and failure.
        // Handled ids return null, and any other id is passed to the superclass.
        switch (idTraitement) {
            case 1133:
                chargementPublicite();
                break;
            case 1134:
                erreurChargementPublicite();
                break;

            default:
                return super.executerTraitement(idTraitement);
        }
        return null;
    }

    /**
     * Empty hooks for subclasses, run on load success and load failure.
     */
    protected void chargementPublicite() {
    }

    protected void erreurChargementPublicite() {
    }

    @Override
    protected void appliquerCouleur(int color) {
    }

    @Override
    protected void appliquerTransparent() {
    }

    // Décode une chaîne masquée par XOR avec une clé cyclique de 5 caractères
    private static String decoderChaine(char[] lstCar) {
        int n = lstCar.length;
        for (int i = 0; i < n; i++) {
            char c = lstCar[i];
            switch (i % 5) {
                case 0:
                    c ^= (char) 0x6d;
                    break;
                case 1:
                    c ^= (char) 0x36;
                    break;
                case 2:
                    c ^= (char) 0x2d;
                    break;
                case 3:
                    c ^= (char) 0x6e;
                    break;
                default:
                    c ^= (char) 0x50;
                    break;
            }
            lstCar[i] = c;
        }

        return new String(lstCar).intern();
    }

    private static char[] preparerCaracteres(String value) {
        char[] tabReturn = value.toCharArray();
        if (tabReturn.length == 1) {
            tabReturn[0] = (char) (tabReturn[0] ^ 0x50);
        }
        return tabReturn;
    }

}
