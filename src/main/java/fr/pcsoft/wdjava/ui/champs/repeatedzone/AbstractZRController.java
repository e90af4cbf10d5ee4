package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

import java.util.Iterator;

/**
 * Classe de base des contrôleurs d'édition d'un champ monté dans une répétition de zone répétée.
 *
 * <p>{@link AbstractZRController#computeBounds(Rect)} retourne la zone de la vue du champ par
 * rapport à la répétition.
 */
public abstract class AbstractZRController {
    public static final int MODE_ACTIVE_VIEW = 2;
    public static final int MODE_EDITING = 1;

    private boolean editing = false;

    protected RepeteeControl controller = null;
    /**
     * Indice de vue de la répétition en cours d'édition, -1 si aucune.
     * @see #getPosition()
     */
    protected int position = AdapterView.INVALID_POSITION;
    /**
     * le champ actuellement en édition dans la répétition.
     */
    protected ChampHost champ = null;

    /**
     * quand cette variable est levée, la position de l'item ne doit pas être utilisée. Drapeau levé par
     * {@link AbstractZRController#markBusy()} et remis à zéro par {@link ResetBusyRunnable}
     */
    boolean busy = false;

    public abstract int getKind();

    protected abstract void renderRepetition(int displayIndex, WDAbstractZRRenderer.AbstractRepetitionView rep, ChampHost champHost);

    /**
     * Appelée pour achever l'édition du champ sur la répétition courante.
     *
     * @param discard si true, la valeur éditée n'est pas recopiée dans l'élément courant.
     */
    protected void endEdition(boolean discard) {
        if (champ != null) {
            if (!discard && champ.isSauverValeurEnFinEditionZR()) {
                commitEditedValue();
            }
            controller.getRenderer().onEditionEnded();
            ColumnApi col = champ.getTableColumn();
            if (col != null) {
                ((UIElement) col).appelPCode(16);
            }
        }
    }

    /**
     * @return l'item à la position stockée si valide, null sinon.
     */
    protected ItemRecord currentRecord() {
        if (position >= 0 && position < controller.getItemCount()) {
            return controller.getItemAt(controller.convertirIndiceVueVersModele(position));
        }
        return null;
    }

    /**
     * Lève le drapeau busy jusqu'au prochain passage dans la file du thread UI.
     */
    public final void markBusy() {
        busy = true;
        UiThreadDispatcher.getUiHandler().post(new ResetBusyRunnable(this));
    }

    /**
     * @return true si une position d'édition est définie.
     */
    protected final boolean hasPosition() {
        return position >= 0;
    }

    public AbstractZRController(RepeteeControl controller) {
        this.controller = controller;
    }

    public final void renderItem(int displayIndex, WDAbstractZRRenderer.AbstractRepetitionView rep, ChampHost champHost) {
        renderRepetition(displayIndex, rep, champHost);
    }

    /**
     * Termine l'édition en cours en conservant la valeur éditée.
     * @return true si l'édition est terminée.
     */
    public final boolean endEditionNow() {
        return finishEdition(false);
    }

    public final ChampHost getChamp() {
        return champ;
    }

    /**
     * Recopie la valeur du clone d'édition dans l'attribut valeur de l'élément courant.
     */
    protected void commitEditedValue() {
        ItemRecord record = currentRecord();
        if (record == null) {
            return;
        }

        ChampHost clone = champ.getCloneForEdition();
        if (champ.isSauverValeurEnFinEditionZR()) {
            if (clone != null) {
                Iterator<ChampAttribut> it = champ.getIterateurAttributs();
                if (it != null) {
                    do {
                        if (!it.hasNext()) {
                            return;
                        }
                        WDAttributZR attr = (WDAttributZR) it.next();
                        if (attr != null && attr.getProprieteAssocie() == EWDPropriete.PROP_VALEUR) {
                            record.setAttributeValue(attr.getIndiceAttribut(), clone.getValeurPropriete(attr.getProprieteAssocie()));
                            break;
                        }
                    } while (true);
                }
            }
        }
    }

    public void clearChamp() {
        this.champ = null;
    }

    /**
     * Appelée quand la taille de la vue d'édition change.
     *
     * @param width nouvelle largeur
     * @param height nouvelle hauteur
     */
    public void setSize(int width, int height) {
    }


    /**
     * @return la vue d'édition.
     */
    public abstract View getView();

    /**
     * Calcule la zone occupée par le champ édité dans sa répétition.
     * @param bounds reçoit la zone calculée
     */
    public abstract void computeBounds(Rect bounds);

    /**
     * Termine l'édition du champ courant puis libère la position d'édition.
     *
     * @param discard si true, la valeur éditée n'est pas recopiée dans l'élément courant.
     */
    protected void applyEdition(boolean discard) {
        this.editing = true;
        try {
            if (champ != null) {
                endEdition(discard);
            }

            if (!isBusy()) {
                controller.appelPCode(20);
                if (!isBusy() && !isBusy()) {
                    champ = null;
                    position = AdapterView.INVALID_POSITION;
                }
            }
        } finally {
            editing = false;
        }
    }

    /**
     * @return la valeur du drapeau busy.
     */
    public final boolean isBusy() {
        return busy;
    }

    /**
     * @return la position de la répétition en cours d'édition
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Appelée pour terminer l'édition en cours.
     * @param discard si true, la valeur éditée n'est pas recopiée dans l'élément courant.
     * @return true si l'édition a été terminée sans que le drapeau busy soit levé.
     */
    public boolean finishEdition(boolean discard) {
        boolean valueCommitNow = false;
        try {
            if (!hasPosition() || isBusy()) {
                return false;
            }

            if (editing) {
                return false;
            }

            applyEdition(discard);

            valueCommitNow = !isBusy();
        } finally {
            busy = false;
        }

        return valueCommitNow;
    }

    /**
     * Sélectionne la ligne en cours d'édition si elle ne l'est pas déjà.
     */
    protected final void selectCurrent() {
        SelectionModel itemSelectee = this.controller.getSelectionModel();
        if (!itemSelectee.isSelected(position)) {
            if (itemSelectee.getSelectionMode() == 99) {
                itemSelectee.selectRange(position, position);
            } else {
                this.controller.onItemClick(position);
            }
        }
    }

    /**
     * Prépare l'édition du champ <code>champ</code> dans la répétition d'indice de vue <code>indice</code>
     * (<code>vue</code> : vue d'édition déjà créée, null pour la créer au début de l'édition).
     */
    public void prepareEdit(int indice, View vue, ChampHost champ) {
        if (hasPosition() && (indice != position || champ != this.champ)) {
            finishEdition(false);
        }
        this.position = indice;
        this.champ = champ;
    }

    /**
     * Démarre l'édition préparée par {@link #prepareEdit(int, View, ChampHost)} : la ligne éditée est sélectionnée
     * et réaffichée avec sa vue d'édition.
     */
    public void startEdit() {
        if (!hasPosition() || champ == null) {
            return;
        }
        selectCurrent();
        controller.getRenderer().prepareEditor(true);
        controller.redessinerCellule(position, true);
    }

    /**
     * Une édition est en cours (une répétition a un champ en édition).
     */
    public final boolean isEditing() {
        return hasPosition() && champ != null;
    }

    /**
     * Champ en cours d'édition, null si aucun.
     */
    public final ChampHost getEditedChamp() {
        return champ;
    }

    /**
     * Termine l'édition en cours en conservant la valeur éditée.
     */
    public final void endEdit() {
        finishEdition(false);
    }

    public final void endEditing() {
        finishEdition(false);
    }
}
