package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.file.Descriptor;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Classe utilitaire pour faciliter le chiffrement et le déchiffrement.
 */
public class CryptoHelper
{
	/**
	 * Mode de chiffrement non sécurisé (uniquement un encodage). [CryptoHelper] 
	 */
	public static final int MODE_NONE		= 0;
	/**
	 * Mode de chiffrement sécurisé avec une clé. [CryptoHelper] 
	 */
	public static final int MODE_KEYED		= 1;
	/**
	 * Mode de chiffrement à partir d'un mot de passe. [CryptoHelper] 
	 */
	public static final int MODE_PASSWORD	= 2;
	
	/**
	 * Mot de passe par défaut pour le chiffrement avec la méthode MODE_PASSWORD
	 */
	private static final String MOT_DE_PASSE_DEFAUT = decodeString( prepareChars( "" ) );

	/**
	 * Chiffre le texte passé en paramètre avec le mot de passe donné.<br>
	 * En cas de problème, une exception est levée.<br>
	 * <br>
	 * <br>La méthode de cryptage est la même qu'avec la méthode {@link #encryptFile(String, String, String, int)}.
	 * @param bytesToEncrypt Le texte à chiffrer
	 * @param encryptionKey Le mot de passé utilisé pour le chiffrement.<br>
	 * Ce mot de passé devra être renseigné pour le déchiffrement.
	 * @param encryptionMode Le mode de chiffrement utilisé. Ce paramètre peut prendre les valeurs <i>CryptoHelper.MODE_NONE, CryptoHelper.MODE_KEYED, CryptoHelper.MODE_PASSWORD</i>. 
	 * @return Le texte chiffré.
	 * @throws CryptoException En cas de problèmes lors du chiffrement.
	 */
	public static byte[] encryptBytes( byte[] bytesToEncrypt, String encryptionKey, int encryptionMode ) throws CryptoException
	{
		validateArgs( encryptionKey, encryptionMode );
		byte[] txt = bytesToEncrypt;
		int taille = txt.length;
		if( 0 == taille )
		{
			return txt;
		}
		CipherTransform transform = createTransform(encryptionMode, encryptionKey);
		if( null == transform )
		{
			return new byte[0];
		}
		
		try
		{
			byte[] rc = transform.encryptBytes( txt );
			return rc;
		}
		catch( Exception e )
		{
			throw new CryptoException(e.getMessage());
		}
	}

	private static CipherTransform createTransform(int encryptionMode, String encryptionKey)
	{
		CipherTransform transform = null;
		switch(encryptionMode)
		{
		case MODE_NONE:
			transform = new EncodingTransform();
			break;
		case MODE_KEYED:
		default:
			if( encryptionKey.equals("") )
			{
				return null;
			}
			transform = new KeyedCipher(encryptionKey);
			break;
		case MODE_PASSWORD:
			if( encryptionKey.equals("") )
			{
				return null;
			}
			transform = new PasswordCipher(encryptionKey);
			break;
		}
		return transform;
	}

	/**
	 * Déchiffre le texte passé en paramètre avec le mot de passe donné.<br>
	 * En cas de problème, une exception est levée.<br>
	 * <br>
	 * <br>La méthode de cryptage est la même qu'avec la méthode {@link #decryptFile(String, String, String, int)}.<br>
	 * @param bytesToDecrypt Le texte à déchiffrer
	 * @param encryptionKey Le mot de passé utilisé pour le chiffrement. 
	 * Ce mot de passé devra être identique à celui donné lors du chiffrement du texte.
	 * @param encryptionMode Le mode de chiffrement utilisé. Cette valeur doit être identique à celle utilisée lors du chiffrement du fichier.
	 * Ce paramètre peut prendre les valeurs <i>CryptoHelper.MODE_NONE, CryptoHelper.MODE_KEYED, CryptoHelper.MODE_PASSWORD</i>. 
	 * @return Le texte déchiffré.
	 * @throws CryptoException En cas de problèmes lors du déchiffrement.
	 */
	public static byte[] decryptBytes( byte[] bytesToDecrypt, String encryptionKey, int encryptionMode ) throws CryptoException
	{
		validateArgs( encryptionKey, encryptionMode );
		byte[] txt = bytesToDecrypt;
		int taille = txt.length;
		if( 0 == taille )
		{
			return txt;
		}

		CipherTransform transform = createTransform(encryptionMode, encryptionKey);
		if( null == transform )
		{
			return new byte[0];
		}
		try
		{
			byte[] rc = transform.decryptBytes(txt);
			return rc;
		}
		catch( Exception e )
		{
			
			throw new CryptoException( LocalizedMessages.getMessage( STRINGS[8]));
		}
	}

	/**
	 * Chiffre le contenu du texte passé en paramètre.<br>
	 * Ce chiffrement peut être déchiffré en utilisant la méthode {@link #decryptBytes(byte[])}.
	 * @param bytesToEncrypt Le texte à chiffrer.
	 * @return Le texte chiffré. Si une erreur est rencontrée, alors un tableau vide est retourné.
	 */
	public static byte[] encryptBytes( byte[] bytesToEncrypt )
	{
		byte[] txt = bytesToEncrypt;
		int taille = txt.length;
		if( 0 == taille )
		{
			return txt;
		}
		
		PasswordCipher encryptionMethod = new PasswordCipher( MOT_DE_PASSE_DEFAUT );
		
		byte[] pwd_e = null;
		try
		{
			pwd_e = encryptionMethod.encryptBytes(txt);
		}
		catch( Exception e )
		{
			AssertChecks.logError( STRINGS[9], e);
			return new byte[0];
		}
		return pwd_e;
	}

	/**
	 * Déchiffre le contenu du texte passé en paramètre.<br>
	 * <br>Le texte doit avoir été chiffré avec la méthode {@link #encryptBytes(byte[])}.
	 * @param bytesToDecrypt Le texte à déchiffrer.
	 * @return Le texte déchiffré. Si une erreur est rencontrée, alors un tableau vide est retourné.
	 */
	public static byte[] decryptBytes( byte[] bytesToDecrypt )
	{
		byte[] txt = bytesToDecrypt;
		int taille = txt.length;
		if( 0 == taille )
		{
			return txt;
		}
		
		PasswordCipher decryptionMethod = new PasswordCipher(MOT_DE_PASSE_DEFAUT);
		
		byte[] rc = null;
		try
		{
			rc = decryptionMethod.decryptBytes(txt);
		}
		catch( Exception e )
		{
			AssertChecks.logError( STRINGS[7], e);
			return new byte[0];
		}
		return rc;
	}


	private static void validateArgs( String encryptionKey, int encryptionMode ) throws CryptoException
	{
		if( encryptionKey.equals( "" ) && (encryptionMode != MODE_NONE ))
		{
			throw new CryptoException(  LocalizedMessages.getMessage( STRINGS[1]));
		}
		if (encryptionMode < MODE_NONE || encryptionMode > MODE_PASSWORD)
		{
			throw new CryptoException( LocalizedMessages.getMessage( STRINGS[0]));
		}
	}
	
	/**
	 * Déchiffre un fichier.<br>
	 * En cas de problème, une exception est levée.<br>
	 * <br>Le fichier d'entrée doit avoir été chiffré avec la méthode {@link #encryptFile(String, String, String, int)} ayant le même mode de chiffrement et le même passord de cryptage.
	 * @param inputFileName Le chemin vers le fichier à déchiffrer.
	 * @param outputFileName Le chemin vers le fichier où doit être enregistré le contenu déchiffré.
	 * @param decryptionKey Le même mot de passé qui a été utilisé pour chiffrer le fichier.
	 * @param decryptionMode Le même mode de chiffrement qui a été utilisé pour chiffrer le fichier.
	 * 
	 * @throws CryptoException En cas de problèmes lors du déchiffrement.
	 * @throws FileError En cas de problèmes lors de la lecture ou de l'écriture du fichier.
	 */
	public static void decryptFile(	String inputFileName,
									String outputFileName, 
									String decryptionKey,
									int decryptionMode ) throws CryptoException, FileError
	{

		validateArgs( decryptionKey, decryptionMode );
		File file = FileUtils.getFile( inputFileName );
		if( !file.exists( ))
		{
			throw new FileError( LocalizedMessages.getMessage( STRINGS[5],
					inputFileName ), LocalizedMessages
					.getMessage( STRINGS[3] ));
		}
		if( decryptionMode == MODE_NONE )
		{
			Descriptor.copy( inputFileName, outputFileName, 0, true, false );
		}
		else
		{
			File outputFile = FileUtils.getFile( outputFileName );
			try
			{
				CipherTransform transform = createTransform( decryptionMode, decryptionKey);
				if(null == transform )
				{
					return;
				}
				// Decode the file
				transform.decryptFile( file, outputFile );
			}
			catch( Exception e )
			{
				String strInfo = "";
				if( e instanceof IOException )
					strInfo = LocalizedMessages.getMessage( STRINGS[2] );
				throw new CryptoException(LocalizedMessages.getMessage( STRINGS[4]),strInfo);
			}
		}
	}


	/**
	 * Chiffre un fichier.<br>
	 * Les fichiers générés peuvent être déchiffrés avec la méthode {@link #decryptFile(String, String, String, int)}.
	 * @param inputFileName Chemin vers le fichier à chiffrer.
	 * @param outputFileName Chemin vers le fichier à enregistrer. Si le fichier existe (un fichier avec ce nom existe déjà au niveau du chemin indiqué), alors ce dernier sera écrasé.
	 * @param encryptionKey Le mot de passé utilisé pour le chiffrement.
	 * Ce mot de passé devra être renseigné pour le déchiffrement du fichier.
	 * @param encryptionMode Le mode de chiffrement utilisé. Ce paramètre peut prendre les valeurs <i>CryptoHelper.MODE_NONE, CryptoHelper.MODE_KEYED, CryptoHelper.MODE_PASSWORD</i>. 
	 * @throws CryptoException En cas de problèmes lors du cryptage.
	 * @throws FileError En cas de problèmes lors de la lecture ou de l'écriture du fichier.
	 */
	public static void encryptFile(	String inputFileName, 
									String outputFileName, 
									String encryptionKey,
									int encryptionMode ) throws CryptoException, FileError
	{

		validateArgs( encryptionKey, encryptionMode );
		File file = FileUtils.getFile( inputFileName );
		if( !file.exists( ))
		{
			throw new FileError( LocalizedMessages.getMessage( STRINGS[5],
					inputFileName ), LocalizedMessages
					.getMessage( STRINGS[3] ));
		}
		if( encryptionMode == MODE_NONE )
		{
			Descriptor.copy( inputFileName, outputFileName, 0, true, false );
		}
		else
		{
			File outputFile = FileUtils.getFile( outputFileName );
			try
			{
				CipherTransform transform = createTransform(encryptionMode, encryptionKey);
				if( null == transform )
				{
					return;
				}
				// Encode the file
				transform.encryptFile( file, outputFile );
			}
			catch( Exception e )
			{
				String strInfo = "";
				if( e instanceof IOException )
					strInfo = LocalizedMessages.getMessage( STRINGS[2] );
				throw new CryptoException(LocalizedMessages.getMessage( STRINGS[6]),strInfo);
			}
		}
	}

	private static final String[] STRINGS ;
	static
	{
		String[] message = new String[10];
		
		int i = 0;
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		message[i++] = decodeString( prepareChars( "" ));
		
		STRINGS = message;
	}

	private static char[] prepareChars( String strChaine )
	{
		char[] strChainr = strChaine.toCharArray();
		if( strChainr.length == 1 )strChainr[0] = (char) (strChainr[0] ^ 26);
		  
		return strChainr;
	}

	private static String decodeString( char[] strChainr )
	{
		  int len = strChainr.length;
		  for(int i=0; len > i; i++)
		  {
			  strChainr[i] =  (char) (strChainr[i] ^ (i%5 == 0 ? 125 : i%5 == 1 ? 68: i%5 == 2 ? 41 : i%5 == 3 ? 31 :26));
		  }
		  return new String(strChainr).intern();
	}
	

}
