/*
 * Builds the exception raised when permissions are refused and keeps the refused permission names.
 * Its message comes from LocalizedMessages, with the short name of the first permission as the
 * parameter. The package-level getPermissions accessor lets PermissionRequest read the full list
 * when it decides which permissions to report as granted.
 */
package fr.pcsoft.wdjava.core.application.permission;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.util.Arrays;
import java.util.List;

/**
 * Exception contenant la ou les permissions refusées.
 */
public final class PermissionException extends Exception
{
  private static final String STRINGS=decrypt(toXorChars(""));

  private final List<String> permissions;

  static List<String> getPermissions(PermissionException exception)
  {
    return exception.permissions;
  }

  /**
   * Le message d'erreur inclut le nom court de la première permission.
   */
  public PermissionException(String...permissions)
  {
    // At least one name is required, because an empty varargs array makes permissions[0] throw
    // ArrayIndexOutOfBoundsException before the list is stored. simpleName keeps only the text
    // after the last dot, so "a.b.CAMERA" becomes "CAMERA", and a name without a dot is used
    // whole.
    super(LocalizedMessages.getMessage(STRINGS,simpleName(permissions[0])));
    this.permissions=Arrays.asList(permissions);
  }

  private static String simpleName(String name)
  {
    int dot = name.lastIndexOf('.');
    return (dot >= 0) ? name.substring(dot + 1) : name;
  }

  /**
   * Changes the array in place by XOR-ing each char with one of five keys, chosen by its index
   * modulo 5, then interns the resulting string.
   */
  private static String decrypt(char[] chars) {
        for(int length=chars.length,i=0;length>i;i++) {
            int c=chars[i];
            int key;
            switch (i%5) {
                case 0:
                    key=41;
                    break;
                case 1:
                    key=43;
                    break;
                case 2:
                    key=69;
                    break;
                case 3:
                    key=3;
                    break;
                default:
                    key=113;
            }
            chars[i]=((char)(c^key));
        }
        return new String(chars).intern();
      }
  private static char[] toXorChars(String text) {
        char[] chars=text.toCharArray();
        if (chars.length==1) {
            chars[0]=((char)(chars[0]^113));
        }
        return chars;
    }
}
