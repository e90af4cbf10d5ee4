package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Changement de plan des éléments du conteneur.
 *
 */
class PlanVisitor implements ChampVisitor {
    final AbstractContainer fComposantProprietaire;
    final int fNumeroPlan;

    PlanVisitor(AbstractContainer pComposantProprietaire, int pNumeroPlan) {
        fComposantProprietaire = pComposantProprietaire;
        fNumeroPlan = pNumeroPlan;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptElement(UIElement pElementGraphique) {
        // On continue la visite
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptChamp(Champ pChamp) {
        // On cast sur les champs
        ChampHost champ = (ChampHost) pChamp;
        // ...on traite
        champ.majPlan(fNumeroPlan);
        // on continue la visite
        return true;
    }
}
