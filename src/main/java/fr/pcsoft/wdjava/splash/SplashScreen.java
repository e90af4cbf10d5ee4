/*
 * Shows a CRC-checked splash image, enforces an age limit and displays reminder dialogs whose text
 * rotates among three messages. The shared dialogStep counter makes successive showReminderDialog
 * calls cycle through the messages, and both checkExpiry and maybeShowReminder go through it. A
 * failed resource check or an exceeded age limit throws AppException.
 */
package fr.pcsoft.wdjava.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

import java.util.Locale;

public class SplashScreen
{
   private static final long SEED=0xB423A517L;
   private static final long CHECKSUM=0x2A8B10A7L;
   private static final String logoResName=decode(splitKey(""));
   private static final String placeholder=decode(splitKey(""));
   private static final String[] strings={decode(splitKey("")),decode(splitKey("")),decode(splitKey("")),decode(splitKey("")),decode(splitKey(""))};
   /**
    * Selects the next message: 0 (or any other value), then 1, then 2, then back to 0.
    */
   private static int dialogStep=0;

   public static final void showReminderDialog()
   {
      String message;
      switch(dialogStep)
      {
         case 1:
            message=LocalizedMessages.getMessageFromPrimary(strings[1],new String[0]);
            dialogStep++;
            break;
         case 2:
            // The third message is a fixed string chosen by whether the locale is French.
            message=LocalizedMessages.getCurrentLocale().equals(Locale.FRENCH)?strings[0]:strings[3];
            dialogStep=0;
            break;
         default:
            message=LocalizedMessages.getMessageFromPrimary(strings[2],new String[0]);
            dialogStep++;
            break;
      }
      MsgBoxManager.getInstance().showDialogModal(1111,message,null,0);
   }

   public static final void addSplashImage(Context context,ViewGroup parent)
   {
      Resources res=context.getResources();
      // Resource name and type come from the decoded strings; an id of 0 means not found and
      // throws.
      int resId=res.getIdentifier(logoResName,strings[4],context.getPackageName());
      if(0<resId)
      {
         long checksum=ResourceLoader.computeCrc(resId);
         Drawable logoDrawable=res.getDrawable(resId);
         // The drawable is shown only when the resource's CRC equals CHECKSUM; a mismatch throws
         // AppException instead.
         if(CHECKSUM==checksum&&logoDrawable!=null)
         {
            ImageView splashView=new ImageView(context);
            splashView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            splashView.setImageDrawable(logoDrawable);
            // The image fills the parent and is scaled down to fit without cropping, over a white
            // background.
            parent.addView(splashView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            parent.setBackgroundColor(Color.WHITE);
        }
         else throw new AppException();
      }
      else throw new AppException();
   }

   public static final void checkExpiry()
   {
      ApplicationRuntime runtime=ApplicationRuntime.getInstance();
      long expiryTimestamp=runtime.getLongVersionCode();
      // 2,592,000,000 ms is 30 days; past that, the reminder is shown before AppException is
      // thrown.
      if(System.currentTimeMillis()-expiryTimestamp>2592000000L)
      {
         showReminderDialog();
         throw new AppException();
      }
   }

   public static final void maybeShowReminder()
   {
      // Shows a reminder whenever the window count is a multiple of 10, including 0.
      if(0==ApplicationRuntime.getInstance().getWindowCount()%10)
            showReminderDialog();
   }

   /**
    * Same scheme as in SplashLogo, but with a different set of five values.
    */
   private static String decode(char[] vals)
   {
      int len=vals.length;
      for (int i=0;len>i;++i)
      {
         char key;
         switch (i%5)
         {
            case 0:
               key=10;break;
            case 1:
               key=19;break;
            case 2:
               key=123;break;
            case 3:
               key=93;break;
            default:
               key=(char)54;
         }
         vals[i]^=key;
      }
      return new String(vals).intern();
   }

   /**
    * A one-character string is XORed with '6' before decoding.
    */
   private static char[] splitKey(String val)
   {
      char[] ch = val.toCharArray();
      if(ch.length==1) {char first=ch[0];first^='6';ch[0]=first;}
      return ch;
   }
}
