/*
 * Column that only displays values, using a simple entry field for each cell; it can't be edited
 * and can blank zero values.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

public class WDColonneLibelle extends AbstractColumn<WDChampSaisieSimple>
{
	@Override
	protected WDChampSaisieSimple createChamp()
	{
		return new WDChampSaisieSimple(this);
	}
	
	protected final void setMiseABlancSiZero(boolean p)
	{
		champ.setMiseABlancSiZero(p);
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}
	
}
