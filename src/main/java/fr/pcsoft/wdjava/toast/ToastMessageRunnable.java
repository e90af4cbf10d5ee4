/*
 * Shows a plain Android Toast for a message when run, which showMessage arranges through the UI
 * thread dispatcher. run swaps a marker sequence for line breaks and turns formatted text into
 * styled text. It then picks the long or short length, builds a gravity from the vertical and
 * horizontal 0..2 codes and adjusts the offsets before showing. All four fields are fixed in the
 * constructor.
 */
package fr.pcsoft.wdjava.toast;

import android.content.Context;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.text.FormattedTextUtils;
import fr.pcsoft.wdjava.ui.text.TextUtils2;

final class ToastMessageRunnable implements Runnable {
    /**
     * <pre><code>
     *  android.view.Gravity.TOP  =     0x30
     *  android.view.Gravity.LEFT =     0x03
     *  android.view.Gravity.CENTER_VERTICAL = 0x10
     *  android.view.Gravity.CENTER_HORIZONTAL = 0x01
     *  android.view.Gravity.BOTTOM   =  0x50
     *  android.view.Gravity.RIGHT    =  0x05
     * </code></pre>
     *
     */
    final int horizontal;
    final String message;
    final int vertical;
    final int duration;
    /**
     * Sequence replaced by a newline in the message, computed once when the class loads.
     */
    private static final String encodedString= decryptChars(prepareChars(""));

    @Override
    public void run() {
        CharSequence tmp=StringUtils.replace(message, encodedString,"\n");

        // Formatted text is converted to a styled CharSequence, which Toast.makeText accepts
        // directly.
        if (FormattedTextUtils.isFormattedText(tmp.toString())) {
            tmp= TextUtils2.toFormattedText(tmp.toString());
        }
        Context context = ApplicationRuntime.getInstance().getContext();
        // Only a duration of 1 gives LENGTH_LONG. Any other value, including values out of range,
        // gives LENGTH_SHORT.
        final Toast toast = Toast.makeText(context,
                                           tmp,
                                           (duration==1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The system's default offsets are kept for edge positions. Each centred axis has its
        // offset reset to 0 below.
        int x = toast.getXOffset();
        int y = toast.getYOffset();
        int gravity;
        // A vertical code of 0 gives TOP (48) and 2 gives BOTTOM (80). Any other value centres
        // vertically (16) and clears the y offset.
        switch (vertical) {
            case 0:
                gravity = 48;
                break;
            case 2:
                gravity = 80;
                break;
            default:
                gravity = 16;
                y = 0;
        }
        // A horizontal code of 0 adds LEFT (3) and 2 adds RIGHT (5). Other values add
        // CENTER_HORIZONTAL (1) and clear x. For example, vertical 2 with horizontal 0 gives 80|3
        // = 83, keeping both default offsets.
        switch(horizontal) {
            case 0:
                gravity|= 3;
                break;
            case 2:
                gravity|= 5;
                break;
            default:
                gravity |= 1;
                x = 0;
        }
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    ToastMessageRunnable(final String message,
                         final int duration,
                         /*[0-haut,1-centré,2-bas]*/ final int vertical,
                         /*[0-gauche,1centré,2-droite]*/final int horizontal)  {
        this.message = message;
        this.duration = duration;
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    /**
     * XORs each character in place with a key that cycles through five values by position, then
     * returns the interned string.
     */
    private static   String decryptChars(char[] encodedChars) {
        int arraySize = encodedChars.length;
        for (int i = 0; i < arraySize; i++) {
            int keyIndex = i % 5;
            int keySegment;
            switch (keyIndex) {
                case 0:
                    keySegment = 5;
                    break;
                case 1:
                    keySegment = 78;
                    break;
                case 2:
                    keySegment = 54;
                    break;
                case 3:
                    keySegment = 85;
                    break;
                default:
                    keySegment = 80;
            }
            int result = encodedChars[i] ^ keySegment;
            encodedChars[i] = (char) result;
        }
        return new String(encodedChars).intern();
    }

    /**
     * Returns the characters of input. A single-character input is also XORed with the fifth key
     * value first.
     */
    private static   char[] prepareChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length == 1) charArray[0] ^= 80;
        return charArray;
    }
}
