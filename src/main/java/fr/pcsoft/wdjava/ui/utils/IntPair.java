/*
 * Holds two public ints, set directly, through set, or read in order from a byte buffer by
 * LittleEndianInputStream; toString joins them with a separator taken from STRINGS.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.IOException;

public class IntPair 
{
	private final static String[] STRINGS = new String[] { 
		decode(prepare("")), 
		decode(prepare("")), 
	} ;

	public int first = 0 ;
	public int second	= 0 ;
	
	public IntPair()
	{
		
	}
	
	public IntPair(int first, int second)
	{
		this.first	= first ;
		this.second	= second ;
	}
	
	public IntPair(byte[] buffer)
	{
		LittleEndianInputStream ledis	= null ;
		try
		{
			// Both ints are read before set runs, so a failure on either read leaves both fields
			// at 0. The error is logged, not thrown.
			ledis	= new LittleEndianInputStream(buffer);
			set(ledis.readInt(), ledis.readInt());
		}
		catch (IOException e)
		{
			AssertChecks.logError(STRINGS[0], e);
		}
		finally
		{
			// Runs whether reading succeeded or failed, so the stream is closed on both paths.
			StreamUtils.closeQuietly(ledis);
		}
	}
	
	public final void set(int first, int second )
	{
		this.first	= first ;
		this.second = second ;
	}

	public int getFirst()
	{
		return first;
	}

	public int getSecond()
	{
		return second;
	}
	
	@Override
	public String toString()
	{
		return first + STRINGS[1] + second ; 
	}

	// Déchiffre une chaîne obfusquée (clé tournante sur 5 caractères)
	private static String decode(char[] cipher)
	{
		final int length = cipher.length;

		for(int i = 0; length > i; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0: key = 25; break;
				case 1: key = 124; break;
				case 2: key = 31; break;
				case 3: key = 97; break;
				default: key = 36; break;
			}
			cipher[i] ^= key;
		}

		return new String(cipher).intern();
	}

	private static char[] prepare(String plain)
	{
		final char[] ret = plain.toCharArray();

		// Only a one-character input gets this extra XOR before decode.
		if(ret.length == 1)
		{
			ret[0] ^= 0x24;
		}

		return ret;
	}
}
