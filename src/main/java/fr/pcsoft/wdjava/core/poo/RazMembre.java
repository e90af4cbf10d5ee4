/*
 * Listener that resets each visited member through razVariable, skipping members whose reference
 * is null.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;

/**
 * Remet à zéro chaque membre visité.
 */
class RazMembre implements Listener<WDClasse.Membre>
{
	final WDClasse owner;

	RazMembre(WDClasse owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		if (membre.m_refMembre != null)
		{
			membre.m_refMembre.razVariable();
		}
	}
}
