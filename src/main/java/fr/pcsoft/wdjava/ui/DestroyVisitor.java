package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Visitor de destruction des différents composants.
 *
 */
class DestroyVisitor implements ChampVisitor
{
  final UIElement fComposantProprietaire;


  DestroyVisitor(UIElement pComposantProprietaire)
  {
    fComposantProprietaire=pComposantProprietaire;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptElement(UIElement pElementGraphique)
  {
    // on détruit...
    pElementGraphique.destroy();
    // on continue
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptChamp(Champ pChamp)
  {
    // On continue la visite de ce visitor
    return true;
  }
}
