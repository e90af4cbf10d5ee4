/*
 * Holds one axis label as display text, plus a value type and a numeric time for date and time
 * values. setValue inspects a WDObjet. Date, time, date-time and duration values set all three
 * fields from their own formatter and timestamp, and anything else goes through setText, which
 * stores the plain string and clears the type and time. getText never returns null.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.DateConstants;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

public final class ChartDateValue
{
  /**
   * Read by setValue by index: 2 is the date-time format, 0 is the duration format, and 1 is the
   * text passed to the assertion for an unexpected type.
   */
  private static final String[] labels = { decrypt(toCharBuffer("")), 
    decrypt(toCharBuffer("")), 
    decrypt(toCharBuffer("")) };
  private String text;
  private ChartValueType type;
  /**
   * Holds the timestamp for date, time and date-time values and milliseconds for durations. It is
   * 0 when the value is plain text.
   */
  private long time;
  
  public final ChartValueType getType()
  {
    return type;
  }
  
  public final void setValue(WDObjet value)
  {
    DateConstants dateConstants = 
      value.checkType(DateConstants.class);
    if (dateConstants != null) {
      // Type codes 24 to 27 select the date, time, date-time and duration branches. Any other
      // DateConstants type only triggers the assertion and leaves all three fields unchanged.
      switch (((WDObjet)dateConstants).getTypeVar()) {
      case 24: 
        this.type = ChartValueType.DATE;
        this.text = ValueConverter.toDateKey((WDDate)dateConstants);
        this.time = ((WDDate)dateConstants).getTimestamp();
        break;
      case 25: 
        this.type = ChartValueType.TIME;
        this.text = ValueConverter.toTimeShort((WDHeure)dateConstants);
        this.time = ((WDHeure)dateConstants).getTimestamp();
        break;
      case 26: 
        this.type = ChartValueType.DATETIME;
        this.text = DateTimeUtils.formatDateTime((WDDateHeure)dateConstants, 
          labels[2]);
        this.time = ((WDDateHeure)dateConstants).getTimestamp();
        break;
      case 27: 
        this.type = ChartValueType.DURATION;
        this.text = DateTimeUtils.formatDuration((WDDuree)dateConstants, labels[0]);
        // A duration has no timestamp, so its length in milliseconds is cast to long instead.
        this.time = (long)((WDDuree)dateConstants).getValueIn(TimeUnit2.MILLISECOND);
        break;
      default: 
        AssertChecks.assertAlways(labels[1]);
      }
    } else
      setText(value.getString());
  }
  
  public final String getText()
  {
    return this.text == null ? "" : this.text;
  }
  
  public final void setText(String text)
  {
    this.text = text;
    // Plain text carries no date type, so type and time are reset, and getType then returns null.
    this.type = null;
    this.time = 0L;
  }
  
  public final long getTime()
  {
    return this.time;
  }
  
  ChartDateValue(String text)
  {
    this.text = text;
    this.type = null;
    this.time = 0L;
  }
  
  /**
   * Starts with no text, no type and time 0, so getText returns "" until a value is set.
   */
  ChartDateValue()
  {
    this.time = 0L;
    this.type = null;this.text = null;
  }
  
  @Override
  public String toString() {
    return getText();
  }
  
  // Decodes an obfuscated string constant with a rotating 5-byte XOR key
  private static String decrypt(char[] key)
  {
    byte p1 = 24; 
    byte p2 = 103;
    byte p3 = 120;
    byte p4 = 118;
    byte p5 = 35;
    int keylen = key.length;
    for (int i = 0; keylen > i; i++)
    {
      char origchar = key[i];
      int desti = i % 5;
      byte destb = desti != 0 ? desti != 1 ? desti != 2 ? desti != 3 ? p5 : p4 : p3 : p2 : p1;
      
      char destchar = (char)(origchar ^ destb);
      key[i] = destchar;
    }
    // Works in place on the given array and returns the interned result, so equal constants share
    // one String instance.
    return new String(key).intern();
  }
  
  private static char[] toCharBuffer(String str)
  {
    char[] arr = str.toCharArray();
    // A one-character input gets an extra XOR with a fixed char before decrypt applies the key.
    if (arr.length == 1)
      arr[0] ^= '#';
    return arr;
  }
}
