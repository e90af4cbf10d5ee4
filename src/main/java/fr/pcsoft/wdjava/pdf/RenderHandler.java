/*
 * Handles render messages on a background looper. Each MESSAGE_RENDER carries a RenderTask whose
 * render() fills in a page bitmap. A finished page is posted to the UI thread as a
 * PageSliceNotifier, and a PdfException2 failure as an ErrorNotifier. The active flag gates this
 * work: messages that arrive while inactive are dropped, and a page that finishes after
 * deactivation has its bitmap recycled.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

// Handler that runs on a background looper and renders the queued pages.
final class RenderHandler extends Handler {
    private boolean active = false;
    private static final String TAG = decrypt(toXorChars(""));
    final PdfRenderer renderer;
    public static final int MESSAGE_RENDER = 1;

    public final void activate() {
        this.active = true;
    }

    @Override
    public void handleMessage(Message message) {
        // Only MESSAGE_RENDER is expected; any other value fails this assertion and then matches
        // no case.
        AssertChecks.assertEquals((long) message.what, 1L, TAG);
        if (!isActive()) {
            return;
        }
        switch (message.what) {
            case 1:
                RenderTask renderTask = (RenderTask) message.obj;
                try {
                    renderTask.render();
                    if (renderTask.page.hasBitmap()) {
                        // The flag is checked again after rendering; if the handler is inactive by
                        // then, the bitmap is recycled instead of being handed on.
                        if (isActive()) {
                            // The page is posted to the UI thread only when the renderer has an
                            // errorListener; otherwise the bitmap stays on the page.
                            if (this.renderer.errorListener != null) {
                                UiThreadDispatcher.getUiHandler().post(new PageSliceNotifier(this, renderTask.page));
                                return;
                            }
                            return;
                        }
                        renderTask.page.recycle();
                    }
                    return;
                } catch (PdfException2 e) {
                    // A failure is reported on the UI thread when a listener exists; otherwise it
                    // is dropped.
                    if (this.renderer.errorListener != null) {
                        UiThreadDispatcher.getUiHandler().post(new ErrorNotifier(this, e));
                        return;
                    }
                    return;
                }
        }
    }

    public final void deactivate() {
        this.active = false;
    }

    public RenderHandler(PdfRenderer renderer, Looper looper) {
        super(looper);
        this.renderer = renderer;
    }

    public final boolean isActive() {
        return this.active;
    }

    private static String decrypt(char[] indata) {
        int length = indata.length;
        for (int index = 0; length > index; index++) {
            indata[index] = (char) (indata[index] ^ new int[]{76, 36, 96, 47, 105}[index % 5]);
        }
        return new String(indata).intern();
    }

    // Prepares the characters for decrypt(); a single character gets an extra XOR.
    private static char[] toXorChars(String xorChars) {
        char[] indata = xorChars.toCharArray();
        if (indata.length == 1) {
            indata[0] = (char) (indata[0] ^ 105);
        }
        return indata;
    }
}
