/*
 * WLangage boolean holding a single flag. Every numeric or text reading maps true to 1 and false
 * to 0, and every assignment maps its input back to a flag. The class does not override compare,
 * so the NaN default from RuptureRowFactory sends equality and ordering to the superclass
 * comparisons.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.math.BigDecimal;

/**
 * Booléen du WLangage : Vrai vaut 1 et Faux vaut 0 dans les calculs et les textes.
 */
public class WDBooleen extends RuptureRowFactory
{
	public static final ObjetFactory<WDBooleen> CREATOR = new WDBooleenCreator();

	private boolean valeur = false;

	public WDBooleen()
	{
		super();
	}

	public WDBooleen(boolean p_valeur)
	{
		super();
		this.valeur = p_valeur;
	}

	@Override
	public int getTypeVar()
	{
		return 1;
	}

	@Override
	public String getNomType()
	{
		return "Booléen";
	}

	@Override
	public String getString()
	{
		return this.valeur ? "1" : "0";
	}

	@Override
	public boolean getBoolean()
	{
		return this.valeur;
	}

	@Override
	public int getInt()
	{
		return this.valeur ? 1 : 0;
	}

	@Override
	public long getLong()
	{
		return getInt();
	}

	@Override
	public double getDouble()
	{
		return getInt();
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return this.valeur ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	@Override
	public Object getJSONValue()
	{
		// Returned boxed as a Boolean rather than a String, so JSON output that copies non-text
		// values as they are writes it unquoted.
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
		// A null source gives false.
		this.valeur = p_valeur != null && p_valeur.getBoolean();
	}

	@Override
	public void setValeur(boolean p_valeur)
	{
		this.valeur = p_valeur;
	}

	@Override
	public void setValeur(int p_valeur)
	{
		this.valeur = p_valeur != 0;
	}

	@Override
	public void setValeur(long p_valeur)
	{
		this.valeur = p_valeur != 0;
	}

	@Override
	public void setValeur(double p_valeur)
	{
		// Any non-zero value counts as true: 0.5 and NaN give true, while 0.0 and -0.0 give false.
		this.valeur = p_valeur != 0;
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.valeur = ValueConverter.toBoolean(p_valeur);
	}

	@Override
	public void razVariable()
	{
		this.valeur = false;
	}
}
