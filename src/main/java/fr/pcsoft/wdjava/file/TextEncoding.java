package fr.pcsoft.wdjava.file;

/**
 * Représente un encodage de texte basé sur une signature d'octets (BOM).
 * Fournit une taille maximale partagée et le support de lecture via BOM.
 * 
 * @see ByteSignature
 * @see BomInputStream
 */
public final class TextEncoding
	extends ByteSignature
{
	/** Taille maximale requise pour lire n'importe quelle BOM connue. */
	private static int maxLength = 0;
	
	public static final TextEncoding ANSI	 = new TextEncoding(new byte []{														   },decipher(toChars(""))	);
	public static final TextEncoding UTF8	 = new TextEncoding(new byte []{														   },decipher(toChars(""))	);
	public static final TextEncoding UTF16BE = new TextEncoding(new byte []{ (byte)0xFE, (byte)0xFF																		   },decipher(toChars(""))	);
	public static final TextEncoding UTF32	 = new TextEncoding(new byte []{														   },decipher(toChars(""))	);
	public static final TextEncoding UTF16LE = new TextEncoding(new byte []{														      },decipher(toChars(""))	);

	/** Libellé symbolique interne de l'encodage. */
	private final String label;

	/**
	 * Permet de récupérer l'encodage associé à une BOM.
	 * 
	 * @param name Nom de l'encodage recherché.
	 * @return Encodage trouvé ou null si inconnu.
	 */
	public static final TextEncoding forName(String name)
	{
		name = name.toUpperCase();
		if (name.equals(ANSI.label))
		{
			return ANSI;
		}
		else
		if (name.equals(UTF16BE.label))
		{
			return UTF16BE;
		}
		else
		if (name.equals(UTF8.label))
		{
			return UTF8;
		}
		else
		if (name.equals(UTF16LE.label))
		{
			return UTF16LE;
		}
		else
		if (name.equals(UTF32.label))
		{
			return UTF32;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
		return getLabel();
	}
	
	/**
	 * Retourne la taille maximale cumulée des BOM déclarées.
	 * 
	 * @return taille maximale.
	 */
	public static final int getMaxLength()
	{
		return maxLength;
	}

	/**
	 * Crée une instance d'encodage.
	 * 
	 * @param bytes Suite d'octets de la BOM.
	 * @param label Libellé symbolique.
	 */
	private TextEncoding(byte[] bytes, String label)
	{
		super(bytes);
		this.maxLength = Math.max(maxLength, bytes.length);
		this.label = label;
	}

	/**
	 * Permet de récupérer le libellé de l'encodage.
	 * 
	 * @return Le code de l'encodage.
	 */
	public final String getLabel()
	{
		return label;
	}
	
	private static String decipher(char [] data)
	{
		for(int i=0,ch=80 ;data.length>i;i++,ch=80)
		{
			switch(i%5)
			{
				case 0:
				ch = 26;
				break;
				
				case 1:
				ch = 20;
				break;
				
				case 2:
				case 3:
				ch = 44;
				break;
			}
			
			data[i] =(char)(data[i]^ch);
		}
		
		return new String(data).intern();
	}

	private static char [] toChars(String data)
	{
		char [] cache = data.toCharArray();
		if (cache.length==1)
		{
			cache[0] = (char)(cache[0] ^ 0x50);	
		}
		
		return cache;
	}
}
