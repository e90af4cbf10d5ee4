/*
 * Column of multiline entry fields, one per cell.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieMultiLigne;

public class WDColonneTexteMultiLigne extends WDColonneChampSaisie<WDChampSaisieMultiLigne>
{
	
	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		
		int nbMaxLigne=table.getNbMaxLines();
		// After the base setup, a positive table maximum caps the field's lines: 3 gives
		// setMaxLines(3), while 0 leaves the field unchanged.
		if (nbMaxLigne > 0)
		{
			champ.setMaxLines(nbMaxLigne);
		}
	}

	@Override
	protected WDChampSaisieMultiLigne createChamp()
	{
		return new WDChampSaisieMultiLigne(this);
	}
}
