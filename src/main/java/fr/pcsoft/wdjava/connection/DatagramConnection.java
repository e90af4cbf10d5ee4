/*
 * Sends and receives UDP datagrams over a socket bound to a local address and port, and uses a
 * MulticastSocket when ConnectionManager.autoClose is set. Streams are null and write reports an
 * error, so data goes out through sendTagged to an explicit destination and comes in through read.
 * Each read receives one packet, trims it to its real length and records the sender's address and
 * port, which getStatusInfo and getAvailable then report. Accepting peers, readiness checks,
 * waiting for data and mode changes are reported as errors through WDErreurManager.
 */
package fr.pcsoft.wdjava.connection;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class DatagramConnection extends AbstractConnection {
  /**
   * Message keys: the first for a closed socket, the second for an oversized datagram, the third
   * for unsupported operations, and the fourth for write.
   */
  private static final String[] messages = {
	  decodeChars(toKeyChars("")),
	  decodeChars(toKeyChars("")),
	  decodeChars(toKeyChars("")),
	  decodeChars(toKeyChars(""))
	};

  /**
   * Upper bound for one datagram, used both as the receive buffer size and as the send limit.
   */
  private final static int MAX_PACKET_SIZE = 65000; 
	
	private DatagramSocket socket	=	null;
	
	/**
	 * Sender of the last received datagram. Close resets it and release sets it to null.
	 */
	private String remoteAddress	=	"";
	private int remotePort			=	0;
	
	public DatagramConnection( int _wdPort, String _wdAdress )
	 throws IOException {
		// The socket is bound to the given local address and port when it is constructed.
		InetSocketAddress obj = new InetSocketAddress( _wdAdress, _wdPort );
		if (ConnectionManager.autoClose) {
			socket = new MulticastSocket(obj);
		}else {
			socket = new DatagramSocket(obj);
		}
	}

	@Override
	public SocketConnection acceptPeer()
	 throws IOException {
		WDErreurManager.signalError( LocalizedMessages.getMessage(messages[2], new String[0]) );
		return null;
	}

	@Override
	public boolean isOpen()
	 throws IOException {
		return socket!=null;
	}

	@Override
	public boolean isReady()
	 throws IOException {
		WDErreurManager.signalError( LocalizedMessages.getMessage(messages[2], new String[0]) );
		return false;
	}

	@Override
	public String getStatusInfo() {
		return remoteAddress;
	}

	@Override
	public int getAvailable() {
		// Reports the sender port of the last datagram, which is 0 before any read and after
		// close.
		return remotePort;
	}

	@Override
	public boolean waitForData(int _wdTimeOut)
			throws IOException {
		WDErreurManager.signalError( LocalizedMessages.getMessage(messages[2], new String[0]) );
		return false;
	}

	@Override
	public void setTimeout( int _wdTimeout )
	 throws SocketException {
		if (socket!=null) {
			// Zero clears the receive timeout. A positive value makes receive throw once that many
			// milliseconds pass with no packet.
			socket.setSoTimeout(_wdTimeout);			
		}
	}

	@Override
	public InputStream getInputStream()
			throws SocketException {
		return null;
	}

	@Override
	public OutputStream getOutputStream()
			throws SocketException {
		return null;
	}

	@Override
	public synchronized void close()
			throws IOException {
		super.close();
		if (socket!=null) {
			socket.close();
		}
		// The remote details are cleared so that status calls stop reporting the last sender.
		remoteAddress	=	"";
		remotePort		=	0;
	}

	@Override
	public void release()  {
		super.release();
		// After release, isOpen returns false, read and sendTagged fail with the first message,
		// and getStatusInfo returns null.
		socket = null;
		remoteAddress = null;
	}
	
	@Override
	public void setMode( int _wdMode ){
		WDErreurManager.signalError( LocalizedMessages.getMessage(messages[2], new String[0]) );
	}
	
	@Override
	public void write( byte[] _buffer )
	 throws IOException {
		WDErreurManager.signalError( LocalizedMessages.getMessage(messages[3], new String[0]) );		
	}
	
	
	@Override
	public byte[] read( int _wdTimeout, int _nbBytesMax ) 
			throws IOException {
		// The timeout applies only to this receive. The finally block resets it to 0 whenever a
		// positive timeout was set, even if receive throws.
		setTimeout( _wdTimeout );
		try {
			if( isOpen() ){
				byte[] buffer = new byte[MAX_PACKET_SIZE];
				DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
				socket.receive(packet);
				int nblus = packet.getLength();
				// Example: a 300-byte datagram gives nblus 300, which is below 65000, so a
				// 300-byte copy is returned. A full 65000-byte datagram returns the receive buffer
				// itself.
				if (nblus<buffer.length) {
					byte[] tmp = new byte[nblus];
					System.arraycopy(packet.getData(), 0, tmp, 0, nblus);
					buffer = tmp;
				}else {
					buffer = packet.getData();
				}
				// The sender details change only after a successful receive.
				remoteAddress = packet.getAddress().getHostAddress();
				remotePort = packet.getPort();
				return buffer;
			}else {
				throw new SocketException(LocalizedMessages.getMessage(messages[0], new String[0]));
			}
		} finally {
			if (_wdTimeout>0) {
				setTimeout(0);
			}
		}
	}
	
	@Override
	public void sendTagged( byte[] _buffer, String _addrDest, int _portDest )
			throws IOException {
		if( !isOpen() ){
			throw new SocketException(LocalizedMessages.getMessage(messages[0], new String[0]));
		}
		// Un datagramme trop grand est refusé
		if (_buffer.length>MAX_PACKET_SIZE) {
	       	throw new SocketException(LocalizedMessages.getMessage(messages[1], new String[0]));			
		}
		// The destination name is resolved on every send. A buffer of exactly 65000 bytes is still
		// accepted.
		DatagramPacket packet = new DatagramPacket(_buffer, _buffer.length, InetAddress.getByName(_addrDest), _portDest );
		socket.send(packet);
	}
	
	  // Fonction de décryptage des données binaire.
	  private static String decodeChars(final char[] _array)
	  {
	    // XORs each character in place with a repeating five-entry key and returns the interned
	    // result.
	    final int length = _array.length;
	    for( int i = 0; length>i;i = i + 1 ) {
			_array[i] = (char)(_array[i] ^ (char)((new int[]{27,126,29,'z','4'})[i%5]));
	    }
	    return new String(_array).intern();
	  }

	  // Fonction de cryptage des données binaire pour utilisation avec la fonction de décryptage.
	  private static char[] toKeyChars(String _str)
	  {
		// Only a one-character input is XORed; input of any other length is returned unchanged.
		final char[] chars = _str.toCharArray();
		if( chars.length==1 ) {
			chars[0] = (char)(chars[0]^'4');
	    }
	    return chars;
	  }
	  
}
