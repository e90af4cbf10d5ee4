/*
 * Header layout for row-style zones: createChildren adds one RuptureRowView per entry of
 * rowIndices, taking header i from the zone for position i. bindRow binds the chosen item to the
 * view's row and sets its expanded state from the item's collapse flag for that header.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

class RuptureRowLayout extends AbstractRuptureLayout {
    final RuptureRowFactory factory;
    public RuptureRowLayout(RuptureRowFactory renderer, Context context, int[] nIdxRuptures) {
        super(renderer, context, nIdxRuptures);
        this.factory = renderer;

    }

    @Override
    protected void bindRow(ItemRecord liaisonRow, RuptureView view, int nIndiceRupture) {
        ((RuptureCellView) view).getRowView().bind(liaisonRow, false);
        view.setExpanded(!liaisonRow.isRuptureCollapsed(nIndiceRupture));
    }

    @Override
    public void createChildren(Context context) {
        int nbRuptures=rowIndices.length;

        for(int i=0;i<nbRuptures;i++){
            WDRuptureZR rupt=factory.zone.getLiaisonRuptureAt(i).getFromRupture();
            addView(new RuptureRowView(this, getContext(), rupt,i));
        }
    }
}
