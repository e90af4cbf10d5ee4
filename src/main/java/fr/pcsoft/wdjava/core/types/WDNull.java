package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetSimple;

import java.math.BigDecimal;

/**
 * La valeur Null du WLangage : vaut 0 pour les nombres et "" pour les chaînes.
 */
public class WDNull extends WDObjetSimple
{
	/**
	 * Instance partagée (identique à {@link WDObjet#NULL}).
	 */
	public static WDObjet getInstance()
	{
		return WDObjet.NULL;
	}

	public WDNull()
	{
		super();
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public String getNomType()
	{
		return "Null";
	}

	@Override
	public boolean isNull()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return "";
	}

	@Override
	public double getDouble()
	{
		return 0;
	}

	@Override
	public long getLong()
	{
		return 0;
	}

	@Override
	public int getInt()
	{
		return 0;
	}

	@Override
	public boolean getBoolean()
	{
		return false;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return BigDecimal.ZERO;
	}

	@Override
	public Object getJSONValue()
	{
		return null;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return new byte[0];
	}

	@Override
	public WDObjet getClone()
	{
		return this;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Null est une constante : l'affectation est ignorée
	}
}
