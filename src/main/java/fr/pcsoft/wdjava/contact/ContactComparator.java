package fr.pcsoft.wdjava.contact;

import java.util.Comparator;

/**
 * Ordre des contacts d'un compte : par nom affiché (sans tenir compte de la casse), les cases vides en dernier.
 */
final class ContactComparator implements Comparator<WDContact>
{
	@Override
	public int compare(WDContact a, WDContact b)
	{
		if (a == null || b == null)
			return a == b ? 0 : a == null ? 1 : -1;
		return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
	}
}
