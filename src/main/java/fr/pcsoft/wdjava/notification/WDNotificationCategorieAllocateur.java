package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Gestionnaire d'allocation d'instance de catégorie de notification.
 */
public class WDNotificationCategorieAllocateur implements IWDAllocateur {

  public WDNotificationCategorieAllocateur() {
  }

  /**
   * Donne le type d'objet géré par cet allocateur.
   *
   * @return le type de l'objet géré.
   */
  @Override
  public int getTypeWL() {
    return 111;
  }

  /**
   * Permet à l'allocateur de savoir le type d'instance à créer.
   *
   * @return <code>true</code> si l'instance à créer doit être dynamique, et <code>false</code> sinon.
   */
  @Override
  public boolean isDynamique() {
    return false;
  }

  /**
   * Permet de connaitre la classe que l'allocateur va créer.
   *
   * @return la classe gérée par cet allocateur.
   */
  @Override
  public Class getClasseWD() {
    return WDNotificationCategorie.class;
  }

  /**
   * Création d'une nouvelle instance pour cette catégorie.
   *
   * @return la nouvelle instance de catégorie créée.
   */
  @Override
  public WDObjet creerInstance() {
    return new WDNotificationCategorie();
  }
} // WDNotificationCategorieAllocateur //
