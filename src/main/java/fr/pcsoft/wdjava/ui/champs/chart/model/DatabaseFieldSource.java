/*
 * Feeds a chart series from one field of a database file or query. resetData resolves the data
 * source from the first argument and runs it first if it is a query that has not been executed. It
 * then opens a browse with the optional third argument as the clause and looks up the field named
 * by the second argument. nextObjet yields that field's current value, getChartAxis derives a date
 * or time axis type from the field type, and releaseParcours clears the field.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

public class DatabaseFieldSource
  extends DataBinder
{
  private HFField field = null;
  
  @Override
  public int getCount()
  {
    return 2;
  }
  
  @Override
  public ChartValueType getChartAxis()
  {
    // Field type codes map to axis types: 34 is date-time, 35 is duration, 14 is date and 11 is
    // time. Any other type, or a missing field, gives null.
    if (this.field != null)
    {
      if (this.field.getFieldType() == 34) {
        return ChartValueType.DATETIME;
      }
      if (this.field.getFieldType() == 35) {
        return ChartValueType.DURATION;
      }
      if (this.field.getFieldType() == 14) {
        return ChartValueType.DATE;
      }
      if (this.field.getFieldType() == 11) {
        return ChartValueType.TIME;
      }
    }
    return null;
  }
  
  @Override
  protected void resetData()
  {
    // Needs at least the source and the field name; with fewer arguments nothing is opened and
    // parcours and field keep their previous values.
    if ((this.objets == null) || (this.objets.length < 2)) {
      return;
    }
    try
    {
      // Any exception in this block is logged and not rethrown, so callers see no error and any
      // assignments made before the failure stay in place.
      ClauseParser host = WDHF_Manager.resolveDataSource(WDHF_Contexte.getCurrent(), this.objets[0], false);
      
      // A query must be executed before it can be browsed
      if (host.isRequete())
      {
        if (!((RequeteHF)host).isExecutee()) {
          ((RequeteHF)host).executeRequete("", 0, null, false);
        }
      }
      WDObjet clause = this.objets.length >= 3 ? this.objets[2] : null;
      
      this.parcours = WDParcoursFichier.pourTout(host, clause, true);
      // The field is found by the name in the second argument, and the assertion reports it when
      // the lookup returns null.
      this.field = (HFField)host.findRubrique(this.objets[1].getString());
      AssertChecks.assertNotNull(this.field, logTags[1]);
    }
    catch (Exception err)
    {
      AssertChecks.logError(logTags[0], err);
    }
  }
  
  @Override
  public String getTitle()
  {
    // The title joins the source name and the field name directly, so source "ORDERS" and field
    // "AMOUNT" give "ORDERSAMOUNT". Each part is empty when its object is missing.
    String table = this.parcours != null ? ((ClauseParser)this.parcours.getSource()).getSourceName() : "";
    
    table = table + "";
    return table + (this.field != null ? this.field.getFieldName() : "");
  }
  
  DatabaseFieldSource(WDObjet... objets)
  {
    super(objets);
  }
  
  @Override
  public void releaseParcours()
  {
    super.releaseParcours();
    this.field = null;
  }
  
  @Override
  protected WDObjet nextObjet()
  {
    // Without a field, each call yields the integer 0, so callers still get a numeric value.
    return this.field != null ? this.field.getValeur() : new WDEntier4(0);
  }
  
  /**
   * Index 0 tags the exception logged in resetData, and index 1 tags the missing-field assertion.
   */
  private static final String[] logTags = { decrypt(toCharBuffer("")), 
    decrypt(toCharBuffer("")) };
  
  // Decodes an obfuscated string constant with a rotating 5-byte XOR key
  private static String decrypt(char[] key)
  {
    byte p1 = 59;
    byte p2 = 54;
    byte p3 = 90;
    byte p4 = 37;
    byte p5 = 61;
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
      arr[0] ^= '=';
    return arr;
  }
}
