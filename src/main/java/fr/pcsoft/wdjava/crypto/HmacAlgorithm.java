package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Internal HMAC implementation.
 */
class HmacAlgorithm extends HashAlgorithm
{
	/**
	 * The mac generator.
	 */
	private Mac mac = null;
	/**
	 * The key.
	 */
	private byte[] key = null;
	
	/**
	 * Constructor provided for HMAC.
	 * @param algorithm the algorithm type
	 * @throws NoSuchAlgorithmException if the identifer is not valid
	 */
	private HmacAlgorithm(String algorithm) throws NoSuchAlgorithmException
	{
			super(algorithm);
			mac = Mac.getInstance( algorithm );
	}

	/**
	 * Constructor provided for HMAC with a key.
	 * @param name the algorithm name
	 * @param key the key
	 * @throws NoSuchAlgorithmException if the identifer is not valid
	 * @throws InvalidKeyException if the key is not valid
	 */
	public HmacAlgorithm(String name,byte[] key) throws NoSuchAlgorithmException, InvalidKeyException
	{
		this(name);
		setKey(key);
	}
	
	/**
	 * Define the key (mandatoy for HMAC).
	 * @param key the key
	 * @throws InvalidKeyException if the key is not valid
	 */
	public void setKey(byte[] key) throws InvalidKeyException
	{
		// Same key as the current one: nothing to do
		if(key != null && this.key != null && Arrays.equals(key, this.key))
		{
			return;
		}
		if(key == null || key.length == 0)
		{
			WDErreurManager.raiseError( LocalizedMessages
					.getMessage(EMPTY_KEY_MESSAGE));
		}
		this.key = key;
		mac.init( new SecretKeySpec( key, getName() ));
	}
		
	@Override
	public byte[] process(byte[] data)
	{
		mac.reset();
		return mac.doFinal(data);
	}
	private static final String EMPTY_KEY_MESSAGE = decodeString( prepareChars( "" ) );
	private static String decodeString( char[] strChainr )
	{
		int len = strChainr.length;
		for( int i = 0; len > i; i++)
		{
			strChainr[i] =  (char) (strChainr[i] ^ (i % 5 == 0 ? 105 : i % 5 == 1 ? 36 : i%5 == 2 ? 60 : i%5 == 3 ? 127 :38));
		}
		return new String(strChainr).intern();
	}
	
	private static char[] prepareChars( String strChaine )
	{
		char[] strChainr = strChaine.toCharArray();
		if( strChainr.length == 1 )strChainr[0] = (char) (strChainr[0] ^ 38);
		return strChainr;
	}

}
