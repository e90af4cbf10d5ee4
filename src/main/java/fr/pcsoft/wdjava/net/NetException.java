/*
 * An exception for network functions that can carry an integer code; getCode returns 0 unless the
 * (int, String) constructor set it.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class NetException extends WDBaseException
{

	private int errorCode = 0;

	public NetException(String iconName, String sMsg)
	{
		super(iconName, sMsg);
	}

	@Override
	public final int getCode()
	{
		return errorCode;
	}

	public NetException(int err, String sMsg)
	{
		super(sMsg);
		errorCode = err;
	}

	public NetException(String sMsg)
	{
		super(sMsg);
	}
}
