/*
 * Feeds a full-screen pager with one repetition view per item of the repeated zone. The zone's
 * renderer creates each page, the zone fills it for its position, and the page is tracked by
 * position until the pager destroys it. This lets refreshViews redraw every live page from its
 * current record.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class RepetitionPagerAdapter
  extends PagerAdapter
{
  /**
   * Keyed by pager position; holds only the pages currently instantiated.
   */
  private SparseArray<WDAbstractZRRenderer.AbstractRepetitionView> views = new SparseArray();
  
  final void refreshViews()
  {
    for (int i = 0; this.views.size() > i; i++)
    {
      int j = this.views.keyAt(i);
      WDAbstractZRRenderer.AbstractRepetitionView rep = this.views.get(j);
      ItemRecord item = rep.getItem();
      if (item != null) {
        // Pages with no record are left as they are.
        rep.refresh(item);
      }
    }
  }
  
  final FullScreenZoneView zone;
  
  @Override
  public int getCount() {
    return this.zone.zoneRepetee.getItemCount();
  }
  
  @Override
  public boolean isViewFromObject(View paramView, Object paramObject) {
    // Each page object is the view itself.
    return paramView == paramObject;
  }
  
  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    WDAbstractZRRenderer.AbstractRepetitionView localAbstractRepetitionView = this.zone.zoneRepetee.getRenderer().createRepetitionView(paramViewGroup.getContext(), true);
    this.views.put(paramInt, localAbstractRepetitionView);
    ItemRecord localItemRecord = this.zone.zoneRepetee.getDataModel().getItem(paramInt);
    // A position without a record still gets its empty view added.
    if (localItemRecord != null) {
      // Flag 16 is set only for the duration of renderItem and is cleared in finally, even if
      // rendering throws.
      localItemRecord.setFlag(16, true);
      try {
        this.zone.zoneRepetee.renderItem(localAbstractRepetitionView, paramInt);
      } finally {
        localItemRecord.setFlag(16, false);
      }
    }
    paramViewGroup.addView(localAbstractRepetitionView);
    return localAbstractRepetitionView;
  }
  
  public RepetitionPagerAdapter(FullScreenZoneView paramFullScreenZoneView)
  {
    this.zone = paramFullScreenZoneView;
  }
  
  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView( (View)paramObject);
    this.views.remove(paramInt);
  }
}
