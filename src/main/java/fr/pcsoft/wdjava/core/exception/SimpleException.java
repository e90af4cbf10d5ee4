/*
 * Concrete WDBaseException holding only a message; a null message becomes an empty one in the base
 * constructor.
 */
package fr.pcsoft.wdjava.core.exception;

public class SimpleException
  extends WDBaseException
{
  public SimpleException(String message)
  {
	    super(message);
  }
}
