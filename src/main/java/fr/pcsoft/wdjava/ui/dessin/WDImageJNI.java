package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NativeInputStream;
import fr.pcsoft.wdjava.core.utils.NativeOutputStream;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.CodedName;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;
import fr.pcsoft.wdjava.ui.dessin.peintre.WDPeintreJNI;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.utils.MutableRect;

public final class WDImageJNI {
    private static final int FORMAT_BMP = 1;
    private static final int FORMAT_PNG = 2;
    private static final int FORMAT_JPEG = 3;

    private static final int ERROR_INDEX = 0;
    private static final int ERROR_SAVE_INDEX = 4;
    private static final int ERROR_LOAD_INDEX = 5;
    private static final int ERROR_FORMAT_INDEX = 6;

    private Picture2 renderer;
    private static final String[] messages;

    static {
        messages = new String[] {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }

    // Decodes an obfuscated string with a 5-character repeating XOR key.
    private static String xorDecode(char[] input) {
        int index = 0;
        int length = input.length;
        while (length > index) {
            char c = input[index];
            int pos = index % 5;
            char mask;
            if (pos == 0) {
                mask = 'N';
            } else if (pos == 1) {
                mask = 'B';
            } else if (pos == 2) {
                mask = '\u001F';
            } else if (pos == 3) {
                mask = '\u000F';
            } else {
                mask = 'V';
            }
            input[index] = (char) (c ^ mask);
            ++index;
        }
        return new String(input).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'V');
        }
        return chars;
    }

    public WDImageJNI() {
        renderer = null;
    }

    public WDImageJNI(Bitmap bitmap) {
        renderer = null;
        renderer = new BitmapImage(bitmap);
    }

    public WDImageJNI(WDObjet source, ImageOptions options) {
        renderer = null;
        Bitmap bitmap = BitmapLoader.loadBitmap(source, options);
        if (bitmap != null) {
            renderer = new BitmapImage(bitmap);
        }
    }

    public WDImageJNI(WDObjet source) {
        this(source, null);
    }

    public WDImageJNI(Picture2 picture) {
        renderer = null;
        renderer = picture;
    }

    public final void loadFromStream(long inputStreamRef) throws WDJNIException {
        if (renderer != null) {
            renderer.recycle();
            renderer = null;
        }
        renderer = BitmapImage.decodeStream(new NativeInputStream(inputStreamRef), -1, -1);
        if (renderer == null) {
            throw new WDJNIException(
                    messages[ERROR_LOAD_INDEX]);
        }
    }

    public final void loadFromFile(String fileName) throws WDJNIException {
        if (renderer != null) {
            renderer.recycle();
            renderer = null;
        }
        renderer = BitmapImage.decodeFile(fileName, null);
        if (renderer == null) {
            throw new WDJNIException(
                    messages[ERROR_LOAD_INDEX]);
        }
    }

    public final void saveToFile(String fileName, int format) throws WDJNIException, CodedName {
        ensureLoaded();
        String formatName = getFormatName(format);
        Picture2 pic = renderer;
        int quality = 0;
        if (format == FORMAT_JPEG) {
            quality = 80;
        }
        if (!pic.saveToFile(fileName, quality, 0, formatName)) {
            throw new WDJNIException(
                    messages[ERROR_INDEX]);
        }
    }

    public final WDImageJNI getScaledCopy(WDPeintreJNI peintre, int width, int height, byte[] alternativeData) throws WDJNIException {
        ensureLoaded();
        return new WDImageJNI(renderer.scale(width, height));
    }

    public final void flip(boolean horizontal, boolean vertical) throws WDJNIException {
        ensureLoaded();
        renderer.applyFilter(horizontal, vertical);
    }

    public final void saveToStream(long streamRef, int format, int quality) throws WDJNIException {
        ensureLoaded();
        String formatName = getFormatName(format);
        NativeOutputStream out = new NativeOutputStream(streamRef);
        if (!renderer.writeImage(out, formatName, quality)) {
            throw new WDJNIException(
                    messages[ERROR_INDEX]);
        }
    }

    public final WDImageJNI getCroppedCopy(byte[] rectBuf) throws WDJNIException {
        ensureLoaded();
        MutableRect r = new MutableRect(rectBuf);
        return new WDImageJNI(renderer.crop(r.getLeft(), r.getTop(), r.getWidth(), r.getHeight()));
    }

    public final Object getImage() throws WDJNIException {
        ensureLoaded();
        return renderer.getNativeImage();
    }

    public final int getOriginPixelColor() throws WDJNIException {
        ensureLoaded();
        return renderer.getPixel(0, 0);
    }

    private String getFormatName(int formatCode) throws WDJNIException {
        switch (formatCode) {
            case FORMAT_BMP:
                return messages[2];
            case FORMAT_JPEG:
                return messages[3];
            default:
                throw new WDJNIException(
                        messages[ERROR_SAVE_INDEX]);
        }
    }

    public final WDImageJNI getCopy(WDPeintreJNI peintre, int width, int height) throws WDJNIException {
        ensureLoaded();
        return new WDImageJNI(renderer.copy());
    }

    public final void dispose() {
        renderer = null;
    }

    public final void draw(WDPeintreJNI peintre, byte[] rectBuf, byte[] extra) throws WDJNIException {
        ensureLoaded();
        MutableRect r = new MutableRect(rectBuf);
        peintre.drawImage(renderer, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
    }

    private void ensureLoaded() throws WDJNIException {
        if (renderer == null) {
            throw new WDJNIException(
                    messages[1]);
        }
    }
}
