/*
 * Buffer type built on WDChaine's two fields: octets holds the bytes and chaine holds text. Every
 * assignment stores bytes and sets chaine to null, so the bytes are the value and text is made on
 * demand by decoding them with getCharset. Text, JSON, cloning and the operators all read through
 * getDonneeBinaire. Comparisons work on raw bytes through WDChaine.compareBytes.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.util.Arrays;

/**
 * Type Buffer du WLangage : une suite d'octets.
 * <br>Le texte d'un buffer est celui de ses octets décodés avec l'encodage des chaînes.
 */
public class WDBuffer extends WDChaine
{
	public static final ObjetFactory<WDBuffer> CREATOR = new WDBufferCreator();

	/**
	 * Identifiant du type Buffer.
	 */
	public static final int TYPE_BUFFER = 28;

	/**
	 * Buffer vide.
	 */
	public WDBuffer()
	{
		super(new byte[0]);
	}

	/**
	 * Buffer contenant les octets fournis (le tableau n'est pas copié).
	 */
	public WDBuffer(final byte[] octets)
	{
		super(octets == null ? new byte[0] : octets);
	}

	@Override
	public int getTypeVar()
	{
		return TYPE_BUFFER;
	}

	@Override
	public String getNomType()
	{
		return "Buffer";
	}

	/**
	 * Octets du buffer.
	 */
	@Override
	public byte[] getDonneeBinaire()
	{
		if (octets == null)
		{
			// A null chaine is encoded as empty text. The bytes are cached, so later reads skip
			// the encoding.
			octets = CoreUtils.encodeString(chaine == null ? "" : chaine, getCharset());
		}
		return octets;
	}

	@Override
	public boolean isMemoBinaire()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return CoreUtils.decodeBytes(getDonneeBinaire(), getCharset());
	}

	@Override
	public Object getJSONValue()
	{
		// NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
		return android.util.Base64.encodeToString(getDonneeBinaire(), android.util.Base64.NO_WRAP);
	}

	// ---------------------------------------------------------------------------------------------
	// Affectation : le buffer garde toujours ses octets
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setValeur(final WDObjet valeur)
	{
		setValeur(valeur == null ? new byte[0] : valeur.getDonneeBinaire());
	}

	@Override
	public void setValeur(final String valeur)
	{
		setValeur(CoreUtils.encodeString(valeur == null ? "" : valeur, getCharset()));
	}

	@Override
	public void setValeur(final byte[] valeur)
	{
		chaine = null;
		octets = valeur == null ? new byte[0] : valeur;
	}

	@Override
	public void razVariable()
	{
		setValeur(new byte[0]);
	}

	@Override
	public void release()
	{
		setValeur(new byte[0]);
	}

	@Override
	public WDObjet getClone()
	{
		final byte[] source = getDonneeBinaire();
		// Copies the bytes, so the clone and this buffer do not share an array. The constructor
		// alone does not copy.
		return new WDBuffer(Arrays.copyOf(source, source.length));
	}

	@Override
	protected WDChaine createFromBytes(final byte[] octets)
	{
		return new WDBuffer(octets);
	}

	@Override
	protected WDChaine createFromString(final String texte)
	{
		// Values built from text are encoded to bytes, so results produced through these factories
		// are buffers rather than plain strings.
		return new WDBuffer(CoreUtils.encodeString(texte, getCharset()));
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Concaténation des octets.
	 */
	@Override
	public OperationResult opPlus(final WDObjet valeur)
	{
		final byte[] a = getDonneeBinaire();
		final byte[] b = valeur == null ? new byte[0] : valeur.getDonneeBinaire();
		// Example: with a = {1, 2} and b = {3}, copyOf gives {1, 2, 0}, then arraycopy writes 3 at
		// index 2, giving {1, 2, 3}. A null operand counts as empty and yields a new buffer
		// holding a copy of these bytes.
		final byte[] res = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, res, a.length, b.length);
		return new WDBuffer(res);
	}

	@Override
	public boolean opEgal(final WDObjet operande, final int option)
	{
		// The option is reduced to a flag (non-zero) for compareBytes, while opInf and opSup
		// always pass false.
		return WDChaine.compareBytes(getDonneeBinaire(), operande == null ? null : operande.getDonneeBinaire(), option != 0) == 0;
	}

	@Override
	public boolean opInf(final WDObjet operande)
	{
		return WDChaine.compareBytes(getDonneeBinaire(), operande == null ? null : operande.getDonneeBinaire(), false) < 0;
	}

	@Override
	public boolean opSup(final WDObjet operande)
	{
		return WDChaine.compareBytes(getDonneeBinaire(), operande == null ? null : operande.getDonneeBinaire(), false) > 0;
	}
}
