/*
 * Opens a PDF described by PdfLoadOptions and picks its source in a fixed order: in-memory bytes,
 * then a network URL, then a raw resource, then a local file. Every native failure, including the
 * page count read in the PdfDocument constructor, is wrapped in PdfException2. openAsync runs the
 * same load on a PdfLoadTask and reports to the listener.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class PdfLoader {

    private static final String[] TXT = {
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
    };

    public static PdfDocument open(PdfLoadOptions options) throws PdfException2 {
        try {
            // Non-empty bytes take precedence. The assertion only flags a path set at the same
            // time, and that path is then ignored.
            if (!ArrayUtils.isEmptyBytes(options.data)) {
                AssertChecks.assertTrue(StringUtils.isEmpty(options.path), TXT[3]);
                long handle = WDPDFium.openDocumentFromBuffer(options.data,options.password);
                return new PdfDocument(handle);
            }
            if (StringUtils.isEmpty(options.path)) {
                throw new PdfException2(TXT[2]);
            }
            
            try {
                // A network URL is read fully into memory and then opened from the buffer. The
                // password is passed the same way for every source.
                if (URLUtil.isNetworkUrl(options.path)) {
                    long handle = WDPDFium.openDocumentFromBuffer(StreamUtils.readBytes(new URL(options.path).openStream()), options.password);
                    return new PdfDocument(handle);
                }
                int resourceId = ResourceLoader.getResourceId(options.path);
                // A negative resource id means no resource matched, so the path falls through to
                // the file lookup.
                if (resourceId >= 0) {
                    long handle = WDPDFium.openDocumentFromBuffer(StreamUtils.readBytes(ResourceLoader.openRawStreamById(resourceId)), options.password);
                    return new PdfDocument(handle);
                }
            } catch (IOException exception) {
                throw new PdfException2(LocalizedMessages.getMessage(TXT[1], options.path));
            }
            File file = FileUtils.resolveFile(options.path);
            // A missing file is reported before the native open is attempted.
            if (!file.exists()) {
                throw new PdfException2(LocalizedMessages.getMessage(TXT[0], file.getPath()));
            }
            return new PdfDocument(WDPDFium.openDocumentFromPath(file.getPath(),options.password));
        } catch (WDJNIException exception) {
            throw new PdfException2(exception);
        }
    }

    public static AsyncTask openAsync(PdfLoadOptions options, PdfLoadListener listener) {
        PdfLoadTask loader = new PdfLoadTask(listener);
        // The thread pool executor lets several loads run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, options);
        // The task is returned so the caller can cancel or track it.
        return loader;
    }

	/* STRINGS OBFUSCATION FUNCTIONS */

	private static String TXT_(char[] text) {
		int length = text.length;
		int i = 0;
		int mod = 0;

		for ( ; length > i ; i += 1) {
			mod = i % 5 ;
			if (mod == 0)
				mod = 76 ;
			else if (mod == 1)
				mod = 37 ;
			else if (mod == 2)
				mod = 49 ;
			else if (mod == 3)
				mod = 9 ;
			else
				mod = 81 ;
			text[i] = (char) (text[i] ^ mod);
		}
		return new String(text).intern() ;
	}

	private static char[] TXT(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 81);
		return chars;
	}
}
