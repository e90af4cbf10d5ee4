package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.file.BomInputStream;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TextEncoding;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamUtils
{
	private static final String[] errorMessages = new String[] { decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")) };

	public static final void copyToFile(InputStream source, File destination) throws IOException
	{
		BufferedOutputStream os = null;
		try
		{
			os = new BufferedOutputStream(new FileOutputStream(destination));
			final byte[] buf = new byte[4096 - 4];
			int len;
			while ((len = source.read(buf)) >= 0)
			{
				os.write(buf, 0, len);
			}
			os.flush();
		}
		finally
		{
			closeQuietly(source);
			closeQuietly(os);
		}
	}

	/**
	 * Closes the given closeable and ignores {@code null}. A failure is logged instead of thrown.
	 * 
	 * @param p_stream
	 *            the stream to close
	 */
	public static final void closeQuietly(Closeable p_stream)
	{
		if (p_stream != null)
		{
			try
			{
				p_stream.close();
			}
			catch (IOException e)
			{
				AssertChecks.logError(errorMessages[0] , e);
			}
		}
	}

	/**
	 * Reads all bytes from the given input stream and closes the stream afterwards.
	 * 
	 * @param source
	 *            th source input stream
	 * @return all bytes
	 * @throws IOException
	 *             in case of an error
	 */
	public static byte[] readBytes(InputStream source) throws IOException
	{
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream(source.available());
			final byte[] buf = new byte[4096 - 4];
			int len;
			while ((len = source.read(buf)) >= 0)
			{
				os.write(buf, 0, len);
			}
			return os.toByteArray();
		}
		finally
		{
			closeQuietly(source);
		}
	}

	/**
	 * Reads all characters from the given input stream with the given charset and closes the stream
	 * afterwards.
	 * 
	 * @param source
	 *            the source input stream
	 * @param charset
	 *            the charset to use
	 * @return all lines as a single string
	 * @throws IOException
	 *             in case of an error
	 */
	public static String readText(InputStream source, Charset charset) throws IOException
	{
		return readLinesJoined(source, null, charset);
	}

	/**
	 * Reads all lines from the given input stream with the given charset and joins them with the
	 * given separator, then closes the stream afterwards.
	 * 
	 * @param source
	 *            the source input stream
	 * @param p_lineEnding
	 *            the line separator to use
	 * @param charset
	 *            the charset to use
	 * @return all lines as a single string
	 * @throws IOException
	 *             in case of an error
	 */
	public static String readLinesJoined(InputStream source, String p_lineEnding, Charset charset) throws IOException
	{
		StringBuilder text = new StringBuilder();
		if (source != null)
		{
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(charset != null ? new InputStreamReader(source, charset) : new InputStreamReader(source));
				String row;
				int rowNumber = 0;
				while ((row = reader.readLine()) != null)
				{
					if (rowNumber > 0 && p_lineEnding != null)
					{
						text.append(p_lineEnding);
					}
					text.append(row);
					rowNumber++;
				}
			}
			finally
			{
				closeQuietly(reader);
			}
		}
		return text.toString();
	}

	/**
	 * Writes all bytes from the given source to the given output stream until the source is entirely
	 * read and afterwards closes the source.
	 * 
	 * @param source
	 *            the bytes as data source
	 * @param p_output
	 *            the target
	 * @throws IOException
	 *             in case of an error
	 */
	public static void writeBytes(byte[] source, OutputStream p_output) throws IOException
	{
		InputStream in = new ByteArrayInputStream(source);
		try
		{
			final byte[] buf = new byte[4096 - 4];
			int len;
			while ((len = in.read(buf)) >= 0)
			{
				p_output.write(buf, 0, len);
			}
			p_output.flush();
		}
		finally
		{
			closeQuietly(in);
		}
	}

	/**
	 * Reads all characters from the given input stream with the given charset (the default one when
	 * null) and closes the stream afterwards; a null stream gives an empty string.
	 */
	public static String readString(InputStream source, Charset charset) throws IOException
	{
		if (source == null)
		{
			return "";
		}
		final byte[] bytes = readBytes(source);
		return charset != null ? new String(bytes, charset) : new String(bytes);
	}

	/**
	 * @see #readBytes(InputStream)
	 */
	public static byte[] readAll(InputStream source) throws IOException
	{
		return readBytes(source);
	}

	/**
	 * Reads the whole text of a file (or raw resource), decoded according to its BOM (the default
	 * charset when it has none).
	 * 
	 * @param p_source
	 *            the file, or the path of the file
	 * @param p_textEncoding
	 *            receives the encoding found (may be null)
	 * @return the text of the file
	 * @throws FileError
	 *             when the file can not be read
	 */
	public static String lireFichier(Object p_source, ValueBox<TextEncoding> p_textEncoding) throws FileError
	{
		final ValueBox<TextEncoding> encoding = p_textEncoding != null ? p_textEncoding : new ValueBox<TextEncoding>();
		final InputStream is = openStream(p_source, encoding);
		try
		{
			final TextEncoding bom = encoding.getValue();
			Charset charset = null;
			if (bom == TextEncoding.UTF8)
			{
				charset = java.nio.charset.StandardCharsets.UTF_8;
			}
			else if (bom == TextEncoding.UTF16LE)
			{
				charset = java.nio.charset.StandardCharsets.UTF_16LE;
			}
			else if (bom == TextEncoding.UTF16BE)
			{
				charset = java.nio.charset.StandardCharsets.UTF_16BE;
			}
			else if (bom == TextEncoding.UTF32)
			{
				charset = Charset.forName("UTF-32");
			}
			return readString(is, charset);
		}
		catch (IOException e)
		{
			throw new FileError(LocalizedMessages.getMessage(errorMessages[3], p_source.toString()), e.getMessage());
		}
	}

	public static InputStream openStream(Object p_source, ValueBox<TextEncoding> p_textEncoding) throws FileError
	{
		File file = null;
		String filePath = null;
		try
		{
			InputStream is = null;
			if (p_source instanceof File)
			{
				file = (File) p_source;
				filePath = file.getPath();
			}
			else
			{
				filePath = p_source.toString();
				is = ResourceLoader.openRawStream(filePath);
				if (is == null)
				{
					file = FileUtils.getFile(filePath);
				}
			}

			if (file != null)
			{
				if (!file.exists())
				{
					throw new FileError(LocalizedMessages.getMessage(errorMessages[2] , file.toString())
							, LocalizedMessages.getMessage(errorMessages[1]));
				}
				long fileLength = file.length();
				if (fileLength > Integer.MAX_VALUE)
				{
					throw new FileError(errorMessages[4]);
				}
				if (fileLength <= 0)
				{
					fileLength = 1;
				}
				is = new BufferedInputStream(new FileInputStream(file), fileLength > 8192 ? 8192 : (int) fileLength);
			}

			if (p_textEncoding != null)
			{
				is = new BomInputStream(is);

				((BomInputStream) is).skipBom();
				p_textEncoding.setValue(((BomInputStream) is).getBom());
			}
			return is;
		}
		catch (IOException e)
		{
			throw new FileError(LocalizedMessages.getMessage(errorMessages[3] , filePath) , e.getMessage());
		}
	}

	/**
	 * Searches the stream for the given byte pattern after skipping the given offset.
	 * 
	 * @param p_stream
	 *            the stream to search
	 * @param p_pattern
	 *            the bytes to find
	 * @param p_offset
	 *            the number of bytes to skip first
	 * @return the position of the match, or -1 when the end of the stream is reached first
	 * @throws IOException
	 *             in case of an error
	 */
	public static final long seekPattern(InputStream p_stream, byte[] p_pattern, long p_offset) throws IOException
	{
		if (p_offset > 0)
		{
			long n = 0, step;
			try
			{
				while (n < p_offset && (step = p_stream.skip(p_offset - n)) > 0)
				{
					n += step;
				}
			}
			catch (IOException e)
			{
				throw e;
			}
			if (n < p_offset)
			{
				// Skipped beyond eof...
				return -1;
			}
		}

		// Knuth-Morris-Pratt search algorithm
		// find longest prefix and suffix lengths
		// (proper prefixes and suffixes, length > 0)
		// k(i) = length of longest prefix and suffix
		int[] k = new int[p_pattern.length + 1];
		k[0] = -1;

		int i = 0;
		int j = -1;
		try
		{
			while (i < p_pattern.length)
			{
				while ((j >= 0) && (p_pattern[i] != p_pattern[j]))
				{
					j = k[j];
				}
				j++;
				i++;
				k[i] = j;
			}

			// read until the whole pattern has been matched
			i = 0;
			int b = 0;
			do
			{
				b = p_stream.read();
				if (b == -1)
				{
					return -1; // eof
				}
				p_offset++;

				while ((i >= 0) && (p_pattern[i] != (byte) b))
				{
					i = k[i];
				}

				i++;
			}
			while (i != p_pattern.length);
		}
		catch (IOException ioex)
		{
			throw ioex;
		}

		// Return position of match in stream
		return p_offset - p_pattern.length;
	}

	private static String decodeString(char[] chars)
	{
		int charsLength = chars.length;
		for (int i = 0; i < charsLength; i++)
		{
			char value = chars[i];
			int rem = i % 5;
			switch (rem)
			{
			case 0:
				value ^= 127;
				break;
			case 1:
				value ^= 60;
				break;
			case 2:
				value ^= 10;
				break;
			case 3:
				value ^= 88;
				break;
			default:
				value ^= 47;
				break;
			}
			chars[i] = value;
		}

		return new String(chars).intern();
	}

	private static char[] toKeyChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '/';

		return chars;
	}
}
