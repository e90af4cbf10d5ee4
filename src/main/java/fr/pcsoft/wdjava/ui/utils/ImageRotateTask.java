package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.SafeTask;
import fr.pcsoft.wdjava.ui.CodedName;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;

final class ImageRotateTask extends SafeTask<Void> {

   private static final String[] strings = new String[] { //
         /*   0 */decrypt(toKeyChars("")), //
         /*   1 */decrypt(toKeyChars(""))//
   };

   final String imagePath;

   final int angle;

   ImageRotateTask(final String s, final int i) {
      imagePath = s;
      angle = i;
   }

   @Override
   public Void call() throws Exception {
      final Bitmap bmp = BitmapFactory.decodeFile(imagePath);
      if (bmp != null) {
         final Bitmap rotated = BitmapFilter.rotate(bmp, angle, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
         try {
            if (rotated != bmp) {
               final BitmapImage newImage = new BitmapImage(rotated);
               try {
                  newImage.saveToFile(imagePath, 100, 0, strings[0]);
               }
               catch (CodedName t) {
                  AssertChecks.logError(strings[1], t);
               }
            }
         }
         finally {
            if (bmp != null) {
               bmp.recycle();
            }
            if (rotated != null) {
               rotated.recycle();
            }
         }
      }
      return null;
   }

   private static char[] toKeyChars(final String s) {
      final char[] c = s.toCharArray();
      if (c.length == 1) {
         c[0] = (char) (c[0] ^ '\u0039');
      }
      return c;
   }

   private static String decrypt(final char[] s) {
      final int l = s.length;
      for (int i = 0; l > i; i++) {
         switch (i % 5) {
            case 0:
               s[i] = (char) (s[i] ^ '\u001C');
               break;
            case 2:
               s[i] = (char) (s[i] ^ '\u0053');
               break;
            case 3:
               s[i] = (char) (s[i] ^ ']');
               break;
            case 1:
               s[i] = (char) (s[i] ^ '\u0004');
               break;
            default:
               s[i] = (char) (s[i] ^ '\u0039');
               break;
         }
      }
      return new String(s).intern();
   }
}
