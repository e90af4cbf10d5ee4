package fr.pcsoft.wdjava.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Chiffrement symétrique par une clé donnée : AES, la clé AES étant tirée de la clé (SHA-256).
 * Comme pour {@link PasswordCipher}, le texte chiffré est encodé en hexadécimal.
 */
class KeyedCipher extends CipherTransform
{
	private static final String ALGORITHME = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private final String cle;

	KeyedCipher(String cle)
	{
		super();
		this.cle = cle;
	}

	private Cipher initCipher(int operation) throws Exception
	{
		byte[] empreinte = MessageDigest.getInstance("SHA-256").digest(cle.getBytes("UTF-8"));
		byte[] cleAes = new byte[16];
		System.arraycopy(empreinte, 0, cleAes, 0, cleAes.length);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(operation, new SecretKeySpec(cleAes, ALGORITHME));
		return cipher;
	}

	@Override
	public byte[] encryptBytes(byte[] bytesToEncrypt) throws Exception
	{
		return StringUtils.encode(initCipher(Cipher.ENCRYPT_MODE).doFinal(bytesToEncrypt));
	}

	@Override
	public byte[] decryptBytes(byte[] bytesToDecrypt) throws Exception
	{
		return initCipher(Cipher.DECRYPT_MODE).doFinal(StringUtils.decode(bytesToDecrypt));
	}

	/**
	 * Copie le flux dans le fichier, chiffré à l'écriture par le chiffrement donné s'il y en a un. Le flux est fermé
	 * même si le fichier ne peut pas être créé.
	 */
	private static void copier(InputStream in, File outFile, Cipher chiffrementSortie) throws Exception
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(outFile);
			if (chiffrementSortie != null)
			{
				out = new CipherOutputStream(out, chiffrementSortie);
			}
			byte[] buf = new byte[1024];
			int read;
			while ((read = in.read(buf)) >= 0)
			{
				out.write(buf, 0, read);
			}
		}
		finally
		{
			in.close();
			if (out != null)
			{
				out.close();
			}
		}
	}

	@Override
	public void encryptFile(File inFile, File outFile) throws Exception
	{
		Cipher cipher = initCipher(Cipher.ENCRYPT_MODE);
		copier(new FileInputStream(inFile), outFile, cipher);
	}

	@Override
	public void decryptFile(File inFile, File outFile) throws Exception
	{
		Cipher cipher = initCipher(Cipher.DECRYPT_MODE);
		copier(new CipherInputStream(new FileInputStream(inFile), cipher), outFile, null);
	}
}
