package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une fonction Beacon (BLE indisponible, groupe invalide, service non démarré...).
 */
@SuppressWarnings("serial")
public class BeaconException extends WDBaseException
{
	private int code = 0;

	public BeaconException(String message)
	{
		super(message);
	}

	public BeaconException(String message, String extra)
	{
		super(message, extra);
	}

	public BeaconException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}
