package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * RAZ visitor.
 * 
 */
class ResetVisitor
    implements ChampVisitor
{
  final AbstractContainer fComposantProprietaire;
  final boolean fToutDecharger;

  ResetVisitor(AbstractContainer pComposantProprietaire, boolean pToutDecharger)
  {
    fComposantProprietaire = pComposantProprietaire;
    fToutDecharger = pToutDecharger;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptChamp(Champ pChamp)
  {
    // on cast sur les champs
    ChampHost champ = (ChampHost) pChamp;
    // ...on traite
    champ.raz(fToutDecharger);
    // on continue la visite
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptElement(UIElement pElementGraphique)
  {
    // on continue la visite
    return true;
  }
}
