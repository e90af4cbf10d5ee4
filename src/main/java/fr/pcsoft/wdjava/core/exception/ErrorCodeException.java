/*
 * Exception carrying an integer error code that callers read through getCode or getErrorCode; only
 * the (message, code) constructor sets it, and every other constructor leaves it at 0.
 */
package fr.pcsoft.wdjava.core.exception;

public class ErrorCodeException
  extends WDBaseException
{
  private int code = 0;
  
  public int getCode()
  {
	    return this.code;
  }
  
  public int getErrorCode()
  {
	    return getCode();
  }
  
  public ErrorCodeException(String message, int code)
  {
	    super(message);
    this.code = code;
  }
  
  public ErrorCodeException()
  {
	    super("");
  }
  
  public ErrorCodeException(String message)
  {
	    super(message);
  }
  
  public ErrorCodeException(String message, String extra)
  {
	    super(message, extra);
  }
}
