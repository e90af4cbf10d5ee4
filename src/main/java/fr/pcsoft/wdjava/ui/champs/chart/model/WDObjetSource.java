/*
 * Feeds a series from a WLangage array. resetData resolves the first bound object to a container,
 * either directly or by looking up its string as a project global and then through WDIndirection,
 * and opens a traversal stored in the inherited parcours field. nextObjet reads the current
 * element of that traversal, and releaseParcours drops the container along with the traversal.
 * resetData has to run before nextObjet, because nextObjet dereferences parcours without checking
 * it.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

/**
 * Source de données d'une série : les éléments d'un tableau WLangage (parcourus dans l'ordre).
 */
public class WDObjetSource extends DataBinder
{
	private ContainerBase tableau = null;

	WDObjetSource(WDObjet... objets)
	{
		super(objets);
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	@Override
	public ChartValueType getChartAxis()
	{
		return null;
	}

	@Override
	protected void resetData()
	{
		// With no bound object, resetData returns early and leaves tableau and parcours as they
		// were.
		if (objets == null || objets.length < 1)
		{
			return;
		}
		tableau = objets[0].checkType(ContainerBase.class);
		// A null here means the object is not itself a container, so its string value is treated
		// as a variable name.
		if (tableau == null)
		{
			// Tableau donné par son nom : globale du projet, sinon variable de la fenêtre ("FEN.TAB")
			final WDProjet projet = WDAppelContexte.getContexte().getProjet();
			WDObjet variable = projet != null ? projet.findGlobalVar(objets[0].getString()) : null;
			if (variable == null)
			{
				variable = WDIndirection.get2(objets[0].getString(), 0);
			}
			tableau = variable != null ? variable.checkType(ContainerBase.class) : null;
		}
		if (tableau != null)
		{
			// parcours is set only when a container was found; otherwise the error is logged and
			// nothing is opened.
			parcours = tableau.creerParcours(null, null, null, null, false, false);
		}
		else
		{
			AssertChecks.logError("Source de graphe : " + objets[0].getNomType() + " n'est pas un tableau.", null);
		}
	}

	@Override
	protected WDObjet nextObjet()
	{
		final Object element = parcours.getElementCourant();
		// When the current element is not a WDObjet, the traversal variable is returned in its
		// place.
		return element instanceof WDObjet ? (WDObjet) element : parcours.getVariableParcours();
	}

	@Override
	public String getTitle()
	{
		return "";
	}

	@Override
	public void releaseParcours()
	{
		super.releaseParcours();
		tableau = null;
	}
}
