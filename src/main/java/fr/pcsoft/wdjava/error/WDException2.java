package fr.pcsoft.wdjava.error;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class WDException2
		extends WDBaseException
{

	public WDException2(String sMsg)
	{
		super(sMsg);
	}
}
