/*
 * LinearLayout for a WDChampDisposition that can paint a Cadre border behind its children.
 * setBorder stores the border and insets the content by the border size. dispatchDraw paints the
 * border before the children. clearBorder removes the border but leaves the padding as it is.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

public final class DispositionView extends LinearLayout {
   final WDChampDisposition disposition;
   private Cadre            border = null;

   @Override
   protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec,heightMeasureSpec);
   }

   public DispositionView(WDChampDisposition p_champ,Context p_context) {
      super(p_context);
      disposition = p_champ;
   }

   public final void setBorder(Cadre p_cadre) {
      // A null border or one of size 0 leaves the current padding unchanged; a size of 3 gives 3
      // px of padding on all four sides.
      if (p_cadre!=null) {
         int iPadding = p_cadre.getBorderSize();
         if (iPadding>0)
            setPadding(iPadding,iPadding,iPadding,iPadding);
      }
      border = p_cadre;
   }

   @Override
   protected void dispatchDraw(Canvas p_canvas) {
      // The border is drawn before super.dispatchDraw, so children paint over it.
      if (border!=null) {
         border.drawBorder(p_canvas,this,null);
      }
      super.dispatchDraw(p_canvas);
   }

   public void clearBorder() {
      border = null;
   }
}
