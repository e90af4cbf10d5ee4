package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Exception portant un code d'erreur.
 *
 */
public class CodedName
    extends WDBaseException
{
  /**
   * Code d'erreur de base. 
   */
  private int fCodeErreur = 0;

  public CodedName(String pMessage, int pCodeErreur)
  {
    super(pMessage);
    fCodeErreur = pCodeErreur;
  }

  public CodedName(String pMessage, String pDetailMessage)
  {
    super(pMessage, pDetailMessage);
  }

  public CodedName(String message)
  {
    super(message);
  }

  /**
   * Récupération du code erreur de base.
   * @return le code erreur de base.
   */
  @Override
  public int getCode()
  {
    return fCodeErreur;
  }

}
