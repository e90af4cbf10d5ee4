/*
 * Gives each adapter position its grid span: full span when there are no groups or the adapter
 * marks the position full-span, otherwise the span of the row the position falls in within its
 * group.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import androidx.recyclerview.widget.GridLayoutManager;

class ZoneSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ZRLayoutManager layoutManager;

    @Override
    public int getSpanSize(int position) {
        if (layoutManager.groups.isEmpty() || layoutManager.recyclerView.getAdapter().isFullSpan(position)){
            return layoutManager.getSpanCount();
        }else{
            // Subtracts group sizes until the position falls inside a group. Example: sizes 3 and
            // 4 with position 5 give index 2 in the second group. If no group holds it, row 0 is
            // used.
            int idx =position;
            int nbGroup = layoutManager.groups.size();
            int nRow=0;
            for (int i = 0; i < nbGroup; i++){
                RowGroup group = layoutManager.groups.get(i);
                int size = group.size();
                if (idx>=0 && idx<size){
                    nRow=group.getRow(idx);
                    break;
                }else{
                    idx-=size;
                }
            }
            return layoutManager.recyclerView.getRowSpanSize(nRow);
        }
    }

    ZoneSpanSizeLookup(ZRLayoutManager layoutManager) {
        super();
        this.layoutManager = layoutManager;
    }
}
