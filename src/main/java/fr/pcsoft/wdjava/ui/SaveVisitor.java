package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;

/**
 * Save visitor.
 * 
 */
class SaveVisitor
    implements ChampVisitor
{
  final AbstractContainer fComposantProprietaire;

  SaveVisitor(AbstractContainer pComposantProprietaire)
  {
    fComposantProprietaire = pComposantProprietaire;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptElement(UIElement pElementGraphique)
  {
    // On sauvegarde la valeur
    pElementGraphique.sauverValeur();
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
