package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper2
{
	
  private static final String[] ENCODED_STRINGS ={
      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars("")),

      decodeChars(encodeChars(""))};


  public static final int  PADDING_2          = 2;

  public static final int  KEY_SIZE_CODE_4    = 4;

  public static final int  PADDING_1          = 1;

  public static final int  KEY_SIZE_CODE_1    = 1;

  public static final int  MODE_2             = 2;

  public static final int  MODE_TYPE_2        = 2;

  public static final int  KEY_SIZE_CODE_3    = 3;

  public static final int  MODE_1             = 1;

  /**
   * Chiffre les données avec la clef fournie en utilisant l'algorithme spécifié
   * 
   * @param data
   *          données à chiffrer
   * @param key
   *          clef
   * @param algo
   *          algo
   * @param mode
   *          mode de chiffrement
   * @param padding
   *          type de remplissage à utiliser
   * @return le tableau de donnée
   * @throws CryptoException
   */
  public static final byte[] encrypt(byte[] data, byte[] key, int algo, int mode, int padding)
      throws CryptoException
  {
    Cipher cipher = createCipher(algo, mode, padding);
    try
    {
      cipher.init(Cipher.ENCRYPT_MODE, buildSecretKey(key, algo));
      // Complète les données avec des zéros jusqu'à un multiple de la taille d'un bloc
      if(padding == PADDING_2)
      {
        int blockSize = cipher.getBlockSize();
        int dataLength = data.length;
        if(dataLength % blockSize != 0)
        {
          int bufferSize = blockSize * ((int) Math.ceil((double) dataLength / blockSize));
          byte[] paddedData = new byte[bufferSize];
          System.arraycopy(data, 0, paddedData, 0, dataLength);
          data = paddedData;
        }
      }

      byte[] encrypted = cipher.doFinal(data);
      // Si le mode utilise un initiateur, il est placé devant les données chiffrées
      byte[] ivParameters = cipher.getIV();
      if(ivParameters != null
          && mode != MODE_1)
      {
        byte[] transmitData = new byte[encrypted.length + ivParameters.length];
        System.arraycopy(ivParameters, 0, transmitData, 0, ivParameters.length);
        System.arraycopy(encrypted, 0, transmitData, ivParameters.length, encrypted.length);
        encrypted = transmitData;
      }
      return encrypted;
    }
    catch(InvalidKeyException e)
    {
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[10], new String[0]), e.getMessage());
    }
    catch(Exception e)
    {
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[12], new String[0]), e.getMessage());
    }
  }

  public static byte[] getRandomBytes(int iLen) throws WDJNIException
  {
    return WDJNIHelper.callBinary(10, 457, iLen);
  }

  public static boolean isAvailable() throws WDJNIException
  {
    return WDJNIHelper.callBoolean(10, 465);
  }

  /**
   * Déchiffre les données avec la clef fournie en utilisant l'algorithme spécifié
   * 
   * @param data
   *          données à déchiffrer
   * @param key
   *          clef
   * @param algo
   *          algo
   * @param mode
   *          mode de chiffrement
   * @param padding
   *          type de remplissage
   * @return le tableau de donnée
   * @throws CryptoException
   */
  public static final byte[] decrypt(byte[] data, byte[] key, int algo, int mode, int padding)
      throws CryptoException
  {
    Cipher cipher = createCipher(algo, mode, padding);
    try
    {
      if(mode != MODE_1)
      {
        int blockSize = cipher.getBlockSize();
        if(blockSize >= data.length)
        {
          throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[11], new String[0]));
        }

        byte[] iv = new byte[blockSize];
        byte[] withoutInitiateur = new byte[data.length - blockSize];

        System.arraycopy(data, 0, iv, 0, blockSize);
        System.arraycopy(data, blockSize, withoutInitiateur, 0, withoutInitiateur.length);

        data = withoutInitiateur;
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(key, algo), ivSpec);
      }
      else
      {
        cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(key, algo));
      }

      return cipher.doFinal(data);
    }
    catch(InvalidKeyException e)
    {
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[10], new String[0]), e.getMessage());
    }
    catch(Exception e)
    {
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[9], new String[0]), e.getMessage());
    }
  }

  private static final Cipher createCipher(int algo, int mode, int padding)
      throws CryptoException
  {

    try
    {
      StringBuilder cipherTransformation = new StringBuilder();
      /**
       * Spécification de l'algorithme
       */
      cipherTransformation.append(getAlgorithmName(algo)).append("/");

      /**
       * Spécification du mode de fonctionnement
       */
      if(mode == MODE_1)
      {
        cipherTransformation.append(ENCODED_STRINGS[3]);
      }
      else if(mode == MODE_2)
      {
        cipherTransformation.append(ENCODED_STRINGS[2]);
      }
      else
      {
        throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[5], new String[0]));
      }

      /**
       * Spécification du type de padding
       */
      cipherTransformation.append("/");
      if(padding == PADDING_1)
      {
        cipherTransformation.append(ENCODED_STRINGS[1]);
      }
      else if(padding == PADDING_2)
      {
        cipherTransformation.append(ENCODED_STRINGS[6]);
      }
      else
      {
        throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[4], new String[0]));
      }

      return Cipher.getInstance(cipherTransformation.toString());

    }
    catch(NoSuchAlgorithmException e)
    {
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[0], new String[0]), e.getMessage());
    }
    catch(NoSuchPaddingException e)
    {
      // Erreur lors du remplissage
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[4], new String[0]), e.getMessage());
    }
  }

  /**
   * retourne la clef pour le cryptage. La clef donnée ne doit pas forcèment avoir une taille correspondante exactement à la
   * taille voulue par l'algorithme. Si la taille est inférieure, une copie est faite dans une clef de la bonne taille et le reste
   * est laissé à 0. Si la taille est supérieure, on tronque.
   * 
   * @param data
   *          données brutes (clef)
   * @param algorithm
   *          algorithme utilisé pour le cryptage
   * @return la clef du cryptage en fonction de l'algorithme
   * @throws CryptoException 
   */
	private static final SecretKey buildSecretKey(byte[] data, int algorithm)
			throws CryptoException {
		byte[] keyBytes = data;
		int neededKeyLength = getKeySize(algorithm);
		int dataKeyLength = data.length;

		if (dataKeyLength != neededKeyLength) {
			byte[] normalizedData = new byte[neededKeyLength];
			System.arraycopy(data, 0, normalizedData, 0,
					Math.min(neededKeyLength, dataKeyLength));
			keyBytes = normalizedData;
		}

		return new SecretKeySpec(keyBytes, getAlgorithmName(algorithm));
	}

  public static byte[] encryptObject(WDObjet data, String key, String iv, int mode, boolean integrity)
      throws WDJNIException
  {
    if(integrity)
    {
      return WDJNIHelper.callWithArgs(10, 462, data.getDonneeBinaire(), key, iv);
    }
    return WDJNIHelper.callWithArgs(10, 459, data.getDonneeBinaire(), key, iv, mode);
  }

  public static byte[] decryptObject(WDObjet data, String key, String iv, int mode, boolean integrity)
      throws WDJNIException
  {
    if(integrity)
    {
      return WDJNIHelper.callWithArgs(10, 463, data.getDonneeBinaire(), key, iv);
    }
    return WDJNIHelper.callWithArgs(10, 460, data.getDonneeBinaire(), key, iv, mode);
  }

  public static int queryCryptoValue(int value, int option) throws WDJNIException
  {
    return WDJNIHelper.callInt(10, 458, value, option);
  }

  public static boolean addTrustedCertificate(String name) throws WDJNIException
  {
    try
    {
      byte[] buffer = null;
      InputStream inputStream = ResourceLoader.openRawStream(name);
      if(inputStream != null)
      {
        try
        {
          buffer = StreamUtils.readBytes(inputStream);
        }
        catch(IOException e)
        {
          AssertChecks.logError(ENCODED_STRINGS[8], e);
        }
      }

      return WDCryptoJNI.jniCertificatDeConfianceAjouteBuffer(name, buffer);
    }
    catch(UnsatisfiedLinkError e)
    {
      throw new WDJNIException(ENCODED_STRINGS[7], e);
    }
  }

  public static final byte[] signCertificate(byte[] data, String libelleCertificat, String password, int flag) throws WDJNIException, FileError
  {
    try
    {
      byte[] buffer = FileUtils.readFile(libelleCertificat, (ValueBox) null);
      return WDCryptoJNI.jniCertificatSigneBuffer(data, libelleCertificat, buffer, password, flag);
    }
    catch(UnsatisfiedLinkError e)
    {
      throw new WDJNIException(ENCODED_STRINGS[14], e);
    }
  }

  public static final int verifySignature(byte[] signature, byte[] signedData, String file, String password, String[] crlFiles, int checkFlags) throws WDJNIException, FileError
  {
    try
    {
      byte[][] datosCRL = null;
      if(crlFiles != null)
      {
        datosCRL = new byte[crlFiles.length][];
        for(int i = 0; i < crlFiles.length; i++)
        {
          datosCRL[i] = FileUtils.readFile(crlFiles[i], (ValueBox) null);
        }
      }

      byte[] buffer = null;
      if(!StringUtils.isEmpty(file))
      {
        buffer = FileUtils.readFile(file, (ValueBox) null);
      }

      return WDCryptoJNI.jniCertificatVerifieSignatureBuffer(signature, signedData, file, buffer, password, crlFiles, datosCRL, checkFlags);
    }
    catch(UnsatisfiedLinkError e)
    {
      throw new WDJNIException(ENCODED_STRINGS[13], e);
    }
  }

  public static WDObjet[] listCertificates(int flags) throws WDJNIException
  {
    return WDJNIHelper.callObjectArray(10, 461, flags);
  }

  /**
   * Permet de retourner le nom de l'algorithme utilisé par crypto.
   * 
   * @param algo
   *          le code de l'algorithme
   * @return le nom de l'algorithm
   */
	private static final String getAlgorithmName(int algo)
			throws CryptoException {
		switch (algo) {
		case 1:
		case 4:
			return ENCODED_STRINGS[15];
		case 2:
			return ENCODED_STRINGS[17];
		case 3:
			return ENCODED_STRINGS[16];
		default:
			throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[0], new String[0]));
		}
	}

  /**
   * Permet de retourner la taille de la clef correspondante à l'algorithme utilisé par crypto.
   * 
   * @param algo
   *          le code de l'algorithme
   * @return la taille de la clef exprimée en octets (8 bits)
   */
  private static final int getKeySize(int algo) throws CryptoException
  {
    switch(algo)
    {
    case 1:
      return 16;
    case 2:
      return 8;
    case 3:
      return 24;
    case 4:
      return 32;
    default:
      throw new CryptoException(LocalizedMessages.getMessage(ENCODED_STRINGS[0], new String[0]));
    }
  }

	/**
	 * Décode une chaine de caractères.
	 * @param chars spécification des caractères à décoder
	 * @return String
	 */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int position = i % 5;
			chars[i] = (char) (c ^ (position == 0 ? 28 : position == 1 ? 116 : position == 2 ? 24 : position == 3 ? 22 : 103));
		}
		return new String(chars).intern();
	}
	/**
	 * Encode une chaine de caractères.
	 * @param string spécification de la chaine de caractères
	 * @return char[]
	 */
	private static char[] encodeChars(String string) 
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 'g');
		return chars;
	}
}
