/*
 * Wraps an Android Bluetooth RFCOMM client socket as an AbstractConnection, either by taking an
 * already connected socket or by opening one through BluetoothManager2. The input and output
 * streams are fetched from the socket on first use and cached in the inherited input and output
 * fields. A read with a positive timeout first polls the input stream until bytes arrive or the
 * delay runs out, then hands the read to the inherited implementation. Accepting peers and waiting
 * for data are not offered and throw a SocketException.
 */
package fr.pcsoft.wdjava.connection;

import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothConnection extends AbstractConnection {
	
	/**
	 * Message keys built once when the class loads. The first is used when this connection is
	 * closed or an operation is refused, and the second when a read times out.
	 */
	private static final String[] messages = {
		decodeChars(toKeyChars("")),
		decodeChars(toKeyChars(""))
	};

	private BluetoothSocket socket		=	null;
	
	public BluetoothConnection( BluetoothSocket socket ) {
		this.socket = socket;
	}
	
	/**
	 * The timeout argument is not passed on to connectRfcomm.
	 */
	public BluetoothConnection( String _wdAdresse, String _wdId, int _wdTimeout )
			throws BluetoothException, IOException {
		socket = BluetoothManager2.getInstance().connectRfcomm( _wdAdresse, _wdId );
	}
	
	@Override
	public String getStatusInfo() {
		// Returns the remote device's Bluetooth address, or an empty string while there is no
		// socket.
		return socket != null ? socket.getRemoteDevice().getAddress() : "";
	}

	@Override
	public SocketConnection acceptPeer()
			throws IOException {
		throw new SocketException(LocalizedMessages.getMessage(messages[0], new String[0]));
	}

	@Override
	public boolean isOpen()
			throws IOException {
		return socket != null;
	}

	@Override
	public boolean isReady()
			throws IOException {
		return true;
	}

	@Override
	public int getAvailable() {
		return 0;
	}

	@Override
	public boolean waitForData(int _wdTimeOut)
			throws IOException {
		throw new SocketException(LocalizedMessages.getMessage(messages[0], new String[0]));
	}

	/**
	 * Timeouts are not stored here; read takes its delay as an argument instead.
	 */
	@Override
	public void setTimeout( int _wdTimeout )
	 throws SocketException {
	}

	@Override
	public OutputStream getOutputStream()
			throws IOException {
		// The stream is fetched once and then reused, and it stays null while there is no socket.
		if (output==null && socket!=null) {
			output = socket.getOutputStream();
		}
		return output;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (input==null && socket!=null) {
			input = socket.getInputStream();
		}
		return input;
	}

	@Override
	public synchronized void close()
			throws IOException {
		// The inherited cleanup runs before the socket itself is closed.
		super.close();
		if (socket!=null) {
			socket.close();
		}
	}

	@Override
	public byte[] read(int _wdTimeOut, int _wdSize) 
			throws IOException {
		// A connection without a socket fails with the first message instead of reading.
		if (!isOpen()) {
			throw new SocketException(LocalizedMessages.getMessage(messages[0], new String[0]));
		}
		// On commence par vérifier le timeout
		if (_wdTimeOut>0) {
			// S'il y a des données à lire alors on ne fait rien.
			InputStream obj = getInputStream();
			// Example: with a timeout of 120 ms and no data, each turn sleeps 50 ms. The checks at
			// about 0, 50 and 100 ms find that 120 ms has not yet passed, so after three sleeps
			// the elapsed time exceeds 120 and the timeout flag is set.
			long timer = System.currentTimeMillis();
			boolean bTimeOut = false;
			while (true) {
				if (obj.available()!=0) {
					// Il y a des données à lire on lit donc.
					break;
				}else {
					bTimeOut = (System.currentTimeMillis()-timer)>_wdTimeOut;
					if (bTimeOut) {
						break;
					}else {
						try {
							// Sleeping 50 ms, or the whole timeout if it is shorter, keeps the
							// poll from spinning. An interrupt only ends this sleep early, and
							// polling then continues.
							Thread.sleep(Math.min(50,_wdTimeOut));
						} catch (InterruptedException e) {
							// Rien
						}
					}
				}
			}
			if (bTimeOut) {
				throw new IOException(LocalizedMessages.getMessage(messages[1], new String[0]));
			}
		}
		// A timeout of zero or less skips the polling and reads directly.
		return super.read(_wdTimeOut, _wdSize);
	}
	
	  // Fonction de décryptage des données binaire.
	  private static String decodeChars(final char[] _array)
	  {
	    // XORs each character in place with a repeating five-entry key and returns the interned
	    // result, so the array passed in is modified.
	    final int length = _array.length;
	    for( int i = 0; length>i;i = i + 1 ) {
			_array[i] = (char)(_array[i] ^ (char)((new int[]{0x6a,0x71,0x1b,0x17,0x52})[i%5]));
	    }
	    return new String(_array).intern();
	  }
	  
	  // Fonction de cryptage des données binaire pour utilisation avec la fonction de décryptage.
	  private static char[] toKeyChars(String _str)
	  {
		// A one-character input is XORed with a single key character, and input of any other
		// length is returned unchanged.
		final char[] chars = _str.toCharArray();
		if( chars.length==1 ) {
			chars[0] = (char)(chars[0]^'R');
	    }
	    return chars;
	  }

}
