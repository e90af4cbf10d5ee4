package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Liaison de rupture sur un attribut de tri : un groupe commence à la répétition dont la valeur de l'attribut diffère
 * de celle de la répétition précédente et finit à celle dont la valeur diffère de la suivante.
 */
public class SortedRupturePair extends RupturePair
{
	private final AbstractZoneRepetee zone;
	private final int sortIndex;

	SortedRupturePair(AbstractZoneRepetee zone, WDRuptureZR haut, WDRuptureZR bas, int sortIndex)
	{
		super(haut, bas, RupturePairAccess.INSTANCE);
		this.zone = zone;
		this.sortIndex = sortIndex;
	}

	/**
	 * Indice (à partir de 0) de l'attribut de tri de la rupture.
	 */
	public final int getSortIndex()
	{
		return sortIndex;
	}

	@Override
	public boolean checkRowStart(ItemRecord item, int indice, boolean affichage)
	{
		return indice <= 0 || !isSameGroup(item, zone.getItemAt(indice - 1));
	}

	@Override
	public boolean checkRowEnd(ItemRecord item, int indice, boolean affichage)
	{
		return indice >= zone.getModelItemCount() - 1 || !isSameGroup(item, zone.getItemAt(indice + 1));
	}

	private boolean isSameGroup(ItemRecord item, ItemRecord autre)
	{
		if (item == null || autre == null)
		{
			return false;
		}
		final WDObjet valeur = item.getAttributeValue(sortIndex);
		final WDObjet valeurAutre = autre.getAttributeValue(sortIndex);
		if (valeur == null || valeurAutre == null)
		{
			return valeur == valeurAutre;
		}
		return valeur.getString().equals(valeurAutre.getString());
	}
}
