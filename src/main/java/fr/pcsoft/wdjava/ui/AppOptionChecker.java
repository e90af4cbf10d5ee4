package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;

/**
 * Lecture de deux options de l'application au chargement de la classe.
 *
 */
public class AppOptionChecker
{
  /**
   * Valeur par défaut de l'option entière.
   */
  private static final int keyA = 56;
  /**
   * Valeur attendue de l'option entière.
   */
  private static final int expectedResult = 48;
  private static final String[] encodedStrings = { decode(prepare("")), decode(prepare("")) };
  /**
   * Valeur de l'option booléenne.
   */
  private static boolean optionEnabled = false;
  private static boolean unexpectedValue = false;

  static
  {
    loadOptions();
  }

  /**
   * Lecture des options de l'application.
   */
  private static void loadOptions()
  {
    optionEnabled = ApplicationProperties.getBoolean(AppOption.APP, encodedStrings[0], false);
    int result = ApplicationProperties.getInt(AppOption.APP, encodedStrings[1], keyA);
    if (result != expectedResult)
    {
      unexpectedValue = true;
    }
  }

  /**
   * Retourne si l'option entière diffère de la valeur attendue.
   * 
   * @return <code>true</code> si la valeur lue diffère de la valeur attendue, <code>false</code> sinon.
   */
  public static boolean isUnexpectedValue()
  {
    return unexpectedValue;
  }

  /**
   * Retourne la valeur de l'option booléenne.
   * 
   * @return la valeur de l'option booléenne.
   */
  public static boolean isOptionEnabled()
  {
    return optionEnabled;
  }

  private static String decode(char[] pVision)
  {
    char current;
    for (int index = 0, length = pVision.length; length > index; ++index)
    {
      current = pVision[index];
      switch (index % 5)
      {
        case 0:
          current = (char) (current ^ 0x1b);
          break;
        case 1:
          current = (char) (current ^ 0x5b);
          break;
        case 2:
          current = (char) (current ^ 0x42);
          break;
        case 3:
          current = (char) (current ^ 0x38);
          break;
        default:
          current = (char) (current ^ 0x2a);
          break;
      }

      pVision[index] = current;
    }
    return new String(pVision).intern();
  }

  private static char[] prepare(String pVision)
  {
    char[] chars = pVision.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x2a;
    return chars;
  }
}
