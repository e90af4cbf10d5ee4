/*
 * Supplies SlidingPager's pages to a ViewPager adapter. The count is fixed at three, and each view
 * comes from pager.pages by position. Views are added to and removed from the pager itself, not
 * the container argument.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class PageAdapter extends PagerAdapter
{
	final SlidingPager pager ;

	PageAdapter(SlidingPager pager)
	{
		this.pager	= pager ;
	}
	
	@Override
	public int getCount()
	{
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return (view == object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		final View view	= (View) pager.pages.get(position);
		// Clamps the insert index to the child count, so a position past the end appends the view.
		pager.addView(view, position >= pager.getChildCount() ? pager.getChildCount() : position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		pager.removeViewAt(position);
	}
}
