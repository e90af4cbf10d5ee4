package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Classe utilitaire pour manipuler des méthodes de compression gzip en mémoire.
 * 
 */
public class GzipUtils {

    /**
     * Décompresse le contenu donné à l'aide de Gzip.
     * 
     * @param pZippedContent contenu compressé.
     * 
     * @return le contenu décompressé, ou <code>null</code> en cas d'erreur.
     */
    public final static byte[] gunzip(final byte[] pZippedContent) {
        byte[] result = pZippedContent;
        if (result != null && result.length != 0) {
            ByteArrayInputStream baInput = null;
            InputStream decompressorStream = null;
            ByteArrayOutputStream bytesOutputStream = null;
            try {
                int len;
                baInput = new ByteArrayInputStream(pZippedContent);
                bytesOutputStream = new ByteArrayOutputStream(result.length);
                decompressorStream = new GZIPInputStream(baInput);
                byte buffer[] = new byte[4096];
                while ((len = decompressorStream.read(buffer)) > 0) {
                    bytesOutputStream.write(buffer, 0, len);
                }
                bytesOutputStream.flush();

                // on récupère les données décompressées.
                result = bytesOutputStream.toByteArray();
            } catch (Exception e) {
                result = null;
            } finally {
                StreamUtils.closeQuietly(bytesOutputStream);
                StreamUtils.closeQuietly((Closeable) decompressorStream);
            }
        }
        return result;
    }

    /**
     * Compresse le contenu donné à l'aide de Gzip.
     * 
     * @param pOriginalContent contenu original.
     * 
     * @return le contenu compressé, ou <code>null</code> en cas d'erreur.
     */
    public final static byte[] gzip(final byte[] pOriginalContent) {
        byte[] result = pOriginalContent;
        if (result != null && result.length != 0) {
            GZIPOutputStream gzipStream = null;
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream(result.length / 2);
            try {
                try {
                    gzipStream = new GZIPOutputStream(bytesOutputStream);

                    gzipStream.write(pOriginalContent);
                    bytesOutputStream.flush();
                } catch (Exception e) {
                    return null;
                } finally {
                    StreamUtils.closeQuietly(gzipStream);
                }
                result = bytesOutputStream.toByteArray();
            } finally {
                StreamUtils.closeQuietly(bytesOutputStream);
            }
        }
        return result;
    }
}
