/*
 * Forwards bytes written through OutputStream to a native stream named by a long handle, turning
 * JNI failures into IOException.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implémentation de OutputStream pour l'envoi de donnée vers le flux équivalent géré en natif.
 *
 */
public final class NativeOutputStream extends OutputStream
{
	private long lNativeStream ;

	public NativeOutputStream(long pStream)
	{
		super();
		lNativeStream = pStream ;
	}

	public void write( byte[] buffer, int offset, int count ) throws IOException
	{
		try
		{
			WDJNIHelper.writeNativeStream( lNativeStream, buffer, offset, count);
		}
		catch( WDJNIException e )
		{
			throw new IOException( e.getMessage() );
		}
	}

	public void write( int oneByte ) throws IOException
	{
		// Single bytes go through the bulk write; the cast keeps the low eight bits, so 0x1FF
		// becomes 0xFF.
		byte[] buffer = new byte[ 1] ;
		buffer[ 0]=( byte )oneByte ;
		write( buffer, 0, 1 );
	}
}
