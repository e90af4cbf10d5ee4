/*
 * Adapts a WDZoneRepetee to an Android list or grid. In direct-access mode the count comes from
 * the data source; otherwise count and items come from the zone's item model. getView reuses or
 * creates repetition views through the zone's renderer and fills them with renderItem. It also
 * reports which rows are enabled and resets swipe state when the data changes.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;

import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

public class RepetitionAdapter extends BaseAdapter implements Filterable {
    final WDZoneRepetee repetee;
    private Runnable pendingRunnable =null;


    @Override
    public int getCount() {
        if (repetee.dataSource != null && repetee.dataSource.getAccessMode() == AccessMode.DIRECT_ACCESS) {
            return repetee.dataSource.getItemCount();
        }else{

            int nbLiaisonRows = repetee.getModelItemCount();
            // A horizontal zone lays items out in one row of a GridView, so the column count is
            // set to the item count whenever the child count differs.
            if (repetee.isHorizontale()) {
                if (repetee.listView.getChildCount() != nbLiaisonRows) {
                    // Positionner le nombre de colonnes.
                    ((GridView) repetee.listView).setNumColumns(nbLiaisonRows);
                }
            }
            return nbLiaisonRows;
        }
    }

    @Override
    public ItemRecord getItem(int i) {
        return repetee.itemModel.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void clearPendingRunnable(){
        pendingRunnable =null;
    }

    @Override
    public boolean isEnabled(int position) {
        // While itemsDisabled is set (ResetFlagRunnable clears it), every row reports disabled.
        if (repetee.itemsDisabled) return false;

        position= repetee.convertirIndiceVueVersModele(position);
        ItemRecord lr = (ItemRecord)getItem(position);
        // A row counts as disabled when it is missing or its state code is 4.
        return lr != null && lr._getEtat()!= 4;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Zones with group headers report false so the list asks isEnabled for each row.
        return !repetee.isAvecRupture();
    }

    @Override
    public View getView(int nLineIndex, View convertView, ViewGroup parent) {
        WDAbstractZRRenderer.AbstractRepetitionView view;
        if (repetee.dataSource != null && repetee.dataSource.getAccessMode() == AccessMode.DIRECT_ACCESS) {
            nLineIndex = repetee.convertirIndiceVueVersModele(nLineIndex);
            // A negative model index posts one DirectAccessRunnable; pendingRunnable blocks
            // further posts until clearPendingRunnable resets it.
            if (nLineIndex<0 && pendingRunnable==null){
                pendingRunnable =new DirectAccessRunnable(this);
                UiThreadDispatcher.getUiHandler().post(pendingRunnable);
            }
        }
        if (convertView != null) {
            view =(WDAbstractZRRenderer.AbstractRepetitionView) convertView;
            if (repetee.isSwipeEnabled() ){
                // A recycled view still showing a swiped row for another line makes the zone close
                // its other internal windows before rebinding.
                if(repetee.swipeHandler.isItemSwiped(view.getLineIndex()) && view.getLineIndex()!=nLineIndex){
                    repetee.closeAllOtherInternalWindow(view);
                }
            }
        }
        if (convertView == null) {
            view=repetee.zrRenderer.createRepetitionView(repetee.listView.getContext(),false);
        }else{
            view=(WDAbstractZRRenderer.AbstractRepetitionView)convertView;
        }
        repetee.renderItem(view, nLineIndex);
        return view;
    }

    public RepetitionAdapter(WDZoneRepetee repetee){
        this.repetee=repetee;
    }

    @Override
    public void notifyDataSetChanged(){
        // Swipe state is tracked by line index, which a data change invalidates, so it is reset
        // first.
        if (repetee.swipeHandler != null){
            repetee.swipeHandler.reset();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return repetee.itemModel.getFilter();
    }



}
