/*
 * Reports SQL that could not be generated, with a flag telling callers whether they can recover.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class WDInvalidSQLException
  extends WDBaseException
{
  /**
   * This stays false unless the two-argument constructor sets it.
   */
  private boolean recoverable=false;
  public WDInvalidSQLException(String p_sMessage)
  {
    super(p_sMessage);
  }
  public WDInvalidSQLException(String p_sMessage, boolean isRecoverable)
  {
    super(p_sMessage);
    recoverable=isRecoverable;
  }
  public final boolean isRecoverable()
  {
    return recoverable;
  }
}
