/*
 * Maps the runtime's transition modes and animation codes to animation resources for activity
 * changes, and manages a single mask placed over a control or window area. The mask needs a fixed
 * call order: showOverlay stores it in the static overlay field, then runOverlayAnimation plays
 * its animation, removes it and clears the field. applyActivityTransition chooses an opening and a
 * closing type for each mode, resolves the opening pair through getAnimResourceId, and hands the
 * closing type to a TransitionListener registered on the window. The ripple and color-state
 * helpers build drawables for callers.
 */
package fr.pcsoft.wdjava.ui.effects;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugHelper;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageHelper;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.ChampSlidingMenu;
import fr.pcsoft.wdjava.ui.champs.zml.ChampZoneMultiligne;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ChampZoneRepetee;

import java.util.Arrays;

/**
 * Classe utilitaire servant à gérer les animations plus ou moins avancées.
 */
public class TransitionHelper {
    /**
     * Transition modes accepted by applyActivityTransition. MODE_MIXTE's value is the sum of
     * MODE_MASQUE and MODE_OVERLAY, but it is handled as its own case rather than as a
     * combination.
     */
    public static final int MODE_MIXTE = 196608;
    public static final int MODE_OVERLAY = 131072;
    public static final int MODE_DEFAUT = 0;
    public static final int MODE_MASQUE = 65536;
    /**
     * Text table indexed by getAnimResourceId, showOverlay, runOverlayAnimation and
     * applyActivityTransition; each entry is built at class load by passing a literal through
     * toCharArray and then decodeString.
     */
    private static final String[] TEXTES = {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
    };
    /**
     * Multiplier applied to the duration given to runOverlayAnimation: a duree of 50 becomes 500
     * before it reaches the mask.
     */
    private static final int DUREE_UNITE = 10;

    /**
     * Sentinel that means "no animation", and in showOverlay means "cover the whole control" when
     * all four geometry values equal it.
     */
    private static final int AUCUNE_VALEUR = -1;
    public static final int ANIM_AUCUNE = AUCUNE_VALEUR; // pas d'animation
    private static final int ANIM_FONDU = 1; // Fondu
    private static final int ANIM_GAUCHE = 2;
    private static final int ANIM_DROITE = 3;
    private static final int ANIM_HAUT = 4;
    private static final int ANIM_BAS = 5;
    private static final int ANIM_ROTATION_INVERSE = 6;
    private static final int ANIM_ECHELLE = 7;
    private static final int ANIM_DIAGONALE = 8;
    private static final int ANIM_FONDU_INVERSE = 9;
    private static final int ANIM_RETRAIT = 11;
    private static final int ANIM_ROTATION = 12;
    private static final int ANIM_ZOOM = 13;
    private static final int ANIM_SPECIALE_2 = 14;
    private static final int ANIM_ENTREE_SPECIALE = 15;
    private static final int ANIM_SPECIALE_3 = 16;

    /**
     * The single mask in progress; it is non-null between showOverlay and runOverlayAnimation,
     * which resets it to null.
     */
    private static OverlayMask overlay = null;

    /**
     * Fonction utilisée pour retrouver l'id de la ressource décrivant une animation.
     *
     * @param res              La ressource décrivant les animations.
     * @param typeAnimationRaw Le type d'animation à effectuer [ANIM_...]
     * @param isRightSens      <code>true</code> pour l'animation d'entrée, <code>false</code> pour celle de sortie.
     * @return L'id de la ressource correspondant à l'animation ou <code>0</code> si elle n'est pas trouvée.
     */
    private static final int getAnimResourceId(final Resources res, final int typeAnimationRaw, final boolean isRightSens) {
        String carId;

        int typeAnimation = typeAnimationRaw;

        // Each mapped type selects a resource-name prefix; the direction suffix appended
        // afterwards picks the entry or exit variant.
        switch (typeAnimation) {
            case ANIM_SPECIALE_3:
                carId = TEXTES[8];
                break;
            case ANIM_ENTREE_SPECIALE:
                carId = TEXTES[6];
                break;
            case ANIM_DIAGONALE:
                carId = TEXTES[7];
                break;
            case ANIM_FONDU_INVERSE:
                carId = TEXTES[5];
                break;
            case ANIM_DROITE:
                carId = TEXTES[13];
                break;
            case ANIM_GAUCHE:
                carId = TEXTES[11];
                break;
            case ANIM_ECHELLE:
                carId = TEXTES[4];
                break;
            case ANIM_HAUT:
                carId = TEXTES[9];
                break;
            case ANIM_BAS:
                carId = TEXTES[10];
                break;
            case ANIM_FONDU:
                // The fade uses the platform's own animations, so no lookup in the application
                // package is needed.
                return (isRightSens ? android.R.anim.fade_in : android.R.anim.fade_out);
            case ANIM_ROTATION_INVERSE:
                carId = TEXTES[12];
                break;
            // Unmapped types, including ANIM_ZOOM, ANIM_ROTATION, ANIM_RETRAIT and
            // ANIM_SPECIALE_2, report a debug error and continue with an empty prefix, so only the
            // suffix is looked up.
            default:
                DebugHelper.signalerErreur(TEXTES[0]);
                carId = "";
        }

        carId += isRightSens ? TEXTES[3] : TEXTES[15];
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // project's root package, which is the "not found" value documented above.
        return res.getIdentifier(carId, TEXTES[14], WDAppelContexte.getContexte().getProjet().getPackageRacine());
    }

    /**
     * Pose un masque, à fermer ensuite par runOverlayAnimation.
     *
     * @param target Le champ cible sur lequel placer le masque.
     * @param x      La position x (relative au conteneur de la fenêtre).
     * @param y      La position y (relative au conteneur de la fenêtre).
     * @param width  La largeur.
     * @param height La hauteur.
     *               <br>Si les quatre valeurs valent -1, le masque couvre le champ.
     */
    public static final void showOverlay(final Champ target, final int x, final int y, final int width, final int height) {
        // Only one mask may exist at a time; a second call before runOverlayAnimation raises an
        // error.
        if (overlay != null) {
            WDErreurManager.declencherErreur(MessageHelper.getMessage(TEXTES[2]));
        }

        final View cible;
        final Rect r = new Rect();
        // When all four values are -1, the rectangle spans the target's main component from its
        // own origin, e.g. a 200x80 component gives (0,0)-(200,80).
        if (x == AUCUNE_VALEUR && y == AUCUNE_VALEUR && width == AUCUNE_VALEUR && height == AUCUNE_VALEUR) {
            cible = target.getCompPrincipal();
            r.right = cible.getWidth();
            r.bottom = cible.getHeight();
        } else {
            // Otherwise the coordinates are relative to a window container: the target's own if it
            // is a window, else its parent window's.
            final WDFenetre fen = target.checkType(WDFenetre.class);
            cible = (fen != null ? fen : (WDFenetre) target.getFenetreMere()).getCompConteneur();
            final int dx = cible.getWidth();
            final int dy = cible.getHeight();
            // Each edge is clamped into the container: with a 300x400 container, x=-10, y=20,
            // width=500, height=100 give left 0, top 20, right min(500,300)=300 and bottom 120.
            r.left = Math.min(Math.max(0, x), dx);
            r.top = Math.min(Math.max(0, y), dy);
            r.right = r.left + width;
            r.right = Math.min(Math.max(0, r.right), dx);
            r.bottom = r.top + height;
            r.bottom = Math.min(Math.max(0, r.bottom), dy);
        }
        // The rectangle is shifted by the chosen view's position in the window, so the mask is
        // placed in window coordinates whichever branch ran.
        int[] viewPosition = new int[2];
        cible.getLocationInWindow(viewPosition);
        r.left += viewPosition[0];
        r.top += viewPosition[1];
        r.right += viewPosition[0];
        r.bottom += viewPosition[1];
        overlay = new OverlayMask(ActivityContext.getCurrentActivity(), r);
    }

    /**
     * Builds a shape whose eight corner radii (x and y for each of four corners) are half the
     * radius, using integer division: a radius of 9 gives 4.
     */
    private static Drawable createRoundRectDrawable(int radius) {
        float[] r = new float[8];
        Arrays.fill(r, radius / 2);

        RoundRectShape rr = new RoundRectShape(r, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        return drawable;
    }

    /**
     * Ripple with a single color for every state; bgDrawable is the content and maskDrawable
     * bounds the ripple.
     */
    public static RippleDrawable createRippleDrawable(int rippleColor, Drawable bgDrawable, Drawable maskDrawable) {
        ColorStateList colorStateList = createColorStateList(rippleColor);
        return new RippleDrawable(colorStateList, bgDrawable, maskDrawable);
    }

    public static ColorStateList createColorStateList(int color) {
        // A single empty state set matches any state, so the one color applies unconditionally.
        int[][] states = new int[][]{new int[]{}};
        int[] colors = new int[]{color};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * A one-character input is first XORed with 'O'; empty or longer inputs pass through
     * unchanged.
     */
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 'O');
        return chars;
    }

    /**
     * XORs each character with a key that repeats every five positions (from getKey), then interns
     * the result so equal texts share one String instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    /**
     * Called with indexes 0 to 4; index 4 and any other value yield the same key.
     */
    private static char getKey(int index) {
        switch (index) {
            case 0:
                return 'T';
            case 1:
                return 't';
            case 2:
                return '|';
            case 3:
                return 'a';
            case 4:
            default:
                return 'O';
        }
    }

    /**
     * The defaults are opening ANIM_DROITE and closing ANIM_GAUCHE, which MODE_MASQUE keeps
     * unchanged.
     */
    public static final void applyActivityTransition(WDActivite activity, int typeAnimation) {
        int typeAnimationFermeture = ANIM_GAUCHE;
        int typeAnimationOuverture = ANIM_DROITE;

        switch (typeAnimation) {
            // With no animation, both resource ids stay 0 and overridePendingTransition(0, 0) is
            // still called, which on Android disables the default transition.
            case AUCUNE_VALEUR:
                typeAnimationFermeture = ANIM_AUCUNE;
                typeAnimationOuverture = ANIM_AUCUNE;
                break;
            case MODE_MIXTE:
                typeAnimationFermeture = ANIM_SPECIALE_3;
                typeAnimationOuverture = ANIM_SPECIALE_3;
                break;
            case MODE_OVERLAY:
                typeAnimationOuverture = ANIM_DIAGONALE;
                typeAnimationFermeture = ANIM_ENTREE_SPECIALE;
                break;
            case MODE_MASQUE:
                break;
            // For MODE_DEFAUT and unknown codes, animation happens only when the window is
            // maximised and the current element is a control inside, or being, a repeated or
            // multiline zone. Otherwise the method returns without overriding the transition or
            // adding a listener.
            default:
                if (typeAnimation != MODE_DEFAUT) {
                    DebugHelper.signalerErreur(TEXTES[0]);
                }
                boolean canHaveAnimation = false;
                final UIElement source = activity.getFenetre() != null && activity.getFenetre().isMaximisee() ? WDAppelContexte.getContexte().getElementCourant() : null;
                if (source != null) {
                    final Champ champ = source.checkType(Champ.class);
                    // Seule une fenêtre ouverte depuis une zone répétée ou multiligne, hors menu coulissant, est animée
                    canHaveAnimation = champ != null && (champ.checkType(ChampZoneRepetee.class) != null || champ.checkType(ChampZoneMultiligne.class) != null
                            || champ.getParentOfType(ChampZoneRepetee.class) != null
                            || champ.getParentOfType(ChampZoneMultiligne.class) != null)
                            && champ.getParentOfType(ChampSlidingMenu.class) == null;
                }
                if (!canHaveAnimation) {
                    return;
                }
        }
        final Resources ress = activity.getActivity().getResources();
        int res_id_anim_d = 0;
        int res_id_anim_f = 0;
        // Both the entry and exit resources come from the opening type, in its entry and exit
        // variants.
        if (typeAnimationOuverture != ANIM_AUCUNE) {
            res_id_anim_d = getAnimResourceId(ress, typeAnimationOuverture, true);
            res_id_anim_f = getAnimResourceId(ress, typeAnimationOuverture, false);
        }
        if (res_id_anim_d >= 0 && res_id_anim_f >= 0) {
            activity.getActivity().overridePendingTransition(res_id_anim_d, res_id_anim_f);
        }
        // The closing type is stored in the listener, registered on the window, for later use;
        // every path that reaches this point registers one.
        activity.getFenetre().ajouterEcouteurActivite(new TransitionListener(typeAnimationFermeture, activity));
    }

    /**
     * Plays the mask animation for the given id with duree scaled by DUREE_UNITE; a negative duree
     * becomes 0.
     */
    public static final void runOverlayAnimation(final int id, final int duree) {
        if (overlay == null) {
            WDErreurManager.declencherErreur(MessageHelper.getMessage(TEXTES[1]));
        }
        try {
            overlay.lancerAnimation(id, Math.max(0, duree * DUREE_UNITE), true);
        } finally {
            if (overlay.getParent() != null) {
                overlay.retirer();
            }
            overlay = null;
        }
    }
}
