package fr.pcsoft.wdjava.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import fr.pcsoft.wdjava.api.WDAPIFtp;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ftpXXX functions on a connection handle that does not exist, then the rules of the FTP client they rest on:
 * reading the UNIX listings of the servers and the dates and attributes of the entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FtpListingTest
{
	@Before
	public void runtime() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void handleInconnu() throws Exception
	{
		assertFalse(WDAPIFtp.ftpDeconnecte(4242).getBoolean());
		// a size that cannot be read is -1, not a size a file could have
		assertEquals(-1L, WDAPIFtp.ftpTaille(4242, "tarifs.csv").getLong());
		assertEquals(-1L, WDAPIFtp.ftpTaille().getLong());
		try
		{
			FtpManager.getRepEnCours(4242);
			fail();
		}
		catch (WDBaseException e)
		{
			// no connection of this handle
		}
	}

	@Test
	public void clientNatifNonConnecte()
	{
		assertFalse(new NativeFtpClient().isConnected());
	}

	@Test
	public void listingUnix()
	{
		FtpUnixListParser parser = new FtpUnixListParser();
		assertTrue(parser.isDefinitive());

		assertTrue(FtpUnixListParser.accepts("-rw-r--r--   1 ftp  ftp   1234 Jan  5  2021 rapport annuel.pdf"));
		FtpEntry f = parser.parseEntry(null, "-r--r--r--   1 jean  users   1234567 Jan  5  2021 rapport annuel.pdf");
		assertEquals("rapport annuel.pdf", f.getName());
		assertEquals(1234567L, f.getSize());
		assertFalse(f.isDirectory());
		assertTrue(f.isReadOnly());
		assertEquals("R", f.getAttributes());
		assertEquals("20210105", f.getDate());
		assertEquals("000000", f.getTime());

		FtpEntry d = parser.parseEntry("/pub", "drwxr-xr-x 2 root root 4096 Mar 14 2019 images");
		assertTrue(d.isDirectory());
		assertFalse(d.isReadOnly());
		assertEquals("D", d.getAttributes());
		assertEquals("/pub/images", d.getPath());
		assertEquals("20190314000000", d.getDateTime());

		// a symbolic link keeps its own name
		FtpEntry l = parser.parseEntry(null, "lrwxrwxrwx 1 root root 11 Feb  1 2020 courant -> version-2.1");
		assertEquals("courant", l.getName());

		// the hour replaces the year for the recent files: the time is read
		FtpEntry r = parser.parseEntry(null, "-rw-r--r-- 1 a b 10 Jan  1 08:15 recent.txt");
		assertEquals("081500", r.getTime());

		// lines that are not entries
		assertFalse(FtpUnixListParser.accepts("total 48"));
		assertNull(parser.parseEntry(null, "total 48"));
		assertFalse(FtpUnixListParser.accepts("01-05-21  10:30AM       <DIR>          images"));
	}
}
