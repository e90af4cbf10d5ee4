/*
 * Column whose cells are single-line simple entry fields.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

public class WDColonneTexteSimple extends WDColonneChampSaisie<WDChampSaisieSimple>
{
	
	@Override
	protected WDChampSaisieSimple createChamp()
	{
		return new WDChampSaisieSimple(this);
	}
}
