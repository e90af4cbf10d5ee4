/*
 * Feeds a chart series by calling a user procedure again and again. resetData takes the chart from
 * the first argument and the procedure name from the second, and wraps that name in a callback.
 * fillSeries then calls the procedure, appending each result to the series until it returns null
 * or False. releaseParcours drops the chart and releases the callback. resetData must run before
 * fillSeries, which does nothing while the callback is null.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.chart.WDChampGraphe;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

public class CallbackSource
  extends DataBinder
{
  private WDCallback callback;
  private WDChampGraphe chart;
  
  @Override
  public int getCount()
  {
    return 1;
  }
  
  @Override
  public ChartValueType getChartAxis()
  {
    // Returns null because this source declares no date or time value type for the axis.
    return null;
  }
  
  @Override
  public final void resetData()
  {
    this.chart = ((WDChampGraphe)this.objets[0]);
    String sBinding = (this.objets != null) && (this.objets.length >= 2) ? this.objets[1].getString() : "";
    
    this.callback = WDCallback.forceAsync(sBinding, -1, true);
  }
  
  @Override
  public String getTitle()
  {
    return this.callback != null ? this.callback.getFunctionName() : "";
  }
  
  CallbackSource(WDObjet... objets)
  {
    super(objets);
  }
  
  @Override
  protected WDObjet nextObjet()
  {
    // Values come from the callback inside fillSeries rather than from a browse, so there is never
    // a next object to return.
    return null;
  }
  
  @Override
  public void releaseParcours()
  {
    super.releaseParcours();
    this.chart = null;
    if (this.callback != null)
    {
      this.callback.release();
      this.callback = null;
    }
  }
  
  @Override
  protected void fillSeries(ChartDataSeries model)
  {
    if (this.callback != null)
    {
      int nbParam = this.callback.getParameterCount();
      
      WDObjet[] params = new WDObjet[nbParam];
      // Arguments are filled by position, and only as many as the procedure declares: first the
      // chart name, then the series index, then a running call counter.
      if (nbParam > 0) {
        params[0] = new WDChaine(this.chart.getName());
      }
      int idx;
      if (nbParam > 1)
      {
        // The series index goes through ValueConverter.convertIndex, and a model that is not a
        // WDChartSeries gets -1.
        idx = model instanceof WDChartSeries ? ValueConverter.convertIndex(
          this.chart.getModel().indexOfSeriesObject((WDChartSeries)model)) : -1;
        

        params[1] = new WDEntier4(idx);
      }
      // Call the procedure until it returns nothing or False
      boolean bCont;
      idx = 1;
      do
      {
        if (nbParam > 2)
        {
          // The third argument counts calls from 1, so it is 1 on the first call and 2 on the
          // second.
          params[2] = new WDEntier4(idx);
          idx++;
        }
        WDObjet value = this.callback.execute(params);
        // A non-null result that is not boolean is always added. A boolean result is added only
        // when it is True, so True both becomes a value and keeps the loop going.
        if ((value != null) && ((value.checkType(WDBooleen.class) == null) || value.getBoolean()))
        {
          model.add(value, true);
          bCont = true;
        } else {
          bCont = false;
        }
      } while (bCont);
    }
  }
}
