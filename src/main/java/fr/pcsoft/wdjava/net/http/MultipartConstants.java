package fr.pcsoft.wdjava.net.http;

import java.nio.charset.Charset;

/**
 * Classe regroupant les chaines utilisées pour l'envoi de requêtes multipart
 * 
 */
@SuppressWarnings({ "SpellCheckingInspection", "JavaDoc" })
final class MultipartConstants {
  /**
   * Constructeur empêchant l'instanciation de cette classe.
   */
  private MultipartConstants(){
  }
  public static final String  headerText = decodeChars( toEncodedChars( "" ) );
  public static final String  parameterText = decodeChars( toEncodedChars( "" ) );
  public static final String  valueText = decodeChars( toEncodedChars( "" ) );
  public static final String  fieldText = decodeChars( toEncodedChars( "" ) );
  public static final String  optionText = decodeChars( toEncodedChars( "" ) );
  /**
   * Jeu de caractères utilisé par défaut
   */
  public static final Charset defaultCharset = Charset.forName( decodeChars( toEncodedChars( "" ) ) );
  /**
   * Fonction de décodage des chaines encodées
   * 
   * @param chars Tableau de caractères à décoder
   * @return La chaine de caractères décodée
   */
  private static String decodeChars( final char[] chars )
  {
    final int n = chars.length;
    char[] decoded = chars;
    for( int i = 0; i < n; i++ )
    {
      int mask = 0;
      switch( i % 5 )
      {
        case 0:
          mask = 0x4;
          break;
        case 1:
          mask = 0xf;
          break;
        case 2:
          mask = 0x27;
          break;
        case 3:
          mask = 0xc;
          break;
        case 4:
          mask = 0x4;
          break;
      }
      decoded[i] = (char)( decoded[i] ^ mask );
    }
    return new String( chars ).intern();
  }
  /**
   * Fonction d'encodage des chaines de caractères
   * 
   * @param chaine la chaine à encoder
   * @return la chaine encodée.
   */
  private static char[] toEncodedChars( String chaine )
  {
    final char[] chars = chaine.toCharArray();
    if( chars.length == 1 )
    {
      chars[0] ^= 0x4;
    }
    return chars;
  }
}
