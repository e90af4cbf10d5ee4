package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Liste pouvant être associée à un scroller d'index alimenté par un {@link SectionIndexer}.<br>
 */
public class IndexedListView extends ListView {

   private SectionIndexOverlay scroller = null;

   /**
    * Construit une nouvelle liste.<br>
    * @param context Contexte.<br>
    */
   public IndexedListView(final Context context) {
      super(context);
   }

   /**
    * Transmet le changement de taille de la View au scroller.<br>
    * @param w Nouvelle largeur de la View.<br>
    * @param h Nouvelle hauteur de la View.<br>
    * @param oldw Ancienne largeur.<br>
    * @param old Ancienne hauteur.<br>
    */
   @Override
   protected void onSizeChanged(final int w, final int h, final int oldw, final int old) {
      super.onSizeChanged(w, h, oldw, old);

      if (scroller != null) {
         scroller.layoutTrack(w, h, oldw, old);
      }
   }

   @Override
   public void setFastScrollEnabled(final boolean enabled) {
      if (scroller != null) {
         if (enabled) {
            scroller.setState((byte) 0);
         } else {
            scroller.setState((byte) -1);
         }
      } else {
         super.setFastScrollEnabled(enabled);
      }
   }

   @Override
   public boolean onTouchEvent(final MotionEvent ev) {
      if (scroller != null) {
         if (scroller.onTouchEvent(ev)) {
            // If the scrollbar handled the touch event, do not pass it down to the list view.
            return true;
         }

         final int state = scroller.getState();
         if (state != -1) {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
               scroller.show();
            }
         }
      }
      return super.onTouchEvent(ev);
   }

   @Override
   public boolean onInterceptTouchEvent(final MotionEvent ev) {
      if (scroller != null && scroller.isTouchInTrack(ev)) {
         return true;
      }
      return super.onInterceptTouchEvent(ev);
   }

   public final void destroy() {
      releaseFastScroll();
   }

   @Override
   public boolean isFastScrollEnabled() {
      if (scroller != null) {
         return scroller.getState() != -1;
      }
      return super.isFastScrollEnabled();
   }

   /**
    * Redessine la liste, puis le scroller s'il existe.<br>
    * @param canvas Zone graphique.<br>
    */
   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);

      if (scroller != null) {
         scroller.draw(canvas);
      }
   }

   /**
    * Libère le scroller et le détache de la View.<br>
    */
   public final void releaseFastScroll() {
      if (scroller != null) {
         scroller.release();
         scroller = null;
      }
   }

   /**
    * Attache un indexer &agrave; la View.<br>
    * @param indexer Indexer &agrave; assigner.<br>
    */
   /**
    * Index alphabétique de la liste (voir enableFastScroll).
    */
   public final void setIndexAdapter(final SectionIndexer indexer) {
      enableFastScroll(indexer);
   }

   public final void enableFastScroll(final SectionIndexer indexer) {
      if (scroller == null) {
         scroller = new SectionIndexOverlay(this, indexer);
      }
   }
}
