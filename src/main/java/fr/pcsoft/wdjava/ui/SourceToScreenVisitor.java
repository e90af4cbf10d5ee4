package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Source to screen visitor.
 * 
 */
class SourceToScreenVisitor
    implements ChampVisitor
{
  final AbstractContainer fComposantProprietaire;
  final String fRetour;

  SourceToScreenVisitor(AbstractContainer pComposantProprietaire, String pRetour)
  {
    fComposantProprietaire = pComposantProprietaire;
    fRetour = pRetour;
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
    champ.sourceToScreen(fRetour);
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
