package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;

/**
 * The Class FixedWidthTabStrip.
 */
class FixedWidthTabStrip extends OngletTabStrip {
  /** The container. */
  final ViewPagerTabContainer container;
  
  /**
   * Instantiates a new fixed width tab strip.
   *
   * @param container
   *           the container
   * @param activite
   *           the activite
   */
  FixedWidthTabStrip(ViewPagerTabContainer container,Context activite) {
    super(container, activite);
    this.container=container;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(container.getTabSize(),MeasureSpec.EXACTLY));
  }
}
