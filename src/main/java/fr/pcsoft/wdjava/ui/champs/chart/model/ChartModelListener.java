/*
 * Callbacks for a chart model, with separate notifications for chart type changes and data set
 * changes.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

public abstract interface ChartModelListener
{
  public abstract void onChartTypeChanged();
  
  public abstract void onDataSetChanged();
}
