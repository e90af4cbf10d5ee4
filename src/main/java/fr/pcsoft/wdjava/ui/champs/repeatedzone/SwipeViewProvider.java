/*
 * Gives the swipe gesture handler the swipe width and the content view for each line, finding the
 * line among the list's visible children by subtracting the first visible position.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.view.View;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.gesture.SwipeTouchHandler;

class SwipeViewProvider extends SwipeTouchHandler {
    final WDZoneRepetee repetee;

    @Override
    public int getSwipeWidth(int nLineIndex, int nType) {
        // A disallowed direction returns the full list width (type 1 checks swipeLeftAllowed, type
        // 2 swipeRightAllowed). Otherwise the width is the requested width of the internal window
        // held as the row's tag, or 0 if the row is off screen or has none.
        if (( nType == 1&& !repetee.swipeLeftAllowed) || (nType==2 && !repetee.swipeRightAllowed)){
            // pas autorisé
            return repetee.listView.getWidth();
        }else{
            View container=repetee.listView.getChildAt(nLineIndex-repetee.listView.getFirstVisiblePosition());
            if(container!=null){
                Object tag=container.getTag();
                if (tag instanceof InternalWindow){
                    WDFenetreInterne fi=(WDFenetreInterne)tag;
                    return  fi.getRequestedWidth();
                }
            }
            return 0;
        }
    }

    @Override
    public View getItemView(int nLineIndex) {
        // Null for lines not currently visible or children that are not repetition views.
        View container=repetee.listView.getChildAt(nLineIndex-repetee.listView.getFirstVisiblePosition());
        if (container instanceof WDAbstractZRRenderer.AbstractRepetitionView){
            return ((WDAbstractZRRenderer.AbstractRepetitionView)container).getContentView();
        }
        return null;
    }

    SwipeViewProvider(WDZoneRepetee repetee, AbsListView absListView, int i) {
        super(absListView, i);
        this.repetee = repetee;
    }
}
