/*
 * Loads a density-specific logo bitmap from app resources, checks it against an expected CRC, and
 * makes sure a view showing it is the last child of a window's main container. loadLogoBitmap
 * caches the decoded bitmap and its generation id in static fields. attachLogo compares the
 * displayed bitmap's id with that stored id, so a view built by createLogoView, which calls
 * loadLogoBitmap, is what passes that check. When the checks still fail after one retry,
 * attachLogo throws AppException.
 */
package fr.pcsoft.wdjava.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Locale;

public class SplashLogo extends SplashScreen
{
   /**
    * Resource-name pieces built at class load by splitKey and decode: index 2 is the base name, 0
    * a density suffix, 1 and 3 the locale-dependent endings, and 4 the resource type passed to
    * getIdentifier.
    */
   private static final String[] strings={decode(splitKey("")),decode(splitKey("")),decode(splitKey("")),decode(splitKey("")),decode(splitKey(""))};
   /**
    * Cached logo, set only after a resource passes the CRC check and decodes; while it is null,
    * each call to loadLogoBitmap tries again.
    */
   private static Bitmap logoBitmap=null;
   /**
    * Generation id of the cached bitmap, matched in step 5 of attachLogo; stays 0 until a load
    * succeeds.
    */
   private static int logoGenerationId=0;

   /**
    * Returns the cached logo, or picks a resource name and an expected CRC from the screen density
    * and locale and decodes that resource; returns null if the resource is missing, its CRC
    * differs, or decoding fails.
    */
   private static final Bitmap loadLogoBitmap()
   {
      if(logoBitmap==null)
      {
         ApplicationRuntime appRuntime=ApplicationRuntime.getInstance();
         Context ctx=appRuntime.getContext();
         Resources res=ctx.getResources();
         // Any locale other than French selects the alternate name ending and the other CRC of
         // each pair.
         boolean needsScaling=!LocalizedMessages.getCurrentLocale().equals(Locale.FRENCH);
         String resBaseName=strings[2];
         int dpiLevel=ScreenUnits.getDensityDpi();
         long checksum;
         // Density tiers are below 240, 240 to 319, 320 to 479, exactly 480, and above 480; for
         // example, 400 dpi passes the first two tests, fails the 480 test and takes the third
         // tier.
         if(dpiLevel>=0x000000f0)
         {
            if(dpiLevel>=0x00000140)
            {
               if(dpiLevel>=0x000001e0)
               {
                  if (dpiLevel>0x000001e0)
                  {
                     resBaseName+="";
                     checksum=(needsScaling?0x5091EFAEL:0xCE1EB65FL);
                  }
                  else{
                     resBaseName+="";
                     checksum=(needsScaling?0x36706C60L:0x106E142EL);
                  }
               }
               else{
                  resBaseName+="";
                  checksum=(needsScaling?0x96ADE07AL:0x88CFE4B8L);
               }
            }else{
               resBaseName+=strings[0];
               checksum=(needsScaling?0x80AF596FL:0x8B835ECFL);
            }
         }
         else{
            resBaseName+="";
            checksum=(needsScaling?0xC218D0FEL:0x10539B37L);
         }
         String resPath=resBaseName+(needsScaling?strings[3]:strings[1]);
         int resId=res.getIdentifier(resPath,strings[4],ctx.getPackageName());
         // A resId of 0 means no such resource; checking the CRC before decoding keeps an altered
         // image from being cached.
         if(0<resId&& ResourceLoader.computeCrc(resId)==checksum)
         {
            BitmapFactory.Options decodeOpts=new BitmapFactory.Options();
            // Decodes at the file's own pixel size, without density scaling.
            decodeOpts.inScaled=false;
            logoBitmap=BitmapFactory.decodeResource(res,resId,decodeOpts);
            if(logoBitmap!=null)
            {
               // Tagging the bitmap with the screen density stops it being rescaled when drawn;
               // the generation id recorded here is the one attachLogo later matches.
               logoBitmap.setDensity(dpiLevel);
               logoGenerationId=logoBitmap.getGenerationId();
            }
         }
      }
      return logoBitmap;
   }

   // Checks step by step that the logo is the last, visible, correctly placed child of the window;
   // when a check fails a new logo view is added and the checks are run once more.
   public static final void attachLogo(WDFenetre fenetre)
   {
      int step=1,imgWidth=0,imgHeight=0;
      ViewGroup container=(ViewGroup)fenetre.getCompPrincipal();
      int childCount=container.getChildCount();
      // With no children the index is -1 and getChildAt returns null, so step 1 fails and a logo
      // view is added.
      View lastChild=container.getChildAt(childCount-1);
      boolean checkPassed=true,success=true,firstPass=true;
      Rect hitRect;
      Drawable logoDrawable = null;
      // Steps 1 to 8 run in order, and later steps cast or dereference lastChild, relying on the
      // earlier checks having passed.
      while (success)
      {
         switch (step)
         {
            case 1:
               checkPassed=(lastChild!=null);
               success=checkPassed;
               break;
            case 2:
               checkPassed=(lastChild instanceof ImageView);
               success=checkPassed;
               break;
            case 3:
               checkPassed=(lastChild.getVisibility()==View.VISIBLE);
               success=checkPassed;
               break;
            case 4:
               logoDrawable=((ImageView)lastChild).getDrawable();
               success=(logoDrawable!=null);
               if(logoDrawable!=null)
               {
                  imgWidth=logoDrawable.getIntrinsicWidth();
                  imgHeight=logoDrawable.getIntrinsicHeight();
               }
               checkPassed=success;
               break;
            case 5:
               if(logoDrawable==null||!(logoDrawable instanceof BitmapDrawable))
               {
                  checkPassed=false;
               }else{
                  Bitmap bitmap=((BitmapDrawable)logoDrawable).getBitmap();
                  checkPassed=(bitmap.getGenerationId()==logoGenerationId);
               }
               success=checkPassed;
               break;
            case 6:
               // The view must cover exactly (0,0) to (imgWidth,imgHeight); otherwise it is laid
               // out there, and the check fails only if the window is already open and shown.
               hitRect=new Rect();lastChild.getHitRect(hitRect);
               success=(hitRect.left==0&&hitRect.top==0&&hitRect.right==imgWidth&&hitRect.bottom==imgHeight);
               if(!success)
               {
                  checkPassed=!fenetre.estOuverteEtAffichee();
                  lastChild.layout(0,0,imgWidth,imgHeight);
                  success=checkPassed;
               }
               break;
            // Step 7 has no check of its own and always passes.
            case 7:
               success=true;break;
            case 8:
               ChampHost firstChamp=fenetre.getPremierChamp();
               // Fails when the window's first field uses this view as its main component.
               checkPassed=(firstChamp==null||firstChamp.getCompPrincipal()!=lastChild);
               success=checkPassed;
               break;
         }
         // A failed check replaces the candidate with a new logo view added to the container; if
         // no logo can be loaded, lastChild becomes null and the next pass fails at step 1.
         if(!checkPassed)
         {
            lastChild=createLogoView(fenetre);
            if(lastChild!=null)
            {
               container.addView(lastChild);
               checkPassed=true;
            }
         }
         step++;
         // The first failure restarts at step 0, which matches no case and moves on to step 1 with
         // the new view; a second failure ends the loop.
         if(!success&&firstPass)
         {
            firstPass=false;
            success=true;
            step=0;
         }
         if(step>8)
         break;
      }
      // Reached only after the retry also failed.
      if(!success)throw new AppException();
   }

   /**
    * Builds a StaticImageView showing the cached logo at its bitmap size, or returns null when no
    * logo could be loaded; the caller adds the view to a container.
    */
   public static final View createLogoView(WDFenetre window)
   {
      StaticImageView logoImgView=new StaticImageView(window.getActivite());
      Bitmap logoImg=loadLogoBitmap();
      if(logoImg!=null)
      {
         // logoBitmap is the same object as logoImg here, so its generation id matches the stored
         // one for the step 5 check.
         logoImgView.setImageDrawable(new BitmapDrawable(ApplicationRuntime.getInstance().getAppResources(),logoBitmap));
         ViewUtils.setSize(logoImgView,logoImg.getWidth(),logoImg.getHeight());
         return logoImgView;
      }
      return null;
   }

   /**
    * XORs each character in place with one of five fixed values chosen by position modulo 5, then
    * returns the interned string.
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
               key=125;break;
            case 1:
               key=62;break;
            case 2:
               key=93;break;
            case 3:
               key=17;break;
            default:
               key=(char)61;
         }
         vals[i]^=key;
      }
      return new String(vals).intern();
   }

   /**
    * Turns the text into characters; a single-character string is first XORed with '='.
    */
   private static char[] splitKey(String val)
   {
      char[] ch = val.toCharArray();
      if(ch.length==1) {char first=ch[0];first^='=';ch[0]=first;}
      return ch;
   }
}
