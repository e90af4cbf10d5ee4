package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Chaîne de caractères du WLangage.
 * <p>
 * La valeur est conservée sous forme de texte ({@link #chaine}) ou, pour une chaîne lue depuis des octets, sous
 * forme brute ({@link #octets}) décodée à la première lecture du texte avec l'encodage de la chaîne.
 */
public class WDChaine extends OperationResult
{
	/**
	 * Code du type chaîne (TypeVar).
	 */
	private static final int TYPE_CHAINE = 16;

	/**
	 * Texte de la chaîne (null tant que les octets ne sont pas décodés).
	 */
	protected String chaine = "";

	/**
	 * Octets bruts de la chaîne (null si la chaîne a été affectée par un texte).
	 */
	protected byte[] octets = null;

	public WDChaine()
	{
		super();
	}

	public WDChaine(WDObjet p_valeur)
	{
		super();
		copier(p_valeur);
	}

	public WDChaine(boolean p_valeur)
	{
		super();
		this.chaine = p_valeur ? "1" : "0";
	}

	public WDChaine(String p_valeur)
	{
		super();
		this.chaine = p_valeur == null ? "" : p_valeur;
	}

	public WDChaine(char p_valeur)
	{
		super();
		this.chaine = String.valueOf(p_valeur);
	}

	public WDChaine(byte[] p_valeur)
	{
		super();
		this.chaine = null;
		this.octets = p_valeur == null ? new byte[0] : p_valeur;
	}

	public WDChaine(int p_valeur)
	{
		super();
		this.chaine = String.valueOf(p_valeur);
	}

	public WDChaine(double p_valeur)
	{
		super();
		this.chaine = ValueConverter.formatDouble(p_valeur, 15);
	}

	public WDChaine(long p_valeur)
	{
		super();
		this.chaine = String.valueOf(p_valeur);
	}

	/**
	 * Chaîne formée de tout le contenu du flux (octets bruts).
	 */
	public WDChaine(InputStream p_valeur)
	{
		super();
		this.chaine = null;
		this.octets = lireFlux(p_valeur);
	}

	private static byte[] lireFlux(InputStream p_flux)
	{
		final ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		if (p_flux != null)
		{
			final byte[] tampon = new byte[4096];
			try
			{
				int lus;
				while ((lus = p_flux.read(tampon)) > 0)
				{
					sortie.write(tampon, 0, lus);
				}
			}
			catch (IOException e)
			{
				// fin de lecture : on garde ce qui a été lu
			}
		}
		return sortie.toByteArray();
	}

	/**
	 * Recopie la valeur d'un objet sans passer par les redéfinitions de setValeur.
	 */
	private void copier(WDObjet p_valeur)
	{
		final WDChaine source = p_valeur == null ? null : p_valeur.checkType(WDChaine.class);
		if (source != null && source.octets != null)
		{
			this.chaine = null;
			this.octets = source.octets;
		}
		else
		{
			this.chaine = p_valeur == null ? "" : p_valeur.getString();
			this.octets = null;
		}
	}

	/**
	 * Crée une chaîne du même genre à partir d'octets.
	 */
	protected WDChaine createFromBytes(byte[] p_chaine)
	{
		return new WDChaine(p_chaine);
	}

	/**
	 * Crée une chaîne du même genre à partir d'un texte.
	 */
	protected WDChaine createFromString(String p_chaine)
	{
		return new WDChaine(p_chaine);
	}

	/**
	 * Décode les octets de la chaîne avec l'encodage indiqué.
	 */
	protected void decodeBytes(byte[] p_chaine, String p_charset)
	{
		this.octets = p_chaine;
		this.chaine = CoreUtils.decodeBytes(p_chaine, p_charset);
	}

	/**
	 * Encodage utilisé pour passer des octets au texte.
	 */
	public String getCharset()
	{
		return WDChaineU.charsetName;
	}

	/**
	 * Encodage de la chaîne.
	 * 
	 * @see #getCharset()
	 */
	public String getEncoding()
	{
		return getCharset();
	}

	/**
	 * Genre de la chaîne : son encodage.
	 */
	public String getKind()
	{
		return getCharset();
	}

	// ---------------------------------------------------------------------------------------------
	// Types
	// ---------------------------------------------------------------------------------------------

	/**
	 * Code du type chaîne.
	 */
	public static int getTypeChaine()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne (identifiant de type des éléments).
	 */
	public static int getTypeId()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne (description de type des éléments de tableau).
	 */
	public static int getTypeDescriptor()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne (description de type des éléments de tableau).
	 */
	public static int typeDescriptor()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne (type des éléments de tableau).
	 */
	public static int getTypeInfo()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne (allocation des éléments de tableau).
	 */
	public static int getAllocator()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Code du type chaîne pour les variables natives.
	 */
	public static int getNativeTypeCode()
	{
		return TYPE_CHAINE;
	}

	/**
	 * Compare deux suites d'octets.
	 * 
	 * @param p_sansCasse
	 *            true pour ignorer la casse des lettres ASCII
	 * @return un nombre négatif, nul ou positif
	 */
	public static int compareBytes(byte[] p_octets1, byte[] p_octets2, boolean p_sansCasse)
	{
		final int n1 = p_octets1 == null ? 0 : p_octets1.length;
		final int n2 = p_octets2 == null ? 0 : p_octets2.length;
		final int n = Math.min(n1, n2);
		for (int i = 0; i < n; i++)
		{
			int a = p_octets1[i] & 0xFF;
			int b = p_octets2[i] & 0xFF;
			if (p_sansCasse)
			{
				if (a >= 'A' && a <= 'Z')
				{
					a += 'a' - 'A';
				}
				if (b >= 'A' && b <= 'Z')
				{
					b += 'a' - 'A';
				}
			}
			if (a != b)
			{
				return a - b;
			}
		}
		return n1 - n2;
	}

	/**
	 * Compare deux contenus binaires.
	 * 
	 * @see #compareBytes(byte[], byte[], boolean)
	 */
	public static int compareBinaire(byte[] p_octets1, byte[] p_octets2, boolean p_sansCasse)
	{
		return compareBytes(p_octets1, p_octets2, p_sansCasse);
	}

	@Override
	public int getTypeVar()
	{
		return TYPE_CHAINE;
	}

	@Override
	public String getNomType()
	{
		return "Chaîne";
	}

	// ---------------------------------------------------------------------------------------------
	// Lecture
	// ---------------------------------------------------------------------------------------------

	@Override
	public String getString()
	{
		if (this.chaine == null)
		{
			if (this.octets != null)
			{
				decodeBytes(this.octets, getCharset());
			}
			if (this.chaine == null)
			{
				this.chaine = "";
			}
		}
		return this.chaine;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		if (this.octets != null)
		{
			return this.octets;
		}
		return CoreUtils.encodeString(getString(), getCharset());
	}

	@Override
	public double getDouble()
	{
		return ValueConverter.parseDouble(getString());
	}

	@Override
	public long getLong()
	{
		final String texte = getString().trim();
		if (ValueConverter.isIntegerNumber(texte))
		{
			return ValueConverter.parseLong(texte);
		}
		return (long) ValueConverter.parseDouble(texte);
	}

	@Override
	public int getInt()
	{
		return (int) getLong();
	}

	@Override
	public boolean getBoolean()
	{
		return ValueConverter.toBoolean(getString());
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return ValueConverter.toBigDecimal(getString());
	}

	@Override
	public Object getJSONValue()
	{
		return getString();
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Affectation
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		copier(p_valeur);
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.chaine = p_valeur == null ? "" : p_valeur;
		this.octets = null;
	}

	@Override
	public void setValeur(byte[] p_valeur)
	{
		this.chaine = null;
		this.octets = p_valeur == null ? new byte[0] : p_valeur;
	}

	@Override
	public void setValeur(int p_valeur)
	{
		setValeur(String.valueOf(p_valeur));
	}

	@Override
	public void setValeur(long p_valeur)
	{
		setValeur(String.valueOf(p_valeur));
	}

	@Override
	public void setValeur(double p_valeur)
	{
		setValeur(ValueConverter.formatDouble(p_valeur, 15));
	}

	@Override
	public void setValeur(boolean p_valeur)
	{
		setValeur(p_valeur ? "1" : "0");
	}

	@Override
	public void razVariable()
	{
		this.chaine = "";
		this.octets = null;
	}

	@Override
	public void release()
	{
		this.chaine = "";
		this.octets = null;
	}

	@Override
	public WDObjet getClone()
	{
		if (this.octets != null)
		{
			return createFromBytes(this.octets);
		}
		return createFromString(getString());
	}

	// ---------------------------------------------------------------------------------------------
	// Concaténation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Opérateur + : concatène le texte de l'opérande.
	 */
	@Override
	public OperationResult opPlus(WDObjet p_valeur)
	{
		return createFromString(getString() + (p_valeur == null ? "" : p_valeur.getString()));
	}

	@Override
	public OperationResult opPlus(String p_valeur)
	{
		return createFromString(getString() + (p_valeur == null ? "" : p_valeur));
	}

	@Override
	public OperationResult opPlus(int p_valeur)
	{
		return opPlus(String.valueOf(p_valeur));
	}

	@Override
	public OperationResult opPlus(long p_valeur)
	{
		return opPlus(String.valueOf(p_valeur));
	}

	@Override
	public OperationResult opPlus(double p_valeur)
	{
		return opPlus(ValueConverter.formatDouble(p_valeur, 15));
	}

	@Override
	public OperationResult opPlus(boolean p_valeur)
	{
		return opPlus(p_valeur ? "1" : "0");
	}
}
