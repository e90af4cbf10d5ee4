/*
 * Listener called once per visited member that appends the member's string value to the shared
 * buffer, putting the separator before every member but the first; the running count lives in an
 * array held by the caller, so it carries across calls.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;

/**
 * Concatène la valeur des membres visités, séparées par le séparateur donné.
 */
class MembreStringBuilder implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	/**
	 * One-cell array shared with the caller; its cell counts the members appended so far.
	 */
	final int[] count;
	final StringBuffer resultat;
	final String separateur;

	MembreStringBuilder(WDClasse owner, int[] count, StringBuffer resultat, String separateur)
	{
		this.owner = owner;
		this.count = count;
		this.resultat = resultat;
		this.separateur = separateur;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		// For example, members a, b, c with separator ";" give "a;b;c".
		if (count[0] > 0)
		{
			resultat.append(separateur);
		}
		// A member without reference still counts, so it leaves an empty slot between two
		// separators.
		if (membre.m_refMembre != null)
		{
			resultat.append(membre.m_refMembre.getString());
		}
		count[0]++;
	}
}
