/*
 * Visitor that sets the given plan on every visited champ through majPlan.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

class PlanFilter implements ChampVisitor {
	final FenetreChamp fenetreChamp;
	final int plan;
	PlanFilter(FenetreChamp fenetreChamp,int plan) {
		this.fenetreChamp = fenetreChamp;
		this.plan=plan;
	}
			@Override
			public boolean acceptChamp(Champ l)
			{
				((ChampHost)l).majPlan(plan);
				// Both methods accept every item they are given.
				return true;
			}
			@Override
			public boolean acceptElement(UIElement e)
			{
				return true;
			}
}
