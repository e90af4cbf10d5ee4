package fr.pcsoft.wdjava.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Socket serveur TCP (socketCrée) : attend les connexions des clients sur un port ;
 * chaque client accepté devient une {@link SocketConnection}. Le serveur lui-même ne transmet pas de données.
 */
class SocketConnection2 extends AbstractConnection
{
	private final ServerSocket serverSocket;

	/**
	 * @param port port d'écoute
	 * @param adresse adresse locale d'écoute (vide : toutes)
	 */
	SocketConnection2(int port, String adresse) throws IOException
	{
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(adresse == null || adresse.length() == 0 ? new InetSocketAddress(port) : new InetSocketAddress(adresse, port));
	}

	/**
	 * Attend un client (selon le délai fixé par setTimeout) et renvoie sa connexion, null si aucun.
	 */
	@Override
	public SocketConnection acceptPeer() throws IOException
	{
		try
		{
			Socket client = serverSocket.accept();
			return new SocketConnection(client);
		}
		catch (SocketTimeoutException e)
		{
			return null;
		}
	}

	@Override
	public boolean isOpen() throws IOException
	{
		return !serverSocket.isClosed();
	}

	@Override
	public String getStatusInfo()
	{
		return serverSocket.getInetAddress() != null ? serverSocket.getInetAddress().getHostAddress() : "";
	}

	@Override
	public int getAvailable()
	{
		return serverSocket.getLocalPort();
	}

	@Override
	public boolean isReady() throws IOException
	{
		return !serverSocket.isClosed();
	}

	@Override
	public boolean waitForData(int waitTimeout) throws IOException
	{
		return false;
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return null;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		return null;
	}

	@Override
	public void setTimeout(int timeout) throws SocketException
	{
		serverSocket.setSoTimeout(timeout);
	}

	@Override
	public synchronized void close() throws IOException
	{
		super.close();
		serverSocket.close();
	}
}
