/*
 * Rebuilds the grid's layout views unless its planning is released, then clears the grid's pending
 * refreshTask.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class ReleaseTask implements Runnable
{
	
	final ScheduleGridLayout 	grid;
	ReleaseTask( ScheduleGridLayout layout )
	{
		grid	= layout;
	}
	
	@Override
	public void run()
	{
		if( grid.planning.isReleased() )
			return;
		
		grid.layoutManager.reset();
		grid.layoutManager.rebuildViews();
		grid.refreshTask	= null;						
	}
	
}
