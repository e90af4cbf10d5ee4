package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;

/**
 * Compte les membres élémentaires de la classe (les membres des classes membres sont comptés un à un).
 */
class SizeCounter implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	final int[] count;

	SizeCounter(WDClasse owner, int[] count)
	{
		this.owner = owner;
		this.count = count;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		final ClasseMembres classe = membre.m_refMembre != null ? membre.m_refMembre.checkType(ClasseMembres.class) : null;
		count[0] += classe != null ? classe.getSizeOf() : 1;
	}
}
