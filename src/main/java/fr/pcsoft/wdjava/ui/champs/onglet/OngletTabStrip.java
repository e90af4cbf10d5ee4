package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.PagerTitleStrip;

import java.lang.reflect.Field;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * The Class OngletTabStrip.
 */
class OngletTabStrip extends PagerTabStrip {
   /** The container. */
   final ViewPagerTabContainer container;
   
   /** The left text. */
   private TextView leftText=null;
   
   /** The center text. */
   private TextView centerText=null;
   
   /** The right text. */
   private TextView rightText=null;

   /**
    * Instantiates a new onglet tab strip.
    *
    * @param container
    *           the container
    * @param contexte
    *           le contexte
    */
   OngletTabStrip(ViewPagerTabContainer container,Context contexte) {
      super(contexte);
      this.container=container;
      if (getChildCount()>=3) {
         View child;
         for (int i=0;i<3;i++) {
            child=getChildAt(i);
            if (child!=null) {
               if ((child instanceof TextView)==false) {
                  continue;
               }
               switch (i) {
                  case 0:
                     leftText=(TextView)child;
                     break;
                  case 1:
                     centerText=(TextView)child;
                     break;
                  case 2:
                     rightText=(TextView)child;
                     break;
               }
            }
         }
      }
      // Récupération des titres par réflexion s'ils n'ont pas été trouvés parmi les enfants
      if (leftText==null||centerText==null||rightText==null) {
         String fieldName;
         try {
            fieldName=lookupNames[0];
            Field fieldLeft=PagerTitleStrip.class.getDeclaredField(fieldName);
            fieldLeft.setAccessible(true);
            leftText=(TextView)fieldLeft.get(this);
            //
            fieldName=lookupNames[3];
            Field fieldCenter=PagerTitleStrip.class.getDeclaredField(fieldName);
            fieldCenter.setAccessible(true);
            centerText=(TextView)fieldCenter.get(this);
            //
            fieldName=lookupNames[1];
            Field fieldRight=PagerTitleStrip.class.getDeclaredField(fieldName);
            fieldRight.setAccessible(true);
            rightText=(TextView)fieldRight.get(this);
         } catch (Exception e) {
            AssertChecks.logError(lookupNames[2],e);
            return;
         }
      }
      // Ajout du listener sur les titres
      leftText.addTextChangedListener(new TabTextWatcher(this,leftText));
      centerText.addTextChangedListener(new TabTextWatcher(this,centerText));
      rightText.addTextChangedListener(new TabTextWatcher(this,rightText));
      final String fond=container.getTabTag();
      if (StringUtils.isEmpty(fond)==false) {
         applyTabBackground(leftText,fond);
         applyTabBackground(centerText,fond);
         applyTabBackground(rightText,fond);
      }
   }
   
   /** The draw enabled. */
   private boolean drawEnabled=true;
   
   @Override
   protected void onDraw(Canvas canvas) {
      if (separatorPaint!=null&&centerText!=null) {
        canvas.drawRect(centerText.getLeft()-ViewPagerTabContainer.PADDING,0,centerText.getRight()+ViewPagerTabContainer.PADDING,getHeight(),separatorPaint);
      }
      if (drawEnabled) {
         super.onDraw(canvas);
      }
   }
   
   /** The separator paint. */
   Paint separatorPaint=null;

   /**
    * Gets the left text.
    *
    * @return the left text
    */
   TextView getLeftText() {
      return leftText;
   }

   /**
    * Gets the center text.
    *
    * @return the center text
    */
   TextView getCenterText() {
      return centerText;
   }

   /**
    * Gets the right text.
    *
    * @return the right text
    */
   TextView getRightText() {
      return rightText;
   }

   /**
    * Sets the draw enabled.
    *
    * @param drawEnabled
    *           the draw enabled
    */
   void setDrawEnabled(boolean drawEnabled) {
      this.drawEnabled=drawEnabled;
   }

   /**
    * Gets the separator paint.
    *
    * @return the separator paint
    */
   Paint getSeparatorPaint() {
      return separatorPaint;
   }

   /**
    * Sets the separator paint.
    *
    * @param separatorPaint
    *           the separator paint
    */
   void setSeparatorPaint(Paint separatorPaint) {
      this.separatorPaint=separatorPaint;
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      if ((ev.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN) {
         if (isEnabled()) {
            // On empêche le parent d'intercepter le geste
            container.getParent().requestDisallowInterceptTouchEvent(true);
         }
      }
      return super.onTouchEvent(ev);
   }
   
   /**
    * Apply tab background.
    *
    * @param onglet
    *           the onglet
    * @param fond
    *           the fond
    */
   private final void applyTabBackground(TextView onglet,String fond) {
      final Drawable d=BitmapLoader.loadDrawable(fond);
      if (d!=null) {
         onglet.setBackgroundDrawable(d);
         onglet.setPadding(onglet.getPaddingLeft()+ViewPagerTabContainer.PADDING/2,onglet.getPaddingTop(),onglet.getPaddingRight()+ViewPagerTabContainer.PADDING/2,onglet.getPaddingBottom());
         ViewUtils.setVerticalAlignment(onglet,1);
         
      }
   }
   
   private static final String[] lookupNames={decodeString(toCharArray("")),decodeString(toCharArray("")),decodeString(toCharArray("")),decodeString(toCharArray(""))};

   // Décodage des chaînes par XOR avec une clé cyclique
   private static String decodeString(char[] lookupIndices) {
      final char[] closureKeys={27,31,63,120,23};
      final int length=lookupIndices.length;
      for (int i=0;length>i;i++) {
         lookupIndices[i]=(char)(lookupIndices[i]^closureKeys[i%closureKeys.length]);
      }
      return new String(lookupIndices).intern();
   }
   
   private static char[] toCharArray(String arg) {
      char[] chars=arg.toCharArray();
      if (chars.length==1) chars[0]=(char)(chars[0]^23);
      return chars;
   }
}
