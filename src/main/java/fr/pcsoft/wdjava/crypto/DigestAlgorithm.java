/*
 * Wraps one hash algorithm behind HashAlgorithm: the constructor picks the implementation once
 * from the algorithm name, and process hashes a whole byte array per call, reusing that single
 * digest object.
 */
package fr.pcsoft.wdjava.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest implementation.
 */
class DigestAlgorithm extends HashAlgorithm
{
	private static final String ALGORITHM = decodeString( prepareChars( "" ) );
	private MessageDigest digest = null;

	public DigestAlgorithm(String algorithm) throws NoSuchAlgorithmException
	{
		super(algorithm);
		// A name equal to ALGORITHM gets a Sha1Digest instance; any other name goes to
		// MessageDigest.getInstance, which throws NoSuchAlgorithmException when the name is not
		// supported.
		if( algorithm.equals( ALGORITHM ) )
			digest = new Sha1Digest();
		else
			digest = MessageDigest.getInstance( algorithm );
	}

	@Override
	public byte[] process(byte[] data)
	{
		digest.reset();
		return digest.digest(data);
	}
	private static String decodeString( char[] strChainr )
	{
		int len = strChainr.length;
		for( int i = 0; len > i; i++)
		{
			strChainr[i] =  (char) (strChainr[i] ^ (i % 5 == 0 ? 83 : i % 5 == 1 ? 87 : i%5 == 2 ? 72 : i%5 == 3 ? 15 :55));
		}
		return new String(strChainr).intern();
	}
	
	private static char[] prepareChars( String strChaine )
	{
		char[] strChainr = strChaine.toCharArray();
		if( strChainr.length == 1 )strChainr[0] = (char) (strChainr[0] ^ 55);
		return strChainr;
	}

}
