/*
 * Listens for a Bluetooth RFCOMM client through BluetoothManager2 and treats the one accepted
 * client as the connection. The accept happens lazily inside isOpen, which waits up to the delay
 * set by setTimeout, or with no limit when that delay is zero or less, and then keeps the client
 * socket. The streams come from that client socket, so they stay null until isOpen has accepted a
 * client. Accepting peers, readiness checks and waiting for data are reported as errors through
 * WDErreurManager and return null or false.
 */
package fr.pcsoft.wdjava.connection;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothServerConnection extends AbstractConnection {
	
	/**
	 * Message key reported by each operation this class does not support.
	 */
	private static final String unsupportedMessage = decodeChars(toKeyChars(""));
	
	private BluetoothServerSocket serverSocket	= null;
	private BluetoothSocket clientSocket		= null;
	
	/**
	 * Milliseconds to wait in accept. Zero or less is passed to accept as -1, meaning no time
	 * limit.
	 */
	private int acceptTimeout	=	0;
	
	public BluetoothServerConnection( String _wdAdresse, String _wdId )
			throws BluetoothException, IOException {
		serverSocket = BluetoothManager2.getInstance().listenRfcomm( _wdAdresse, _wdId );
	}

	@Override
	public synchronized SocketConnection acceptPeer()
			throws IOException {
		WDErreurManager.signalError(LocalizedMessages.getMessage(unsupportedMessage, new String[0]));
		return null;
	}

	@Override
	public boolean isOpen()
			throws IOException {
		if (clientSocket==null && serverSocket!=null) {
			// Once a client is accepted it is kept, so later calls return at once. A failing
			// accept propagates its IOException.
			clientSocket = serverSocket.accept(acceptTimeout>0 ? acceptTimeout : -1);
		}
		return clientSocket!=null;
	}

	@Override
	public String getStatusInfo() {
		// Address of the accepted client, or an empty string before any accept.
		return clientSocket != null ? clientSocket.getRemoteDevice().getAddress() : "";
	}

	@Override
	public synchronized boolean isReady()
			throws IOException {
		WDErreurManager.signalError(LocalizedMessages.getMessage(unsupportedMessage, new String[0]));
		return false;
	}

	@Override
	public int getAvailable() {
		return 0;
	}

	@Override
	public synchronized boolean waitForData(int _wdTimeOut)
			throws IOException {
		WDErreurManager.signalError(LocalizedMessages.getMessage(unsupportedMessage, new String[0]));
		return false;
	}

	@Override
	public void setTimeout( int _wdTimeout )
	 throws SocketException {
		// The value is only stored here and takes effect at the next accept inside isOpen.
		acceptTimeout = _wdTimeout;
	}

	@Override
	public OutputStream getOutputStream()
			throws IOException {
		// Null until isOpen has accepted a client.
		if (output==null && clientSocket!=null) {
			output = clientSocket.getOutputStream();
		}
		return output;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (input==null && clientSocket!=null) {
			input = clientSocket.getInputStream();
		}
		return input;
	}

	@Override
	public synchronized void close()
			throws IOException {
		// Each socket is closed separately and its IOException swallowed, so a failure closing the
		// server socket still lets the client socket close.
		super.close();
		if (serverSocket!=null) {
			try {
				serverSocket.close();
			}catch( IOException _e ) {
				// rien
			}
		}
		if (clientSocket!=null) {
			try {
				clientSocket.close();
			}catch( IOException _e ) {
				// rien
			}
		}
	}


	  // Fonction de décryptage des données binaire.
	  private static String decodeChars(final char[] _array)
	  {
	    // XORs each character in place with a repeating five-entry key and returns the interned
	    // result.
	    final int length = _array.length;
	    for( int i = 0; length>i;i = i + 1 ) {
			_array[i] = (char)(_array[i] ^ (char)((new int[]{13, '\'', 'X', 43, '$'})[i%5]));
	    }
	    return new String(_array).intern();
	  }

	  // Fonction de cryptage des données binaire pour utilisation avec la fonction de décryptage.
	  private static char[] toKeyChars(String _str)
	  {
		// Only a one-character input is XORed; input of any other length is returned unchanged.
		final char[] chars = _str.toCharArray();
		if( chars.length==1 ) {
			chars[0] = (char)(chars[0]^'$');
	    }
	    return chars;
	  }

}
