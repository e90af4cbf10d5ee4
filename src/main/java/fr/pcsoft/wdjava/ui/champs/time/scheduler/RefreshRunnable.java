package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class RefreshRunnable implements Runnable {

	@Override
	public void run() {
		if (grid.parent.layout.planning.isReleased()) return;
		PlanningGridView.refreshGrid(grid);
	}

	RefreshRunnable(PlanningGridView aGrid) {
		grid = aGrid;
	}
	final PlanningGridView grid;
}
