/*
 * Records the last selected page. When scrolling settles, it compares that page with the pager's
 * current index. It calls onPageDeselected when moving forward or onReleasePages when moving back,
 * then re-sets the item without animation and calls onPageSelected.
 */
package fr.pcsoft.wdjava.ui.utils;

import androidx.viewpager.widget.ViewPager;

class PageChangeHandler implements ViewPager.OnPageChangeListener
{
	private int	lastPosition;
	
	final SlidingPager pager ;
	
	PageChangeHandler(SlidingPager pager)
	{
		this.pager	= pager ;
		lastPosition	= 0 ;
	}
	
	@Override
	public void onPageScrollStateChanged(final int state)
	{
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			final int currentItem1	= pager.getCurrentIndex();
			// Example: last 1 and current 2 goes forward. If the two are equal, the method returns
			// without calling anything.
			if (lastPosition < currentItem1 )
			{
				pager.onPageDeselected();
			}
			else if ( lastPosition > currentItem1 )
			{
				pager.onReleasePages();
			}
			else
			{
				return ;
			}

			pager.setCurrentItem(currentItem1, false);
			
			pager.onPageSelected();
		}
	}

	@Override
	public void onPageScrolled(final int position,	final float positionOffset,final int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(final int position)
	{
		lastPosition	= position ;
	}

}
