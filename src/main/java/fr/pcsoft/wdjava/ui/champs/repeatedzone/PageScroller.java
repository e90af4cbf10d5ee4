package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.widget.Scroller;

/**
 * Impose la durée de défilement du ViewPager de la vue plein écran
 * lors de la navigation par les boutons précédent/suivant.
 */
class PageScroller extends Scroller {

    private static final int SCROLL_DURATION = 500;

    final FullScreenZoneView owner;

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (owner.navigating ? SCROLL_DURATION : duration));
    }

    PageScroller(FullScreenZoneView zone, Context context) {
        super(context);
        owner = zone;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (owner.navigating) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }
}
