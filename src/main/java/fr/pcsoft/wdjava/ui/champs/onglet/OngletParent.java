/*
 * Container whose owning field is the tab control passed at construction; getOwnerChamp returns
 * that stored WDOnglet as a ChampHost.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * Conteneur dont le champ propriétaire est l'onglet.
 */
class OngletParent
  extends AbstractContainer
{
  final WDOnglet owner;
  
  @Override
  public ChampHost getOwnerChamp()
  {
    return owner;
  }
  
  OngletParent(final WDOnglet _onglet)
  {
    super();
    owner = _onglet;
  }
}
