/*
 * Ends the grid's current drag when run, unless the planning model has already been released.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class RefreshRunnable implements Runnable {

	@Override
	public void run() {
		if (grid.layout.planning.isReleased()) return;
		grid.endDrag();
	}

	RefreshRunnable(PlanningGridView aGrid) {
		grid = aGrid;
	}
	final PlanningGridView grid;
}
