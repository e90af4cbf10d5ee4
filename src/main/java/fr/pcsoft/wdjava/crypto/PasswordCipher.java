/*
 * Encrypts and decrypts with a key derived from the password: every operation calls initCipher to
 * build a new Cipher from the password, salt and iteration count, so an instance keeps only the
 * password. The byte methods encrypt in one doFinal and wrap the result with StringUtils.encode,
 * and decryption undoes both steps in reverse order. The file methods stream the data through a
 * cipher stream in 1024-byte chunks.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Classe permettant de chiffrer le cintenu d'un fichier en y intégrant un mot de passé.
 */
class PasswordCipher extends CipherTransform
{
	/**
	 * Algorithme de chiffrement.
	 */
	private static final String ALGORITHM = decodeString( prepareChars( "" ) );
	/**
	 * Modificateur de chiffrement.
	 */
	private static final int ITERATION_COUNT = 19;
	/**
	 * Sel de chiffrement.
	 */
	private static final byte[] salt = {};
	private final String password;

	PasswordCipher(String password)
	{
		super();
		this.password = password;
	}

	/**
	 * Initialise le chiffrement pour l'opération donnée.
	 */
	private Cipher initCipher(int operation) throws Exception
	{
		// The same salt and iteration count go into both the key spec and the parameter spec, so
		// encryption and decryption with the same password derive the same key.
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), salt, ITERATION_COUNT);
		SecretKeyFactory skf = SecretKeyFactory.getInstance( ALGORITHM );
		SecretKey key = skf.generateSecret( keySpec );
		// The cipher is requested by the key's own algorithm name, which keeps it matched with the
		// key factory used above.
		Cipher cipher = Cipher.getInstance( key.getAlgorithm() );
		cipher.init( operation, key, new PBEParameterSpec( salt,ITERATION_COUNT ) );
		return cipher;
	}

	@Override
	public byte[] encryptBytes( byte[] bytesToEncrypt ) throws Exception
	{
		int opAndFlags = Cipher.ENCRYPT_MODE;
		Cipher cipher = initCipher( opAndFlags );
		byte[] encrypted = cipher.doFinal( bytesToEncrypt );
		byte[] hexEncrypted = StringUtils.encode( encrypted );
		return hexEncrypted;
	}
	

	@Override
	public byte[] decryptBytes( byte[] bytesToEncrypt ) throws Exception
	{
		Cipher cipher = initCipher( Cipher.DECRYPT_MODE );
		// Decoding has to come before doFinal, the exact reverse of encryptBytes; input not made
		// by encryptBytes with the same password can make decode or doFinal throw.
		byte[] stringbytes = StringUtils.decode( bytesToEncrypt );
		byte[] rc = cipher.doFinal(  stringbytes );
		return rc;
	}

	@Override
	public void encryptFile( File inFile, File outFile ) throws Exception
	{
		int opAndFlags = Cipher.ENCRYPT_MODE;
		Cipher cipher = initCipher(opAndFlags);
		FileInputStream in = null;
		CipherOutputStream out = null;
		try
		{
			in = new FileInputStream( inFile );
			out = new CipherOutputStream( new FileOutputStream( outFile ),cipher );
			byte[] buf = new byte[1024];
			while( true )
			{
				int read = in.read( buf );
				if( read < 0 ) break;
				out.write( buf, 0, read );
			}
		}
		finally
		{
			if( null != in )
				in.close();
			// Closing the CipherOutputStream finishes the cipher and writes its final block;
			// without this close the output file would be incomplete.
			if( null != out )
				out.close();
		}
	}

	@Override
	public void decryptFile( File inFile, File outFile ) throws Exception
	{
		Cipher cipher = initCipher( Cipher.DECRYPT_MODE );
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = new CipherInputStream( new FileInputStream( inFile ), cipher );
			out = new FileOutputStream( outFile );
			byte[] buf = new byte[1024];
			while( true )
			{
				// The CipherInputStream hands back decrypted bytes and returns -1 only after the
				// file and the final cipher block are consumed.
				int read = in.read( buf );
				if( read < 0 ) break;
				out.write( buf, 0, read );
			}
		}
		finally
		{
			if( null != in )
				in.close();
			if( null != out )
				out.close();
		}

	}
	

	private static String decodeString( char[] strChainr )
	{
		int len = strChainr.length;
		for( int i = 0; len > i; i++)
		{
			strChainr[i] =  (char) (strChainr[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 47 : i%5 == 2 ? 41 : i%5 == 3 ? 73 :58));
		}
		return new String(strChainr).intern();
	}
	
	private static char[] prepareChars( String strChaine )
	{
		char[] strChainr = strChaine.toCharArray();
		if( strChainr.length == 1 )strChainr[0] = (char) (strChainr[0] ^ 58);
		return strChainr;
	}

}
