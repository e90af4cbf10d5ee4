/*
 * Static bridge from an SSH session to native code. Each method passes the session's JNI
 * identifier, plus its own arguments, to WDJNIHelper together with a fixed pair of integer codes,
 * and returns the native result unchanged. The class holds no state of its own, so the session
 * object supplies the handle for every call.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

public class SshJni
{
	public static boolean isConnected( WDSSHSession session ) throws WDJNIException
	{
		return WDJNIHelper.callBoolean( 10, 417, session.getIdentifiantJNI() );
	}

	public static byte[] readData( WDSSHSession session , int timeout , int typeLecture ) throws WDJNIException
	{
		return WDJNIHelper.callBuffer( 10, 418, session.getIdentifiantJNI(), timeout, typeLecture );
	}

	public static boolean writeData( WDSSHSession session , byte[] data ) throws WDJNIException
	{
		return WDJNIHelper.callBooleanWithData( 10, 419, session.getIdentifiantJNI(), data );
	}

	/**
	 * Both branches use the same codes. With options, the options buffer travels with the command
	 * through the data variant of the call. Without options, the plain call is used, and null is
	 * never passed as data.
	 */
	public static WDObjet[] execute( WDSSHSession session , String cmd , byte[] options ) throws WDJNIException
	{
		WDObjet[] retour = null;
		if( options != null )
		{
			try
			{
				retour = WDJNIHelper.callObjectsWithData( 10, 415, session.getIdentifiantJNI(), cmd, options );
			}
			catch( WDJNIException e )
			{
				throw e;
			}
		}
		else
		{
			retour = WDJNIHelper.callObjects( 10, 415, session.getIdentifiantJNI(), cmd );
		}
		return retour;
	}

	public static void disconnect( WDSSHSession session ) throws WDJNIException
	{
		WDJNIHelper.callVoid( 10, 416, session.getIdentifiantJNI() );
	}

}
