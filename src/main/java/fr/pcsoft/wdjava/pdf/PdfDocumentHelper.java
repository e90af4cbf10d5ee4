/*
 * Static entry points for PDF work. Most methods resolve file paths through FileUtils and forward
 * one call to WDJNIHelper, returning its boolean, string, integer or handle result. renderPage
 * instead opens the document itself through PdfLoader and draws one page with WDPDFium.
 * openDocument wraps the returned handle in WDPDFDocumentWL, and saveDocument and releaseDocument
 * pass that object back by its JNI identifier.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.font.TextStreamObject;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class PdfDocumentHelper {
    /**
     * renderPage uses entry 0 when the page index is out of range and entry 1 when loading or
     * rendering fails; both are formatted with the path.
     */
    private static final String[] messages = {decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public static boolean saveDocument(WDPDFDocumentWL document, String path) throws WDJNIException {
        return WDJNIHelper.callBooleanOnHandle(37, 9, document.getIdentifiantJNI(), FileUtils.getFile(path).getPath());
    }

    /**
     * A width or height of zero or less falls back to the page's own size; for example, width 0
     * and height 300 renders at the page's width and 300 pixels high.
     */
    public static Bitmap renderPage(String path, int pageIndex, int width, int height, String password) throws TextStreamObject {
        PdfDocument pdfDocument = null;
        Bitmap bitmap;
        long pageHandle = 0;
        try {
            PdfLoadOptions options = new PdfLoadOptions();
            options.loadAll = false;
            options.path = path;
            options.password = password;
            pdfDocument = PdfLoader.open(options);
            // Valid indexes run from 0 to getPageCount() - 1; any other index is reported with the
            // first message before a page is loaded.
            if (pageIndex < 0 || pageIndex >= pdfDocument.getPageCount()) {
                throw new TextStreamObject(LocalizedMessages.getMessage(messages[0], path));
            }
            long handle = pdfDocument.getHandle();
            pageHandle = WDPDFium.loadPage(handle, pageIndex);
            if (width <= 0 || height <= 0) {
                WDGraphicObjects.Size pageSize = WDPDFium.getPageSize(handle, pageIndex);
                if (width <= 0) {
                    width = pageSize.getWidth();
                }
                if (height <= 0) {
                    height = pageSize.getHeight();
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            WDPDFium.renderPageBitmap(pageHandle, bitmap, 0, 0, width, height);
        } catch (PdfException2 | WDJNIException e) {
            throw new TextStreamObject(LocalizedMessages.getMessage(messages[1], path), e.getMessage());
        } finally {
            // A handle of zero means no page was loaded. A failure while closing the page is
            // logged rather than thrown, so the document below is still closed.
            if (pageHandle != 0) {
                try {
                    WDPDFium.closePage(pageHandle);
                } catch (WDJNIException e) {
                    AssertChecks.logException(e);
                }
            }
            if (pdfDocument != null) {
                pdfDocument.close();
            }
        }
        return bitmap;
    }

    public static WDPDFDocumentWL openDocument(WDObjet source, String password) throws WDJNIException {
        return new WDPDFDocumentWL(WDJNIHelper.callReturningHandle(37, 10, source, password));
    }

    /**
     * Entries at even positions are resolved to full paths and odd entries pass through unchanged;
     * for example, [a, x, b, y] becomes [path(a), x, path(b), y]. The caller's array is changed in
     * place.
     */
    public static boolean embedFilesWithPath(String path, WDObjet[] items) throws WDJNIException {
        // Only the even entries hold file paths.
        for (int i = 0; i < items.length; i++) {
            if (i % 2 == 0) {
                items[i] = new WDChaine(FileUtils.getFile(items[i].getString()).getPath());
            }
        }
        return WDJNIHelper.callBooleanWithObjects(37, 1, FileUtils.getFile(path).getPath(), items);
    }

    /**
     * Every entry in the caller's array is replaced by its resolved path before the call.
     */
    public static boolean embedFiles(String path, WDObjet[] items) throws WDJNIException {
        for (int i = 0; i < items.length; i++) {
            items[i] = new WDChaine(FileUtils.getFile(items[i].getString()).getPath());
        }
        return WDJNIHelper.callBooleanWithObjects(37, 0, FileUtils.getFile(path).getPath(), items);
    }

    public static boolean closeDocument(String path) throws WDJNIException {
        return WDJNIHelper.callBooleanWithString(37, 7, path);
    }

    public static String getInfo(String path, String key, String value) throws WDJNIException {
        return WDJNIHelper.callReturningString(37, 8, path, key, value);
    }

    public static int queryInt(String path, String key) throws WDJNIException {
        return WDJNIHelper.callReturningInt(37, 6, path, key);
    }

    public static void releaseDocument(WDPDFDocumentWL document) throws WDJNIException {
        WDJNIHelper.callOnHandle(37, 11, document.getIdentifiantJNI());
    }

    /**
     * Each character is XORed with a key that repeats every five positions (index 7 uses the third
     * key), and the resulting string is interned.
     */
    private static String decrypt(char[] indata) {
        int length = indata.length;
        for (int index = 0; length > index; index++) {
            indata[index] = (char) (indata[index] ^ new int[]{22, 1, 3, 61, 85}[index % 5]);
        }
        return new String(indata).intern();
    }

    // Prepares the characters for decrypt(); a single character gets an extra XOR.
    private static char[] toXorChars(String xorChars) {
        char[] indata = xorChars.toCharArray();
        if (indata.length == 1) {
            indata[0] = (char) (indata[0] ^ 85);
        }
        return indata;
    }
}
