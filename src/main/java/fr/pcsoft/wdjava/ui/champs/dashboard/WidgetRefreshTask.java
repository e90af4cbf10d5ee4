/*
 * Runnable that places one widget view in the dashboard grid without forcing. It does nothing
 * while the layout has no grid.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class WidgetRefreshTask implements Runnable 
{

	final DashboardLayout layout;
	final WDWidgetView widgetView;

	WidgetRefreshTask(DashboardLayout layout,WDWidgetView view)
	{
		this.layout=layout;
		widgetView=view;
	}

	@Override
	public void run()
	{
		final DashboardLayout layout=this.layout;
		if (layout.grid!=null)
		{
			layout.grid.placeView(widgetView,false,null);
		}
	}

}
