/*
 * Handles a touch on a repetition view later, on the UI thread. It clears the zone's pending touch
 * reference and looks up the field at the stored position in the row. For an image field with a
 * table column it calls appelPCode(18) when that column is editable; for any other field it sets
 * touchHandled and notifies the zone's cell touch listener.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

class TouchPositionRunnable implements Runnable {
    final AbstractZoneRepetee zone;
    final WDAbstractZRRenderer.AbstractRepetitionView repetitionView;
    final int[] position;
    final int nTouchedIndex;

    @Override
    public void run() {
        // Cleared first so the zone can schedule another touch task even when no field is found.
        zone.pendingTouchRunnable =null;
        ChampHost champRep=repetitionView.getChampAt(position[0], position[1]);
        if (champRep!=null){
            // Image fields with a table column never reach the listener or set touchHandled, even
            // if the column is not editable.
            if ((champRep instanceof ChampImageInterface) && champRep.getTableColumn()!=null ){
                ColumnApi col=champRep.getTableColumn();
                if (col.isEditable()){
                    ((UIElement) col).appelPCode(18);
                }
            }else {
                zone.touchHandled =true;
                zone.cellTouchListener.onCellTouched(nTouchedIndex, repetitionView,champRep);
            }
        }
    }

    TouchPositionRunnable(AbstractZoneRepetee zone, WDAbstractZRRenderer.AbstractRepetitionView view, int[] position, int nLineIndex) {
        this.zone = zone;
        repetitionView =view;
        this.position=position;
        nTouchedIndex =nLineIndex;
    }
}
