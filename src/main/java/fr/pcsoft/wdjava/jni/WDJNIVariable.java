package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Variable WLangage dont la valeur est tenue par la librairie native (variables de classe
 * comme Email.Expéditeur ou FTP.IgnoreErreur) : elle est lue par l'appel natif (module, numéro)
 * sans paramètre et écrite par le même appel avec la valeur en paramètre.
 */
public class WDJNIVariable extends WDObjet
{
	private final int module;
	private final int numero;
	private final int type;

	/**
	 * @param module module natif
	 * @param numero numéro de la variable dans le module
	 * @param type type WLangage de la valeur
	 */
	public WDJNIVariable(int module, int numero, int type)
	{
		this.module = module;
		this.numero = numero;
		this.type = type;
	}

	@Override
	public WDObjet getValeur()
	{
		WDObjet valeur = ObjetAllocator.createByType(type);
		try
		{
			Object v = WDJNIHelper.appeler(module, numero, new Object[0]);
			if (v instanceof WDObjet)
			{
				valeur.setValeur((WDObjet) v);
			}
			else if (v instanceof byte[])
			{
				valeur.setValeur((byte[]) v);
			}
			else if (v instanceof Boolean)
			{
				valeur.setValeur(((Boolean) v).booleanValue());
			}
			else if (v instanceof Integer)
			{
				valeur.setValeur(((Integer) v).intValue());
			}
			else if (v instanceof Double || v instanceof Float)
			{
				valeur.setValeur(v.toString());
			}
			else if (v instanceof Number)
			{
				valeur.setValeur(((Number) v).longValue());
			}
			else if (v != null)
			{
				valeur.setValeur(v.toString());
			}
		}
		catch (WDJNIException e)
		{
			WDErreurManager.reportJniException(e);
		}
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		try
		{
			WDJNIHelper.appeler(module, numero, new Object[] {valeur});
		}
		catch (WDJNIException e)
		{
			WDErreurManager.reportJniException(e);
		}
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}

	@Override
	public boolean getBoolean()
	{
		return getValeur().getBoolean();
	}
}
