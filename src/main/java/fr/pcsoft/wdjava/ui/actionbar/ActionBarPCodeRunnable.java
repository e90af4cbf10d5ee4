/*
 * Wraps a call to the action bar's appelPCode with the fixed argument 240 as a Runnable, so the
 * call can run later.
 */
package fr.pcsoft.wdjava.ui.actionbar;

class ActionBarPCodeRunnable implements Runnable {
	final WDActionBar actionBar;
	ActionBarPCodeRunnable(WDActionBar actionBar){this.actionBar = actionBar;}

	@Override
	public void run() {
		this.actionBar.appelPCode(240);
	}
}
