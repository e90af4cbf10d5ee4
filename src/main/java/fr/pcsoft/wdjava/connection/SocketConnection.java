/*
 * Wraps a TCP client socket, either by taking an existing socket or by opening a new one to a host
 * and port within a connect timeout. Socket options are read from ConnectionManager flags before
 * connecting. The input and output streams are fetched once from the socket and cached in the
 * inherited fields. Accepting peers and waiting for data throw a SocketException, and release
 * drops the socket so that isOpen becomes false.
 */
package fr.pcsoft.wdjava.connection;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection
 extends AbstractConnection {

	/**
	 * The first entry replaces an empty host name, and the second is the message for unsupported
	 * operations.
	 */
	private static final String[] messages = {
		decodeChars(toKeyChars("")),
		decodeChars(toKeyChars(""))
	};

	private Socket socket					=	null;

	public SocketConnection( Socket _wdSocket ) {
		socket = _wdSocket;
	}

	public SocketConnection( int _wdPort, String _wdAdresse, int _wdTimeout )
			throws IOException {
		// An empty host is replaced by the first message entry before it is resolved.
		if (_wdAdresse.equals("")) {
			_wdAdresse = messages[0];
		}
		socket = new Socket();
		// The options are set before connect so they apply to this connection: autoClose drives
		// address reuse and keepAlive drives TCP_NODELAY.
		socket.setReuseAddress( ConnectionManager.autoClose );
		socket.setTcpNoDelay( ConnectionManager.keepAlive );
		InetSocketAddress obj = new InetSocketAddress( _wdAdresse, _wdPort );
		// A timeout of 0 waits without limit; otherwise connect throws if the host does not answer
		// in time.
		socket.connect( obj, _wdTimeout );
	}

	@Override
	public SocketConnection acceptPeer()
	 throws IOException {
		throw new SocketException(LocalizedMessages.getMessage(messages[1], new String[0]));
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
	public String getStatusInfo() {
		// Remote IP of the socket, or an empty string when there is no socket.
		return socket != null ? socket.getInetAddress().getHostAddress() : "";
	}

	@Override
	public int getAvailable() {
		// Returns the remote port, or -1 when there is no socket.
		return socket != null ? socket.getPort() : -1;
	}

	@Override
	public boolean waitForData(int _wdTimeOut)
			throws IOException {
		throw new SocketException(LocalizedMessages.getMessage(messages[1], new String[0]));
	}

	@Override
	public void setTimeout( int _wdTimeout )
	 throws SocketException {
		if (socket!=null) {
			// Read timeout in milliseconds for the input stream, where 0 means no limit.
			socket.setSoTimeout(_wdTimeout);
		}
	}

	@Override
	public OutputStream getOutputStream()
	 throws IOException {
		if (output==null && socket!=null) {
			output = socket.getOutputStream();
		}
		return output;
	}

	@Override
	public InputStream getInputStream()
	 throws IOException {
		if (input==null && socket!=null) {
			input = socket.getInputStream();
		}
		return input;
	}

	@Override
	public synchronized void close()
			throws IOException {
		// The inherited cleanup runs before the socket is closed.
		super.close();
		if (socket!=null) {
			socket.close();
		}
	}
	@Override
	public void release()  {
		super.release();
		// Unlike close, this drops the reference, so isOpen becomes false and no new streams can
		// be fetched from the socket.
		socket = null;
	}
	
	  // Fonction de décryptage des données binaire.
	  private static String decodeChars(final char[] _array)
	  {
	    // XORs each character in place with a repeating five-entry key and returns the interned
	    // result.
	    final int length = _array.length;
	    for( int i = 0; length>i;i = i + 1 ) {
			_array[i] = (char)(_array[i] ^ (char)((new int[]{'g', 2, 'T', 23, 'D'})[i%5]));
	    }
	    return new String(_array).intern();
	  }

	  // Fonction de cryptage des données binaire pour utilisation avec la fonction de décryptage.
	  private static char[] toKeyChars(String _str)
	  {
		// Only a one-character input is XORed; input of any other length is returned unchanged.
		final char[] chars = _str.toCharArray();
		if( chars.length==1 ) {
			chars[0] = (char)(chars[0]^'D');
	    }
	    return chars;
	  }

}
