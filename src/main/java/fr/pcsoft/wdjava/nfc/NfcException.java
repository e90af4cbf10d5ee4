/*
 * NFC error that carries an integer code along with the message, or the title and extra info, of
 * WDException. The code stays ERR_CODE_NEG1 (-1) unless one of the two code-taking constructors
 * sets it.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.exception.WDException;

public class NfcException extends WDException
{
  public final static int ERR_CODE_NEG11 = -11;
  public final static int ERR_CODE_NEG10 = -10;
  public final static int ERR_CODE_NEG9 = -9;  
  public final static int ERR_CODE_NEG8 = -8;
  public final static int ERR_CODE_NEG7 = -7;
  public final static int ERR_CODE_NEG6 = -6;
  public final static int ERR_CODE_NEG5 = -5;
  public final static int ERR_CODE_NEG4 = -4;
  public final static int ERR_CODE_NEG3 = -3;
  public final static int ERR_CODE_NEG2 = -2;
  public final static int ERR_CODE_NEG1 = -1;
  
  private int	code	= ERR_CODE_NEG1;

  public NfcException(String titre, String infoComplementaire)
  {
    super(titre, infoComplementaire);
  }

  public NfcException(String message)
  {
    super(message);
  }

  public NfcException(String message, int code)
  {
    super(message);
    this.code = code;
  }

  public NfcException(String titre, String infoComplementaire, int code)
  {
    super(titre, infoComplementaire);
    this.code = code;
  }

  @Override
  public final int getCode()
  {
    // The listener's handleError passes this value to the callback as its result code, next to an
    // erroneous empty tag.
    return code;
  }

  /**
   * @return l'information complémentaire de l'erreur
   */
  public final String getDetails()
  {
    // Returns the extra info kept by WDException, which is the infoComplementaire given to the
    // two-string constructors.
    return getExtra();
  }

}
