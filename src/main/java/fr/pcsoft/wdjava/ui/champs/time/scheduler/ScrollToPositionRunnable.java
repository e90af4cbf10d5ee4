package fr.pcsoft.wdjava.ui.champs.time.scheduler;

/**
 * Fait défiler la vue de la grille jusqu'à la position verticale donnée,
 * sauf si le champ planning a été libéré.
 */
class ScrollToPositionRunnable implements Runnable {

	final SchedulerGridView gridView;
	final int position;
	
	ScrollToPositionRunnable(final SchedulerGridView gridView, final int position) {
		this.gridView = gridView;
		this.position = position;
	}
	
	@Override
	public void run() {
		if( gridView.grid.planning.isReleased() ) { 
			return;
		}
		gridView.getScrollView().scrollTo( gridView.getScrollView().getScrollX(), position );		
	}	
}
