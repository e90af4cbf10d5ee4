package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Screen to source visitor.
 * 
 */
class ScreenToSourceVisitor
    implements ChampVisitor
{
  final AbstractContainer fComposantProprietaire;
  final String fSource;

  ScreenToSourceVisitor(AbstractContainer pComposantProprietaire, String pSource)
  {
    fComposantProprietaire = pComposantProprietaire;
    fSource = pSource;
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
    champ.screenToSource(fSource);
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
