/*
 * Forwards page selections from the ViewPager to every VoletSelectionListener held by the
 * container, turning the pager's visible position into the tab's own index.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import androidx.viewpager.widget.ViewPager;

class PageSelectionListener implements ViewPager.OnPageChangeListener {
  
  /** The container. */
  final ViewPagerTabContainer container;
  
  
  PageSelectionListener(ViewPagerTabContainer container) {
    this.container=container;
  }

  @Override
  public void onPageSelected(int position) {
    // A null or empty listener list means nothing is notified. Example: with three tabs and the
    // second hidden, visible position 1 maps to the third tab's index.
    if (container.selectionListeners!=null&&!container.selectionListeners.isEmpty()) {
      for (VoletSelectionListener v:container.selectionListeners) {
        v.onSelectionVolet(container.tabs.fromVisiblePosition(position));
      }
    }
  }

  @Override
  public void onPageScrolled(int arg0,float arg1,int arg2) {
    // non utilisé
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
    // non utilisé
  }
}
