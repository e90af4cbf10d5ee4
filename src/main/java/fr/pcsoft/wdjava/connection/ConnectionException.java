/*
 * Exception that ConnectionManager throws on connection failures, with a message and optionally
 * the I/O error text.
 */
package fr.pcsoft.wdjava.connection;

public class ConnectionException extends fr.pcsoft.wdjava.core.exception.WDBaseException
{

	public ConnectionException( String msg, String msgErreurSystemeIO)
	{
		super( msg, msgErreurSystemeIO);
	}

	public ConnectionException(String msg)
	{
		super(msg);
	}

}
