/*
 * Handles a tap on an item in a list of hidden widgets. The tapped position is mapped through the
 * index array to a widget, which is given the default size, made visible and laid out in the grid.
 * The widget is then highlighted, and the add listener is told.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.DialogInterface;

class HiddenWidgetClickListener implements DialogInterface.OnClickListener {
final int nRow;
final int nColumn;
final DashboardGridLayout grid;
final int[] tabHiddenWidgetIndex;
HiddenWidgetClickListener(DashboardGridLayout layout,int[] indices,int largeurDefaut,int hauteurDefaut){
  grid=layout;
  tabHiddenWidgetIndex=indices;
  nColumn=largeurDefaut;
  nRow=hauteurDefaut;
}
@Override
public void onClick(DialogInterface dialog, int which)
{
  // which is the tapped item's position, so indices must follow the dialog's item order; if no
  // widget is found, nothing changes.
  WidgetState widget=grid.dashboard.widgetManager.getWidget(tabHiddenWidgetIndex[which]);
  if (null!=widget){
    widget.setSize(nColumn, nRow);
    widget.setVisible(true);
    final WDWidgetView widgetView = grid.dashboard.findWidgetView(widget);
    grid.dashboard.grid.relayoutRegion(widget.getHeight(), widget.getWidth(), widget.getX(), widget.getY(), widgetView);
    grid.dashboard.highlightedView = widgetView;
    // The overlay stays on only while at least one widget is still unflagged.
    grid.showOverlay=(grid.dashboard.widgetManager.countUnflagged()>0);
    if (null!=grid.dashboard.widgetListener)grid.dashboard.widgetListener.onWidgetAdded(widget);
  }
}
}
