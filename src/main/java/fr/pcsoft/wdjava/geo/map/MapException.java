/*
 * Map-specific exception that only forwards its message to WDBaseException.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

final class MapException extends WDBaseException
{
	public MapException(String message)
	{
		super(message);
	}
}
