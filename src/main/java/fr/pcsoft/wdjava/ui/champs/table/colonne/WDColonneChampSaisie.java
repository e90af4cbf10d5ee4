/*
 * Base for table columns whose cells are entry fields. Most setters forward straight to the
 * column's field, champ. Left indent is handled in two ways: before the window exists it is set on
 * the field, and afterwards it goes through the column property mechanism that getRetraitGauche
 * reads back. Multiline and numeric status are both derived from the field.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.saisie.Descriptor;

public abstract class WDColonneChampSaisie<T extends Descriptor> extends AbstractColumn<T>
{
	protected final void setMotDePasse(boolean p)
	{
		champ.setMotDePasse(p);
	}
	
	@Override
	public boolean isMultiline()
	{
		return getChamp().isChampSaisieMultiLigne();
	}
	

	@Override
	public final boolean isWithNumericValues()
	{
		// Numeric when the base column says so or when the field's entry type is nonzero; type 0
		// leaves the decision to the base.
		return super.isWithNumericValues() || champ.getTypeSaisie().getInt()!=0;
	}
	
	protected final void setDefilementHorizontal(boolean p)
	{
		champ.setDefilementHorizontal(p);
	}
	
	protected final void setMiseABlancSiZero(boolean p)
	{
		champ.setMiseABlancSiZero(p);
	}
	
	@Override
	public void setRetraitGauche(int retraitGauche)
	{
		// Once the window exists, the indent is published through onColumnPropertyChanged instead
		// of being set on the field.
		if (isFenetreCree())
		{
			onColumnPropertyChanged(EWDPropriete.PROP_RETRAITGAUCHE,new WDEntier4(retraitGauche));
		}
		else
			champ.setRetraitGauche(retraitGauche);
	}
	
	protected final void setEffacementAutomatique(boolean p)
	{
		champ.setEffacementAutomatique(p);
	}
	
	protected final void setFinSaisieAutomatique(boolean p)
	{
		champ.setFinSaisieAutomatique(p);
	}
	
	@Override
	public WDObjet getRetraitGauche()
	{
		return getColumnPropertyValue(EWDPropriete.PROP_RETRAITGAUCHE);
	}
	
	public final void setClavierEnSaisie(boolean p)
	{
		champ.setClavierEnSaisie(p);
	}
	
}
