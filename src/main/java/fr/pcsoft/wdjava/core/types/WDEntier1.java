/*
 * Narrows a WDEntier4 to a signed byte: each constructor and setter casts its input to byte before
 * storing it in the parent, so values wrap modulo 256 into -128..127, while reading, text form and
 * JSON come from the parent unchanged.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Entier sur 1 octet : les valeurs affectées sont ramenées sur 8 bits.
 */
public class WDEntier1 extends WDEntier4
{
	public static final ObjetFactory<WDEntier1> CREATOR = new WDEntier1Allocator();

	public WDEntier1()
	{
		super();
	}

	public WDEntier1(int p_valeur)
	{
		// 200 is stored as -56.
		super((byte) p_valeur);
	}

	/**
	 * Entier lu dans un texte.
	 */
	public WDEntier1(String p_valeur)
	{
		super((byte) ValueConverter.parseInt(p_valeur));
	}

	@Override
	public int getTypeVar()
	{
		return 6;
	}

	@Override
	public String getNomType()
	{
		return "Entier sur 1 octet";
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		super.setValeur((byte) (p_valeur == null ? 0 : p_valeur.getInt()));
	}

	@Override
	public void setValeur(int p_valeur)
	{
		super.setValeur((byte) p_valeur);
	}

	@Override
	public void setValeur(long p_valeur)
	{
		super.setValeur((byte) p_valeur);
	}

	@Override
	public void setValeur(double p_valeur)
	{
		// Truncated to int first, then narrowed: 300.7 becomes 300, then 44.
		super.setValeur((byte) (int) p_valeur);
	}

	@Override
	public void setValeur(String p_valeur)
	{
		super.setValeur((byte) ValueConverter.parseInt(p_valeur));
	}
}
