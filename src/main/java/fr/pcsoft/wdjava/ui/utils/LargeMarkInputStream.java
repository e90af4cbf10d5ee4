/*
 * A buffered stream whose mark always keeps at least 128 KiB (131072 bytes) valid for reset,
 * whatever smaller limit the caller asks for.
 */
package fr.pcsoft.wdjava.ui.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;

final class LargeMarkInputStream extends BufferedInputStream
{

	LargeMarkInputStream(InputStream _object)
	{
		super(_object);
	}

	@Override
	public synchronized void mark(int _param)
	{
		_param = Math.max(_param, 128 * 1024);
		super.mark(_param);
	}

}
