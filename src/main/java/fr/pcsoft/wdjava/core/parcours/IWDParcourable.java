package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Élément parcourable dont la variable de parcours a un type de base et une valeur par défaut.
 */
public interface IWDParcourable extends IParcourable
{
	/** Nouvelle variable du type des valeurs parcourues. */
	WDObjet creerValeurBase();

	/** Valeur par défaut de la variable de parcours (null si aucune). */
	WDObjet getValeurDefaut();
}
