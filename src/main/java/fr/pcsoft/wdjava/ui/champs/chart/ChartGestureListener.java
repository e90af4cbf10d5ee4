/*
 * Turns touch gestures on a chart into pan and zoom work, acting only while the chart's _getEtat()
 * returns 0. Scroll and scale act only when the view's descriptor is a ZRLayoutManager, and they
 * are deferred by posting a ScrollTask or ScaleTask to the UI handler. A double tap is handled at
 * once, and flings are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.layout.Descriptor;
import fr.pcsoft.wdjava.ui.champs.chart.layout.ZRLayoutManager;
import fr.pcsoft.wdjava.ui.gesture.GestureListener;

final class ChartGestureListener implements GestureListener {
    final WDChampGraphe chart;

    @Override
    public void onScroll(final int dx, final int dy) {
        if (chart._getEtat() != 0) {
            return;
        }
        final Descriptor descriptor = chart.getChartView().getDescriptor();
        if (descriptor instanceof ZRLayoutManager) {
            fr.pcsoft.wdjava.thread.UiThreadDispatcher.getUiHandler().post(new ScrollTask(this, descriptor, dx, dy));
        }
    }


    ChartGestureListener(final WDChampGraphe owner) {
        this.chart = owner;
    }

    @Override
    public void onFling(int velocityX, int velocityY) {}

    @Override
    public void onScale(final float start, final float scaleX, final float scaleY, final float factor) {
        if (chart._getEtat() != 0) {
            return;
        }
        final Descriptor descriptor = chart.getChartView().getDescriptor();
        if (descriptor instanceof ZRLayoutManager && factor != 0.0f && factor != 1.0f) {
            fr.pcsoft.wdjava.thread.UiThreadDispatcher.getUiHandler().post(new ScaleTask(this, descriptor, scaleX, scaleY, factor));
        }
    }

    @Override
    public void onDoubleTap(final int x, final int y) {
        if (chart._getEtat() != 0) {
            return;
        }
        // A non-null axisState leads to resetZoom; otherwise the tap applies a factor of 2.0 at
        // (x, y) right away, unlike scroll and scale, which are posted.
        if (chart.axisState != null) {
            chart.resetZoom();
        } else {
            final Descriptor descriptor = chart.getChartView().getDescriptor();
            if (descriptor instanceof ZRLayoutManager) {
                chart.applyZoomFactor((ZRLayoutManager) descriptor, x, y, 2.0f);
            }
        }
    }
}
