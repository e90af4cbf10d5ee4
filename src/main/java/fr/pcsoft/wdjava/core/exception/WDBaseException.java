/*
 * Checked base exception whose optional extra string and getter defaults (0, false, empty string,
 * null) subclasses may override; toString returns only the message.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.WDObjet;

public abstract class WDBaseException
  extends Exception
{
  private String extra = null;
  
  public String getExtra()
  {
	    // A null extra, which the one-argument constructor always leaves, is reported as an empty
	    // string.
	    return this.extra != null ? this.extra : "";
  }
  
  public WDBaseException(String message)
  {
	    // A null message is turned into an empty one here, while the two-argument constructor
	    // below passes the message through unchanged.
	    super(message == null ? "" : message);
  }
  
  public WDBaseException(String message, String extra)
  {
	    super(message);
    this.extra = extra;
  }
  
  public boolean isFlagged()
  {
	    return false;
  }
  
  public int getCode()
  {
	    return 0;
  }
  
  public int getSeverity()
  {
	    return 0;
  }
  
  public double getValue()
  {
	    return 0.0D;
  }
  
  public String getDetail()
  {
	    return "";
  }
  
  public String getHint()
  {
	    return "";
  }
  
  public boolean isRecoverable()
  {
	    return false;
  }
  
  public WDObjet getObject()
  {
	    return null;
  }
  
  public long getTimestamp()
  {
	    return 0L;
  }
  
  public String getDefaultString()
  {
	    return "";
  }
  
  public boolean getDefaultBoolean()
  {
	    return false;
  }
  
  public double getDefaultDouble()
  {
	    return 0.0D;
  }
  
  public boolean getReturnValue()
  {
	    return false;
  }
  
  public String toString()
  {
	    return getMessage();
  }
}
