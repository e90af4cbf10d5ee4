/*
 * Feeds a chart series from one table column. resetData takes the column from the first argument,
 * either directly or by resolving its name, and opens a browse over the column's table. nextObjet
 * reads the column's value at the browse's current position, and releaseParcours drops the column.
 * getTitle uses the column's name, and getChartAxis reports no date or time type.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

public class TableColumnSource
  extends DataBinder
{
  private ColumnApi column;
  
  @Override
  public int getCount()
  {
    return 5;
  }
  
  @Override
  public ChartValueType getChartAxis()
  {
    return null;
  }
  
  @Override
  protected void resetData()
  {
    try
    {
      // Without arguments nothing is opened, and the previous column and browse are left in place.
      if ((this.objets == null) || (this.objets.length < 1)) 
	return;
      if (this.objets != null) 
	if (this.objets.length > 0)
	{
	  this.column = this.objets[0].checkType(ColumnApi.class);
	  // Not a column object: resolve the column by its name
	  if (this.column == null) 
	    this.column = ((ColumnApi)WDIndirection.get(this.objets[0].getString(), 4));
	}
      // The browse is opened on the whole table, and nextObjet then indexes this column with the
      // browse variable; any exception is logged and not rethrown.
      this.parcours = WDParcoursChamp.pourTout((WDObjet)this.column.getTable());
      return;
    }
    catch (Exception e)
    {
      AssertChecks.logError(logTag, e);
    }
  }
  
  @Override
  public String getTitle()
  {
    return this.column != null ? ((UIElement)this.column).getName() : "";
  }
  
  TableColumnSource(WDObjet... objets)
  {
    super(objets);
  }
  
  @Override
  public void releaseParcours()
  {
    super.releaseParcours();
    this.column = null;
  }
  
  @Override
  protected WDObjet nextObjet()
  {
    // Reads getValeur, the current value, while ListColumnSource reads the stored value.
    return ((WDObjet)this.column).get(this.parcours.getVariableParcours()).getValeur();
  }
  
  /**
   * Tag passed to the error log when resetData fails.
   */
  private static final String logTag = decrypt(toCharBuffer(""));
  
  // Decodes an obfuscated string constant with a rotating 5-byte XOR key
  private static String decrypt(char[] key)
  {
    byte p1 = 42; 
    byte p2 = 11;
    byte p3 = 94;
    byte p4 = 73;
    byte p5 = 99;
    int keylen = key.length;
    for (int i = 0; keylen > i; i++)
    {
      char origchar = key[i];
      int desti = i % 5;
      byte destb = desti != 0 ? desti != 1 ? desti != 2 ? desti != 3 ? p5 : p4 : p3 : p2 : p1;
      
      char destchar = (char)(origchar ^ destb);
      key[i] = destchar;
    }
    return new String(key).intern();
  }
  
  private static char[] toCharBuffer(String str)
  {
    char[] arr = str.toCharArray();
    // A one-character input gets an extra XOR with a fixed char before decrypt applies the key.
    if (arr.length == 1)
      arr[0] ^= 'c';
    return arr;
  }
}
