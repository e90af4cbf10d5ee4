/*
 * STAND-IN for org.apache.http.util.ByteArrayBuffer (Apache HttpCore, not in the Android class path):
 * only the members the project calls.
 */
package org.apache.http.util;

/**
 * Growable array of bytes.
 */
public final class ByteArrayBuffer
{
	private byte[] buffer;
	private int len;

	public ByteArrayBuffer(int capacity)
	{
		buffer = new byte[Math.max(0, capacity)];
	}

	public void append(byte[] b, int off, int length)
	{
		if (b == null || length <= 0)
		{
			return;
		}
		if (len + length > buffer.length)
		{
			byte[] plus = new byte[Math.max(buffer.length << 1, len + length)];
			System.arraycopy(buffer, 0, plus, 0, len);
			buffer = plus;
		}
		System.arraycopy(b, off, buffer, len, length);
		len += length;
	}

	public byte[] buffer()
	{
		return buffer;
	}

	public int length()
	{
		return len;
	}
}
