/*
 * A Source that keeps its own global variables in a WebEvent map. The map is created on the first
 * ajouterVariableGlobale call with the argument 20. findGlobalVar returns null while no map
 * exists. executerTraitement sends id 12 to an empty hook and the other ids to Source. release
 * empties the map and drops it.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.GlobalVariables;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.utils.WebEvent;

public class WDChampEtat
		extends Source
		implements GlobalVariables
{
	/*
	 * Attributes
	 */
	private WebEvent<WDObjet> variablesGlobales = null;

	@Override
	protected WDObjet executerTraitement( int anIdTraitement )
	{
		WDObjet res = null;
		// Only id 12 is handled here, and it yields null; every other id goes to Source.
		switch(anIdTraitement)
		{
			case 12:
				trtDebutImpression();
				break;
			default:
				res = super.executerTraitement(anIdTraitement);
				break;
		}
		return res;
	}

	protected void trtDebutImpression()
	{}

	@Override
	public void release()
	{
		super.release();
		// Clearing and nulling the map lets a later ajouterVariableGlobale start again with a
		// fresh map.
		if (variablesGlobales != null)
		{
			variablesGlobales.clear();
			variablesGlobales = null;
		}
	}

	@Override
	public String getNomType()
	{
		return "";
	}

	@Override
	protected boolean isGroupable()
	{
		// Unlike WDBlocEtat, this returns true.
		return true;
	}

	@Override
	public HFContextListener getElementProjet()
	{
		return getEtatParent();
	}

	@Override
	public WDObjet findGlobalVar( String pNomVariable )
	{
		// Without a map, no variable has been added yet, so the answer is null.
		if (variablesGlobales != null)
		{
			return variablesGlobales.get(pNomVariable);
		}
		return null;
	}

	@Override
	public void ajouterVariableGlobale( String pNomVariable,
			WDObjet pContenuVariable )
	{
		if (variablesGlobales == null)
		{
			variablesGlobales = new WebEvent<WDObjet>(20);
		}
		variablesGlobales.put(pNomVariable, pContenuVariable);
	}
}
