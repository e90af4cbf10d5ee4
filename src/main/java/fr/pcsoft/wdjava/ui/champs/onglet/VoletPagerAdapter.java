/*
 * Feeds the ViewPager from the container's tab list and shows only visible tabs. Pager positions
 * are visible positions, which VoletList translates into tab indices. Each page object is the
 * WDVoletOnglet itself, whose panel is added to and removed from the pager. getPageTitle records
 * the last position it was asked for.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * The Class VoletPagerAdapter.
 */
class VoletPagerAdapter extends PagerAdapter {

	/** The container. */
	final ViewPagerTabContainer container;
	private int currentPosition = -1;

	VoletPagerAdapter(ViewPagerTabContainer container) {
		super();
		this.container = container;
	}

	/**
	 * Gets the last position whose title was requested.
	 *
	 * @return the current position
	 */
	int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public int getCount() {
		// The count is the visible count cached by VoletList.updateVisibleCount, so it changes
		// only when that method runs.
		return (container.tabs != null) ? container.tabs.getVisibleCount() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg1 instanceof WDVoletOnglet) ? ((WDVoletOnglet) arg1)
				.getPanel() == arg0 : arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		if (object instanceof WDVoletOnglet) {
			WDVoletOnglet volet = (WDVoletOnglet) object;
			// POSITION_NONE makes the pager drop a tab that is now hidden when
			// notifyDataSetChanged runs; a visible tab moves to its recomputed visible position.
			if (!volet._isVisible()) return POSITION_NONE;
			return container.getTabs().toVisiblePosition(volet.getIndiceVolet());
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		currentPosition = position;
		if (position >= 0 && position < container.tabs.getCount()) {
			// An empty caption becomes a single space, so TabTextWatcher keeps the label visible
			// and shows its icon alone.
			String lib = container.tabs
					.get(container.tabs.fromVisiblePosition(position))._getLibelle();
			// Un libellé vide est remplacé par un espace
			return StringUtils.isEmpty(lib) ? " " : lib;
		}
		return "";
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// A position past the end is clamped to the last visible page; for example, position 3
		// with 3 visible tabs uses position 2.
		int position2 = (position >= getCount()) ? getCount() - 1 : position;
		WDVoletOnglet volet = container.tabs.get(container.tabs.fromVisiblePosition(position2));
		((ViewPager) collection).addView(volet.getPanel());
		return volet;
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		if (object instanceof WDVoletOnglet)
			((ViewPager) collection).removeView(((WDVoletOnglet) object).getPanel());
	}

}
