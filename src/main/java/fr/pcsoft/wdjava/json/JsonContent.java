package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Valeur JSON gardée sous sa forme texte (objet ou tableau déjà écrits en JSON) :
 * elle est recopiée telle quelle dans le texte JSON.
 */
class JsonContent extends WDObjet
{
	private final String texte;

	JsonContent(String texte)
	{
		this.texte = texte;
	}

	@Override
	public Object getJSONValue()
	{
		return this;
	}

	@Override
	public String getString()
	{
		return texte;
	}

	@Override
	public double getDouble()
	{
		try
		{
			return Double.parseDouble(texte);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Override
	public int getInt()
	{
		return (int) getDouble();
	}

	@Override
	public long getLong()
	{
		try
		{
			return Long.parseLong(texte);
		}
		catch (NumberFormatException e)
		{
			return (long) getDouble();
		}
	}

	@Override
	public WDObjet getClone()
	{
		return this;
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return texte;
	}
}
