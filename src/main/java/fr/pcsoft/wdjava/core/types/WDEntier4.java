/*
 * Holds a WLangage 4-byte integer in one int field. Constructors and setters convert their inputs
 * into that field, truncating doubles toward zero and keeping the low 32 bits of longs, while
 * every reader goes through lire(), which returns the field unless a subclass makes getValeur()
 * return another object. Text assignment wraps the string in a WDChaine and goes through
 * setValeur(WDObjet), so a subclass override of that setter applies to text too.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.math.BigDecimal;

/**
 * Entier sur 4 octets (type Entier du WLangage).
 */
public class WDEntier4 extends RuptureRowFactory implements NumericValue
{
	public static final ObjetFactory<WDEntier4> CREATOR = new WDEntier4Creator();

	private int valeur = 0;

	public WDEntier4()
	{
		super();
	}

	public WDEntier4(int p_valeur)
	{
		super();
		this.valeur = p_valeur;
	}

	public WDEntier4(WDObjet p_valeur)
	{
		super();
		this.valeur = p_valeur == null ? 0 : p_valeur.getInt();
	}

	public WDEntier4(long p_valeur)
	{
		super();
		this.valeur = (int) p_valeur;
	}

	public WDEntier4(double p_valeur)
	{
		super();
		// Truncates toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and out-of-range
		// values saturate at the int limits.
		this.valeur = (int) p_valeur;
	}

	/**
	 * Entier valant 1 pour vrai et 0 pour faux.
	 */
	public WDEntier4(boolean p_valeur)
	{
		super();
		this.valeur = p_valeur ? 1 : 0;
	}

	/**
	 * Entier lu dans un texte ("12" vaut 12, "abc" vaut 0).
	 */
	public WDEntier4(String p_valeur)
	{
		super();
		this.valeur = ValueConverter.parseInt(p_valeur);
	}

	/**
	 * Valeur effective : celle de {@link #getValeur()} quand une sous-classe la redéfinit.
	 */
	private int lire()
	{
		final WDObjet valeurEffective = getValeur();
		// Testing against this keeps getInt(), which itself calls lire(), from recursing; a null
		// result also falls back to the field.
		if (valeurEffective != this && valeurEffective != null)
		{
			return valeurEffective.getInt();
		}
		return this.valeur;
	}

	@Override
	public int getTypeVar()
	{
		return 8;
	}

	@Override
	public String getNomType()
	{
		return "Entier";
	}

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	@Override
	public String getString()
	{
		return String.valueOf(lire());
	}

	@Override
	public int getInt()
	{
		return (int) lire();
	}

	@Override
	public long getLong()
	{
		return lire();
	}

	@Override
	public double getDouble()
	{
		return lire();
	}

	@Override
	public boolean getBoolean()
	{
		return lire() != 0;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return BigDecimal.valueOf(lire());
	}

	@Override
	public Object getJSONValue()
	{
		return lire();
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		// A null source clears the value to 0.
		this.valeur = p_valeur == null ? 0 : p_valeur.getInt();
	}

	@Override
	public void setValeur(int p_valeur)
	{
		this.valeur = p_valeur;
	}

	@Override
	public void setValeur(long p_valeur)
	{
		// Keeps the low 32 bits, so 4294967297 becomes 1.
		this.valeur = (int) p_valeur;
	}

	@Override
	public void setValeur(double p_valeur)
	{
		this.valeur = (int) p_valeur;
	}

	@Override
	public void setValeur(boolean p_valeur)
	{
		this.valeur = p_valeur ? 1 : 0;
	}

	@Override
	public void setValeur(String p_valeur)
	{
		setValeur(new WDChaine(p_valeur));
	}

	@Override
	public void razVariable()
	{
		this.valeur = 0;
	}
}
