/*
 * Wraps a primitive double for the WLangage real type and converts it to and from text, integers,
 * booleans and decimals. Parsing and formatting of text are delegated to ValueConverter, and
 * output is limited to 15 significant digits. Integer conversions truncate, while the decimal
 * conversion maps NaN and infinities to zero.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.math.BigDecimal;

/**
 * Réel sur 8 octets (type Réel du WLangage).
 */
public class WDReel extends RuptureRowFactory implements NumericValue
{
	public static final ObjetFactory<WDReel> CREATOR = new WDReelCreator();

	/**
	 * Nombre de chiffres significatifs affichés lors de la conversion en texte.
	 */
	private static final int CHIFFRES_SIGNIFICATIFS = 15;

	/**
	 * Starts at 0. The double setters and constructors store any double unchanged, including NaN
	 * and infinities.
	 */
	private double valeur = 0;

	public WDReel()
	{
		super();
	}

	public WDReel(double p_valeur)
	{
		super();
		this.valeur = p_valeur;
	}

	/**
	 * Réel lu dans un texte ("2.50" vaut 2.5, "abc" vaut 0).
	 */
	public WDReel(String p_valeur)
	{
		super();
		this.valeur = ValueConverter.parseDouble(p_valeur);
	}

	public WDReel(WDObjet p_valeur)
	{
		super();
		// A null object gives 0; any other object supplies its own double conversion.
		this.valeur = p_valeur == null ? 0 : p_valeur.getDouble();
	}

	@Override
	public int getTypeVar()
	{
		return 12;
	}

	@Override
	public String getNomType()
	{
		return "Réel";
	}

	/**
	 * Texte du réel : 15 chiffres significatifs au plus, sans zéros inutiles (5.0 donne "5", 2.50 donne "2.5").
	 */
	@Override
	public String getString()
	{
		return ValueConverter.formatDouble(this.valeur, CHIFFRES_SIGNIFICATIFS);
	}

	@Override
	public double getDouble()
	{
		return this.valeur;
	}

	@Override
	public long getLong()
	{
		// The Java cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
		// out-of-range values clamp to Long.MIN_VALUE or Long.MAX_VALUE.
		return (long) this.valeur;
	}

	@Override
	public int getInt()
	{
		// The same narrowing applies for int, so 3e10 becomes Integer.MAX_VALUE.
		return (int) this.valeur;
	}

	@Override
	public boolean getBoolean()
	{
		// -0.0 compares equal to 0 and so is false, while NaN is unequal to 0 and so is true.
		return this.valeur != 0;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		// BigDecimal.valueOf cannot represent NaN or an infinity and would throw, so these map to
		// zero.
		if (Double.isNaN(this.valeur) || Double.isInfinite(this.valeur))
		{
			return BigDecimal.ZERO;
		}
		// valueOf uses Double.toString, so 0.1 gives exactly 0.1 rather than the binary expansion
		// of the double.
		return BigDecimal.valueOf(this.valeur);
	}

	@Override
	public Object getJSONValue()
	{
		// The double is returned boxed as a Double.
		return this.valeur;
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		this.valeur = p_valeur == null ? 0 : p_valeur.getDouble();
	}

	@Override
	public void setValeur(int p_valeur)
	{
		this.valeur = p_valeur;
	}

	@Override
	public void setValeur(long p_valeur)
	{
		this.valeur = p_valeur;
	}

	@Override
	public void setValeur(double p_valeur)
	{
		this.valeur = p_valeur;
	}

	@Override
	public void setValeur(boolean p_valeur)
	{
		this.valeur = p_valeur ? 1 : 0;
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.valeur = ValueConverter.parseDouble(p_valeur);
	}

	@Override
	public void razVariable()
	{
		this.valeur = 0;
	}
}
