package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Restore visitor.
 * 
 */
class RestoreVisitor
    implements ChampVisitor
{
  final AbstractContainer fComposantProprietaire;

  RestoreVisitor(AbstractContainer pComposantProprietaire)
  {
    fComposantProprietaire = pComposantProprietaire;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptElement(UIElement pElementGraphique)
  {
    // On restaure la valeur
    pElementGraphique.restaurerValeur();
    // On continue la visite
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptChamp(Champ pChamp)
  {
    // On continue la visite
    return true;
  }
}
