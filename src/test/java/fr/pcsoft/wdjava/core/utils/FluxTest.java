package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Streams and writers: a byte block reads back after its length, a pattern is found past an offset however the stream
 * skips, a long line is cut at its blanks.
 */
public class FluxTest
{
	@Test
	public void blocDOctetsReluApresSaLongueur() throws Exception
	{
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final LittleEndianOutputStream os = new LittleEndianOutputStream(bos, 0, 1);
		os.writeBytes(new byte[] { 5, 6, 7 }, 0);
		os.writeInt(42);
		final LittleEndianInputStream is = new LittleEndianInputStream(bos.toByteArray());
		final byte[] bloc = new byte[is.readInt()];
		is.readFully(bloc, 0, bloc.length);
		assertArrayEquals(new byte[] { 5, 6, 7 }, bloc);
		assertEquals(42, is.readInt());
	}

	@Test
	public void motifTrouveApresUnSautPartiel() throws Exception
	{
		final BufferedInputStream flux = new BufferedInputStream(new ByteArrayInputStream("abcdefghijklmXY".getBytes(StandardCharsets.US_ASCII)), 8);
		flux.read();
		// the buffer holds 7 more bytes: skip(10) stops there
		assertEquals(12, StreamUtils.seekPattern(flux, new byte[] { 'X', 'Y' }, 10));
	}

	@Test
	public void blancsSupprimesAuPointDeCoupure() throws Exception
	{
		final StringWriter saut = new StringWriter();
		new WordWrapWriter(saut, 10).writeLine("");
		final StringWriter sortie = new StringWriter();
		new WordWrapWriter(sortie, 10).write("aaaaaaaaaa  \nbbb");
		assertEquals("aaaaaaaaaa" + saut + " bbb", sortie.toString());
		final StringWriter fin = new StringWriter();
		new WordWrapWriter(fin, 10).write("aaaaaaaaaa  b");
		assertEquals("aaaaaaaaaa" + saut + " b", fin.toString());
	}
}
