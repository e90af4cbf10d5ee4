package fr.pcsoft.wdjava.file;

/**
 * Classe de base représentant une signature d'octets constante (ex: BOM).
 * Elle fournit des copies défensives et la vérification de préfixe.
 * 
 * @see BomInputStream
 * @see TextEncoding
 */
public class ByteSignature
{
	/** Suite d'octets constitutive de la signature. */
	private final byte [] bytes;
	
	/**
	 * Retourne la longueur de la signature en octets.
	 * 
	 * @return nombre d'octets de la signature.
	 */
	public final int length()
	{
		return bytes.length;
	}

	/**
	 * Construit une signature à partir d'une suite d'octets.
	 * 
	 * @param bytes La suite d'octets.
	 */
	protected ByteSignature(byte [] bytes)
	{
		this.bytes = bytes;
	}
	
	/**
	 * Copie les bytes
	 * 
	 * @return : une copie des bytes
	 */
	public final byte [] copyBytes()
	{
		byte [] result = new byte [bytes.length];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}
	
	/**
	 *	Test  si un tableau d'octet commence par les octet en paramêtre.
	 * 
	 * @param buf : buffer à tester
	 * @return true si le buffer intercepté commence par la signature, false sinon.
	 */
	public final boolean matchesPrefix(byte [] buf)
	{
		if (buf != null && buf.length >= bytes.length)
		{
			int i = 0;
			for (int len = bytes.length; i < len; i++)
			{
				if (bytes[i] != buf[i])
				{
					return false;
				}
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
