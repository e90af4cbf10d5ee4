/*
 * Checks reading up to a delimiter on a socket connection, against a local server. The test opens
 * a server socket on a free loopback port and connects a named endpoint to it. The server then
 * accepts the peer socket and sets the delimiter on the connection. The peer writes two delimited
 * records, and each readData call must return one record without its delimiter. The connection is
 * closed in a finally block, before try-with-resources closes the peer and the server.
 */
package fr.pcsoft.wdjava.connection;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reading to a delimiter on a socket connection (ConnectionManager), against a server on the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractConnectionTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void readsToTheDelimiter() throws Exception
	{
		// Port 0 lets the system pick a free port. The backlog of 1 holds the client's connection
		// until accept.
		try (ServerSocket serveur = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			ConnectionManager.openEndpoint("client", serveur.getLocalPort(), "127.0.0.1", 2000);
			try (Socket pair = serveur.accept())
			{
				ConnectionManager.configureConnection("client", 2, "\r\n");
				// a lone "\r" just before the delimiter is data
				final OutputStream out = pair.getOutputStream();
				// Bytes: a \r \r \n b \r \n. The first "\r\n" is the second \r with the \n, so the
				// first read gives "a\r" and the second gives "b".
				out.write("a\r\r\nb\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				assertEquals("a\r", new String(ConnectionManager.readData("client", true, 0, 0), StandardCharsets.US_ASCII));
				assertEquals("b", new String(ConnectionManager.readData("client", true, 0, 0), StandardCharsets.US_ASCII));
			}
			finally
			{
				// Runs even when an assertion fails, so the named connection does not outlive the
				// test.
				ConnectionManager.closeConnection("client");
			}
		}
	}
}
