/*
 * Narrows a WDEntier4 to a signed 16-bit value: each constructor and setter casts its input to
 * short before storing it in the parent, so values wrap modulo 65536 into -32768..32767, while
 * reading and text form come from the parent unchanged.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Entier sur 2 octets : les valeurs affectées sont ramenées sur 16 bits.
 */
public class WDEntier2 extends WDEntier4
{
	public static final ObjetFactory<WDEntier2> CREATOR = new WDEntier2Factory();

	public WDEntier2()
	{
		super();
	}

	public WDEntier2(int p_valeur)
	{
		// 40000 is stored as -25536.
		super((short) p_valeur);
	}

	/**
	 * Entier lu dans un texte.
	 */
	public WDEntier2(String p_valeur)
	{
		super((short) ValueConverter.parseInt(p_valeur));
	}

	@Override
	public int getTypeVar()
	{
		return 7;
	}

	@Override
	public String getNomType()
	{
		return "Entier sur 2 octets";
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		super.setValeur((short) (p_valeur == null ? 0 : p_valeur.getInt()));
	}

	@Override
	public void setValeur(int p_valeur)
	{
		super.setValeur((short) p_valeur);
	}

	@Override
	public void setValeur(long p_valeur)
	{
		super.setValeur((short) p_valeur);
	}

	@Override
	public void setValeur(double p_valeur)
	{
		// Truncated to int first, then narrowed: 70000.9 becomes 70000, then 4464.
		super.setValeur((short) (int) p_valeur);
	}

	@Override
	public void setValeur(String p_valeur)
	{
		super.setValeur((short) ValueConverter.parseInt(p_valeur));
	}
}
