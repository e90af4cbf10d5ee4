package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * The Class TagException.
 */
public class TagException extends WDBaseException {

  /**
   * Constructeur de la classe TagException.
   * 
   * @param paramMessage
   *          le message de l'exception
   */
  public TagException(String paramMessage) {
    super(paramMessage);
  }
}
