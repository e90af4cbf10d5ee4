package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Nouvelle mise en page de la grille, postée quand la hauteur des cellules a changé.
 */
class PendingLayoutRunnable implements Runnable
{
	final DashboardGridLayout grid;

	PendingLayoutRunnable(DashboardGridLayout grid)
	{
		this.grid = grid;
	}

	@Override
	public void run()
	{
		grid.dashboard.pendingRunnable = null;
		grid.requestLayout();
	}
}
