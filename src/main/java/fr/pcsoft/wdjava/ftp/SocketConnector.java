package fr.pcsoft.wdjava.ftp;

import java.io.IOException;
import java.net.Socket;

class SocketConnector extends Thread
{
	final FtpClient2 owner;
	final Socket [] socketRef;
	final String server;
	final int port;
	
	@Override
	public void run()
	{
		try
		{
			socketRef[0] = new Socket(server, port);
		}
		catch (IOException ioex)
		{
		}
	}

	/**
	 * Constructeur.
	 * 
	 * @param client : Client FTP
	 * @param sref : la socket
	 * @param host : le nom du serveur
	 * @param p : le numéro de port
	 */
	SocketConnector(FtpClient2 client, Socket [] sref, String host, int p)
	{
		this.owner	   = client;
		this.socketRef = sref;
		this.server	   = host;
		this.port	   = p;
	}
}// Fin de la classe SocketConnector
