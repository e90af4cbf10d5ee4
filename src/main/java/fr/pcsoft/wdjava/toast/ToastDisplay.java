/*
 * Shows toasts in two ways. showToast renders a configured WDToast as a Material Snackbar in the
 * current window, applying its text, duration, background, a contrasting text colour, its opacity
 * and at most its first button. showMessage instead posts a ToastMessageRunnable through
 * UiThreadDispatcher, which later shows a plain Android Toast placed by 0..2 position codes.
 */
package fr.pcsoft.wdjava.toast;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.util.List;

/**
 * Fonctions liées aux toasts
 *
 */
public class ToastDisplay {

   /**
     * Fonction permettant d'afficher les toasts préalablement initialisés.
     */
    public static void showToast(WDToast p_toast ) {
        // The Snackbar needs the current window's container as its anchor. Without a window, the
        // assertion reports it and the method returns without showing anything.
        WDFenetre fenetre = (WDFenetre)WDAppelContexte.getContexte().getCurrentWindow();
        AssertChecks.assertNotNull(fenetre,encodedString);
        if (null==fenetre)
            return;
        // WDToast stores the duration in milliseconds (1500 or 2750), and Snackbar.make accepts a
        // positive value as a custom duration.
        Snackbar snackbar = Snackbar.make(fenetre.getCompConteneur(), p_toast.getText(), p_toast.getDuration());

        View currentView = snackbar.getView();
        currentView.setBackgroundColor(p_toast.getBackgroundColor());
        // The text colour is chosen for contrast: white on a dark background, black otherwise.
        snackbar.setTextColor(ColorUtils2.isDark(p_toast.getBackgroundColor()) ? Color.WHITE : Color.BLACK);
        // getOpacity yields 1..100 because it maps 0 to 100, so the alpha ranges from 0.01 to 1.
        // For example, an opacity of 50 gives 0.5.
        currentView.setAlpha(0.01f*(float)p_toast.getOpacity());    //transparent 0.0 - 1.0 opaque
        // A Snackbar carries a single action, so only the first button counts. A null list or an
        // empty list leaves the Snackbar without an action.
        if (null!=p_toast.getButtons()){
            List<WDBoutonToast> listValues = p_toast.getButtons().getList();
            WDBoutonToast firstButton =((null!=listValues)&&listValues.size()>0) ? listValues.get(0) : null;
            if (null!=firstButton){
                WDCallback actionButton = firstButton.getCallback();
                if (null!=actionButton){
                    snackbar.setAction(firstButton.getCaption(),new CallbackClickListener(actionButton));
                }else{
                    // A button without a callback still shows its caption as an action, backed by
                    // a listener that does nothing.
                    snackbar.setAction(firstButton.getCaption(),new EmptyClickListener());
                }
            }
        }

        snackbar.show();
    }
    /**
     * Affiche un message durant un instant
     *
     * @param p_message le message à afficher
     * @param p_duration durée affichage 0:Toast.LENGTH_SHORT ou 1:Toast.LENGTH_LONG
     * @param p_vertical [0 à 2] 0: En haut,1: Centré,2: Bas.
     * @param p_horizontal [0 à 2] 0: Gauche,1: Centré,2: Droite.
     */
    public static final void showMessage(String p_message, int p_duration, int p_vertical, int p_horizontal) {
        // Nothing is shown here. The runnable creates and shows the Toast when the dispatcher runs
        // it.
        UiThreadDispatcher.post(new ToastMessageRunnable(p_message,p_duration,p_vertical,p_horizontal));
   }

    /**
     * Text passed to the null-window assertion, computed once when the class loads.
     */
    private static final String encodedString= decryptChars(prepareChars(""));

    /**
     * XORs each character in place with a key that cycles through five values by position (index
     * mod 5), then returns the interned string.
     */
    private static   String decryptChars(char[] encodedChars) {
        int arraySize = encodedChars.length;
        for (int i = 0; i < arraySize; i++) {
            int keyIndex = i % 5;
            int keySegment;
            switch (keyIndex) {
                case 0:
                    keySegment = 112;
                    break;
                case 1:
                    keySegment = 51;
                    break;
                case 2:
                    keySegment = 84;
                    break;
                case 3:
                    keySegment = 10;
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
     * value before decryptChars runs.
     */
    private static   char[] prepareChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length == 1) charArray[0] ^= 26;
        return charArray;
    }
}
