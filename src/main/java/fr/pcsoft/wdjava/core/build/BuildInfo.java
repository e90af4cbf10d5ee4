/*
 * Builds the running application's build version from values stored under AppOption.BUILD in
 * ApplicationProperties. Four components are read by key and joined with dots, and a suffix is
 * added when a boolean flag is set. getBuildNumber reads the same key as the first component, but
 * as an int that defaults to 0.
 */
package fr.pcsoft.wdjava.core.build;

import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;

/**
 * Fonctions globales liées aux builds.
 */
final public class BuildInfo
{
  private static final String[] STRINGS= {
          decrypt(toXorChars("")),
          decrypt(toXorChars("")),
          decrypt(toXorChars("")),
          decrypt(toXorChars("")),
          decrypt(toXorChars("")),
          decrypt(toXorChars("")) };
  /**
   * Renvoie la version de build de l'application en cours d'exécution :
   * quatre composantes séparées par des points, avec un suffixe optionnel.
   */
  public static String getBuildVersion()
  {
    StringBuilder sbVersion = new StringBuilder(8)
      .append(ApplicationProperties.getString(AppOption.BUILD,STRINGS[1],""))
      .append('.').append(ApplicationProperties.getString(AppOption.BUILD,STRINGS[5],""))
      .append('.').append(ApplicationProperties.getString(AppOption.BUILD,STRINGS[3],""))
      .append('.').append(ApplicationProperties.getString(AppOption.BUILD,STRINGS[0],""));
    // The suffix is appended directly, with no separator, and only when the flag is present and
    // true.
    if (ApplicationProperties.getBoolean(AppOption.BUILD,STRINGS[2],false))
      sbVersion.append(STRINGS[4]);
    return sbVersion.toString();
  }

  /**
   * Renvoie la première composante de la version de build sous forme d'entier.
   */
  public static int getBuildNumber()
  {
    return ApplicationProperties.getInt(AppOption.BUILD,STRINGS[1],0);
  }

  /**
   * XORs each char in place with one of five keys, chosen by its index modulo 5, then interns the
   * resulting string.
   */
  private static String decrypt(char[] chars) {
    for(int length=chars.length,i=0;length>i;i++) {
      int c=chars[i];
      int key;
      switch (i%5) {
        case 0:
          key=52;
          break;
        case 1:
          key=37;
          break;
        case 2:
          key=62;
          break;
        case 3:
          key=81;
          break;
        default:
          key=123;
      }
      chars[i]=((char)(c^key));
    }
    return new String(chars).intern();
  }
  private static char[] toXorChars(String text) {
    char[] chars=text.toCharArray();
    if (chars.length==1) {
      chars[0]=((char)(chars[0]^123));
    }
    return chars;
  }
}
