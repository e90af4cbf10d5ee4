package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Mise en page et redessin de la grille après le dépôt d'un widget.
 */
class PostDropRunnable implements Runnable
{
	final DashboardGridLayout grid;

	PostDropRunnable(DashboardGridLayout grid)
	{
		this.grid = grid;
	}

	@Override
	public void run()
	{
		grid.requestLayout();
		grid.invalidate();
	}
}
