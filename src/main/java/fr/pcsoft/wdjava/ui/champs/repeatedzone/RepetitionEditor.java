/*
 * Edits one field within one repetition of a repeated zone. renderRepetition moves the edit to a
 * new position or field, ends any previous edit first, and keeps the repetition's content view.
 * commitEditedValue copies the edited field's value into the current record. applyEdition then
 * clears focus and drops the view.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.util.Iterator;

public class RepetitionEditor extends AbstractZRController {

    public RepetitionEditor(RepeteeControl repeteeControl) {
        super(repeteeControl);
    }

    @Override
    protected void applyEdition(boolean validate) {
        // The base edit runs first, while currentView still points at the repetition; afterwards
        // focus inside it is cleared and the reference dropped, so getView returns null until the
        // next renderRepetition.
        super.applyEdition(validate);
        if (currentView != null) {
            View focus = currentView.findFocus();
            if (focus != null) {
                focus.clearFocus();
            }
        }
        currentView = null;
    }

    @Override
    protected void commitEditedValue() {
        ItemRecord record = currentRecord();
        if (record == null) { return; }
        ChampHost editor = null;
        if (currentView instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) currentView;
            editor = holder.findChamp(champ);
        }
        // Only a field flagged to save at end of edition and found in the holder is copied, and
        // only its first attribute bound to PROP_VALEUR is written before the loop stops.
        if (champ.isSauverValeurEnFinEditionZR() && editor != null) {
            //On enregistre dans la ligne la valeur du premier attribut associé à la valeur du composant
            Iterator<ChampAttribut> it = champ.getIterateurAttributs();
            if (it != null) {
                while (it.hasNext()) {
                    WDAttributZR attr = (WDAttributZR) it.next();
                    if (attr != null && attr.getProprieteAssocie() == EWDPropriete.PROP_VALEUR) {
                        record.setAttributeValue(attr.getIndiceAttribut(), editor.getValeurPropriete(attr.getProprieteAssocie()));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return currentView;
    }
    private View currentView = null;

    @Override
    public int getKind() {
        // Kind 1 is what RepeteeChildView checks through getKind() before skipping the drawing of
        // the edited field.
        return 1;
    }

    @Override
    protected void renderRepetition(int nouvellePosition, WDAbstractZRRenderer.AbstractRepetitionView parent, ChampHost champ) {
        //On charge le bon éditeur en fonction de l'emplacement
        boolean isNewEdition = true;
        if (this.hasPosition()) {
            // At the same position, a different field ends the edit without validation and clears
            // isNewEdition, so the pCode call below is skipped; the same field returns at once. A
            // different position ends the edit immediately.
            if (nouvellePosition == position) {
                if (this.champ != champ) {
                    endEdition(false);
                    isNewEdition = false;
                } else {
                    return;//On est dans la même cellule
                }
            } else {
                endEditionNow();
            }
        } else {
            isNewEdition = true;
        }
        currentView = parent.getContentView();//On récupère la vue de la répétition
        position = nouvellePosition;
        this.champ = champ;//Le nouveau champ/colonne associé
        controller.getRenderer().prepareEditor(isNewEdition);
        selectCurrent();
        controller.setValeurInterne(position);
        if (isNewEdition) {
            controller.appelPCode(19);
        }
    }

    @Override
    public void computeBounds(Rect outBounds) {
    }
}
