package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Exception du Bluetooth.
 */
@SuppressWarnings("serial")
public class BluetoothException extends WDBaseException
{

	/**
	 * Surcharge de la méthode getCode
	 * @return int code d'erreur de l'exception
	 * @see fr.pcsoft.wdjava.core.exception.WDBaseException#getCode()
	 */
	@Override
	public final int getCode()
	{
		return mCode;
	}

	/**
	 * Initialisation de l'exception
	 * @param pMessage Message d'erreur 
	 * @param pCodeResultat Second paramètre transmis à l'exception de base
	 */
	public BluetoothException(String pMessage,String pCodeResultat)
	{
		super(pMessage,pCodeResultat);
	}

	/**
	 * Initialise la propriété mCode avec le paramètre pCode
	 * @param pCode Code erreur de l'exception
	 * @param pMessage Message de l'exception
	 */
	public BluetoothException(int pCode,String pMessage)
	{
		super(pMessage);
		mCode = pCode;
	}

	
	/**
	 * Initialisation de l'exception à partir d'un message
	 * @param pMessage Message erreur
	 */
	public BluetoothException(String pMessage)
	{
		super(pMessage);
	}
	
	private int mCode=0;
}
