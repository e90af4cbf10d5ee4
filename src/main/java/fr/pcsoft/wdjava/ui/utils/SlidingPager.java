package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager fournissant 3 pages : la page précédente, la page courante et la page suivante.<br>
 * <br>
 * @param <T> Type de vue des pages.<br>
 */
public abstract class SlidingPager<T extends View> extends ViewPager {

   /**
    * Nombre de pages.<br>
    */
   private static final int pageCount = 3;

   /**
    * Pages précédente, courante et suivante.<br>
    */
   List<T> pages = new ArrayList<T>(pageCount);

   public final T getCurrent() {
      int idx = getCurrentIndex();
      if (idx >= 0 && idx < pages.size()) {
         return pages.get(idx);
      }
      return null;
   }

   final int getCurrentIndex() {
      return 1;
   }

   public SlidingPager(final Context context) {
      super(context);
   }

   /**
    * Crée les pages et se positionne sur la page courante : appelé par la sous-classe une fois ses champs affectés,
    * puisque {@link #createPage(Context)} s'en sert.<br>
    * @param context Contexte.<br>
    */
   protected final void creerPages(final Context context) {
      // crée les views
      for (int i = 0; i < pageCount; i++) {
         T j = createPage(context);
         pages.add(j);
      }
      // initialise l'adapter
      setAdapter(new PageAdapter(this));
      // handler de changement de page
      setOnPageChangeListener(new PageChangeHandler(this));
      // on se positionne sur la view courante
      setCurrentItem(getCurrentIndex(), false);
   }

   public void destroy() {
      if (pages != null) {
         pages.clear();
         pages = null;
      }
   }

   /**
    * Callback de création d'une page.<br>
    * @param context Contexte.<br>
    * @return Nouvelle View.<br>
    */
   public abstract T createPage(Context context);

   public abstract void onPageSelected();

   public abstract void onPageDeselected();

   public abstract void onReleasePages();

   public final T getPrevious() {
      int idx = getCurrentIndex() - 1;
      if (idx >= 0 && idx < pages.size()) {
         return pages.get(idx);
      }
      return null;
   }

   public final T getNext() {
      int idx = getCurrentIndex() + 1;
      if (idx >= 0 && idx < pages.size()) {
         return pages.get(idx);
      }
      return null;
   }

   public final void goNext(boolean smoothScroll) {
      int nextIndex = getCurrentIndex() + 1;
      setCurrentItem(nextIndex, smoothScroll);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      // don't intercept/steal event if it's disabled
      return isEnabled() && super.onInterceptTouchEvent(ev);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      // don't intercept/steal event if it's disabled
      return isEnabled() && super.onTouchEvent(ev);
   }

   public final void goPrevious(boolean smoothScroll) {
      int prevIdx = getCurrentIndex() - 1;
      setCurrentItem(prevIdx, smoothScroll);
   }
}
