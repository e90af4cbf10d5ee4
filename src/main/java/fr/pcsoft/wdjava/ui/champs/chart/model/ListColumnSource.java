/*
 * Feeds a chart series from a list control. resetData takes the list from the first argument,
 * either directly or by resolving its name, and opens a browse over it. nextObjet reads the stored
 * value of the element at the browse's current position, and releaseParcours drops the list.
 * getTitle uses the list's name, and getChartAxis reports no date or time type.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;
import fr.pcsoft.wdjava.ui.champs.liste.ListeInfoProvider;

public class ListColumnSource
  extends DataBinder
{
  private ListeInfoProvider list = null;
  
  @Override
  protected void resetData()
  {
    try
    {
      // Without arguments nothing is opened, and the previous list and browse are left in place.
      if ((this.objets == null) || (this.objets.length < 1)) 
	return;
      if (this.objets != null) 
	if (this.objets.length > 0)
	{
	  this.list = this.objets[0].checkType(ListeInfoProvider.class);
	  // Not a list object: resolve the list by its name
	  if (this.list == null) 
	    this.list = ((ListeInfoProvider)WDIndirection.get(this.objets[0].getString(), 4));
	}
      // Any exception here, including one from name resolution, is logged and not rethrown.
      this.parcours = WDParcoursChamp.pourTout((WDObjet)this.list);
      return;
    }
    catch (Exception e)
    {
      AssertChecks.logError(logTag, e);
    }
  }
  
  ListColumnSource(WDObjet... objets)
  {
    super(objets);
  }
  
  @Override
  public String getTitle()
  {
    return this.list != null ? ((ChampHost)this.list).getName() : "";
  }
  
  @Override
  protected WDObjet nextObjet()
  {
    // Reads getValeurMemorisee, the stored value, while TableColumnSource reads getValeur.
    return ((WDObjet)this.list).get(this.parcours.getVariableParcours()).getValeurMemorisee();
  }
  
  @Override
  public void releaseParcours()
  {
    super.releaseParcours();
    this.list = null;
  }
  
  /**
   * Tag passed to the error log when resetData fails.
   */
  private static final String logTag = decrypt(toCharBuffer(""));
  
  // Decodes an obfuscated string constant with a rotating 5-byte XOR key
  private static String decrypt(char[] key)
  {
    byte p1 = 81; 
    byte p2 = 123;
    byte p3 = 63;
    byte p4 = 70;
    byte p5 = 47;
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
      arr[0] ^= '/';
    return arr;
  }
  
  @Override
  public ChartValueType getChartAxis()
  {
    return null;
  }
  
  @Override
  public int getCount()
  {
    return 4;
  }
}
