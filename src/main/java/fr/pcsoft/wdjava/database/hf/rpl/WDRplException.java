/*
 * An exception that carries only a message and is built on WDBaseException.
 */
package fr.pcsoft.wdjava.database.hf.rpl;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class WDRplException
  extends WDBaseException
{


  public WDRplException(String p_sMessage)
  {
    super(p_sMessage);
  }

}
