/*
 * Renders one RenderedPage into a new bitmap of the requested size. The work runs under
 * PdfRenderer.lock because it uses the page lookup, the native renderer and the renderer's shared
 * frameRect and frameMatrix. When the page has bounds, only that region of the page is mapped onto
 * the bitmap. The result is stored with setBitmap; an early return leaves the page without a
 * bitmap, which RenderHandler checks for.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;

// Message sent to the renderHandler: wraps one RenderedPage and knows how to render it.
final class RenderTask {
    private static final String TAG = decrypt(toXorChars(""));
    RenderedPage page;
    private int width;
    private int height;
    final PdfRenderer renderer;

    void render() throws PdfException2 {
        synchronized (PdfRenderer.lock) {
            int pageIndex = this.page.getPageIndex();
            Page pageAt = this.renderer.pageAt(pageIndex);
            AssertChecks.assertNotNull(pageAt, TAG);
            // A missing page, a page whose handle does not load, or a size of zero or less ends
            // the task without a bitmap.
            if (pageAt == null) {
                return;
            }
            pageAt.loadHandle();
            if (this.width <= 0 || this.height <= 0 || !pageAt.isLoaded()) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, this.renderer.settings.argb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            this.renderer.frameRect.set(0.0f, 0.0f, this.width, this.height);
            // Bounds act as fractions of the page. With width 200, height 100 and bounds left 0.5,
            // top 0, width 0.5, height 1, the frame (0,0,200,100) is translated to
            // (-100,0,100,100), then scaled by 2 and 1 to (-200,0,200,100). The page is therefore
            // drawn 400 pixels wide and shifted left, so the bitmap shows its right half.
            if (this.page.getBounds() != null) {
                this.renderer.frameMatrix.reset();
                this.renderer.frameMatrix.postTranslate((-this.page.getBounds().getLeft()) * ((float) this.width), (-this.page.getBounds().getTop()) * ((float) this.height));
                this.renderer.frameMatrix.postScale(1.0f / this.page.getBounds().getWidth(), 1.0f / this.page.getBounds().getHeight());
                this.renderer.frameMatrix.mapRect(this.renderer.frameRect);
            }
            try {
                WDPDFium.renderPageBitmap(pageAt.getHandle(), bitmap, Math.round(this.renderer.frameRect.left), Math.round(this.renderer.frameRect.top), Math.round(this.renderer.frameRect.width()), Math.round(this.renderer.frameRect.height()));
            } catch (WDJNIException e) {
                throw new PdfException2(e);
            }
            this.page.setBitmap(bitmap);
        }
    }

    RenderTask(PdfRenderer renderer, RenderedPage page, float width, float height) {
        this.renderer = renderer;
        this.page = page;
        // Rounding fixes the bitmap size in whole pixels; for example, 199.6 becomes 200.
        this.width = Math.round(width);
        this.height = Math.round(height);
    }

    private static String decrypt(char[] indata) {
        int length = indata.length;
        for (int index = 0; length > index; index++) {
            indata[index] = (char) (indata[index] ^ new int[]{82, 58, 29, 127, 60}[index % 5]);
        }
        return new String(indata).intern();
    }

    // Prepares the characters for decrypt(); a single character gets an extra XOR.
    private static char[] toXorChars(String xorChars) {
        char[] indata = xorChars.toCharArray();
        if (indata.length == 1) {
            indata[0] = (char) (indata[0] ^ 60);
        }
        return indata;
    }
}
