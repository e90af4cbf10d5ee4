/*
 * Holds an exact decimal value with at most six fractional digits, rounded half up, and exposes it
 * through the WLangage value accessors. Constructors and setters that take a BigDecimal, text,
 * double or another object all pass through arrondir, so the stored scale never exceeds six. The
 * int, long and boolean setters store exact values directly because these need no rounding.
 * withValue builds a new value of the same kind, and WDMonetaire overrides it so that results stay
 * currency.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numérique du WLangage : valeur décimale exacte (6 décimales conservées) ; le monétaire en hérite.
 */
public class WDNumerique extends RuptureRowFactory implements NumericValue
{
	public static final ObjetFactory<WDNumerique> CREATOR = new WDNumeriqueAllocator();

	/**
	 * Nombre de décimales conservées.
	 */
	private static final int NB_DECIMALES = 6;

	/**
	 * Starts at zero and is never null, because every assignment path maps a null input or null
	 * result to zero.
	 */
	private BigDecimal valeur = BigDecimal.ZERO;

	public WDNumerique()
	{
		super();
	}

	public WDNumerique(BigDecimal p_valeur)
	{
		super();
		this.valeur = arrondir(p_valeur);
	}

	public WDNumerique(String p_valeur)
	{
		super();
		this.valeur = arrondir(ValueConverter.toBigDecimal(p_valeur));
	}

	public WDNumerique(WDObjet p_valeur)
	{
		super();
		this.valeur = p_valeur == null ? BigDecimal.ZERO : arrondir(p_valeur.getBigDecimal());
	}

	/**
	 * Only a scale above six is reduced, so 1.5 keeps scale 1 while 1.23456789 becomes 1.234568,
	 * since the dropped 89 rounds the sixth digit up. A null input becomes zero.
	 */
	private static BigDecimal arrondir(BigDecimal p_valeur)
	{
		if (p_valeur == null)
		{
			return BigDecimal.ZERO;
		}
		return p_valeur.scale() > NB_DECIMALES ? p_valeur.setScale(NB_DECIMALES, RoundingMode.HALF_UP) : p_valeur;
	}

	/**
	 * BigDecimal.valueOf throws NumberFormatException on NaN or an infinity, so these become zero.
	 * For other doubles valueOf goes through Double.toString, so 0.1 is stored as 0.1 and not as
	 * its long binary expansion.
	 */
	private static BigDecimal depuisReel(double p_valeur)
	{
		if (Double.isNaN(p_valeur) || Double.isInfinite(p_valeur))
		{
			return BigDecimal.ZERO;
		}
		return BigDecimal.valueOf(p_valeur);
	}

	/**
	 * Numérique de même genre ayant la valeur indiquée.
	 */
	public WDNumerique withValue(BigDecimal p_valeur)
	{
		return new WDNumerique(p_valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 13;
	}

	@Override
	public String getNomType()
	{
		return "Numérique";
	}

	/**
	 * Texte sans zéros inutiles après la virgule.
	 */
	@Override
	public String getString()
	{
		// Any zero, including 0.000000, is answered directly as "0".
		if (this.valeur.signum() == 0)
		{
			return "0";
		}
		// toPlainString avoids the exponent form that stripTrailingZeros can produce: 100 strips
		// to 1E+2 but prints as "100", and 2.500000 prints as "2.5".
		return this.valeur.stripTrailingZeros().toPlainString();
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return this.valeur;
	}

	@Override
	public BigDecimal getCurrency()
	{
		return this.valeur;
	}

	@Override
	public double getDouble()
	{
		return this.valeur.doubleValue();
	}

	@Override
	public long getLong()
	{
		// longValue drops the fraction (toward zero) and keeps only the low-order 64 bits of an
		// out-of-range value.
		return this.valeur.longValue();
	}

	@Override
	public int getInt()
	{
		return this.valeur.intValue();
	}

	@Override
	public boolean getBoolean()
	{
		// Any nonzero value, even 0.000001, is true.
		return this.valeur.signum() != 0;
	}

	@Override
	public Object getJSONValue()
	{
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
		this.valeur = p_valeur == null ? BigDecimal.ZERO : arrondir(p_valeur.getBigDecimal());
	}

	@Override
	public void setValeur(int p_valeur)
	{
		// int and long values are stored exactly at scale 0, so arrondir is not needed.
		this.valeur = BigDecimal.valueOf(p_valeur);
	}

	@Override
	public void setValeur(long p_valeur)
	{
		this.valeur = BigDecimal.valueOf(p_valeur);
	}

	@Override
	public void setValeur(double p_valeur)
	{
		// A double such as 2.0/3 reaches depuisReel as 0.6666666666666666 and is stored as
		// 0.666667 after arrondir.
		this.valeur = arrondir(depuisReel(p_valeur));
	}

	@Override
	public void setValeur(boolean p_valeur)
	{
		this.valeur = p_valeur ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.valeur = arrondir(ValueConverter.toBigDecimal(p_valeur));
	}

	@Override
	public void razVariable()
	{
		this.valeur = BigDecimal.ZERO;
	}
}
