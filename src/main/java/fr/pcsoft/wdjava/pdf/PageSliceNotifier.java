/*
 * A Runnable that hands a rendered page slice to the renderer's errorListener.onTileLoaded, but
 * only when the slice holds a bitmap.
 */
package fr.pcsoft.wdjava.pdf;

class PageSliceNotifier implements Runnable {
    final RenderHandler renderHandler;
    final RenderedPage pageSlice;

    PageSliceNotifier(RenderHandler renderHandler, RenderedPage pageSlice) {
        this.renderHandler = renderHandler;
        this.pageSlice = pageSlice;
    }

    @Override
    public void run() {
        if (pageSlice.hasBitmap()) {
            renderHandler.renderer.errorListener.onTileLoaded(pageSlice);
        }
    }
}
