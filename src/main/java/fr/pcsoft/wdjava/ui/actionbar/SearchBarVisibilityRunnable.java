/*
 * Stores a visibility flag and an indication text so that the action bar's setSearchBarVisible can
 * be called with them later, when run.
 */
package fr.pcsoft.wdjava.ui.actionbar;

class SearchBarVisibilityRunnable implements Runnable{
	final WDActionBar actionBar;
	final boolean visible;
	final String indication;
	SearchBarVisibilityRunnable(WDActionBar actionBar, boolean visible, String indication){
		this.actionBar = actionBar;
		this.visible = visible;
		this.indication = indication;
	}

	@Override
	public void run() {
		actionBar.setSearchBarVisible(visible, indication);
	}
}
