package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * The Class DuplicateTagException.
 */
public final class DuplicateTagException extends TagException {
  /**
   * Message d'erreur.
   */
  private static final String message;
  static {
    message= xorChars(toXorChars(""));
  }

  /**
   * Le nouveau jeton ajout?.
   */
  private Tag newTag=null;
  /**
   * L'ancien jeton existant identique.
   */
  private Tag existingTag=null;

  /**
   * Constructeur de la classe 'DuplicateTagException'.
   * 
   * @param oldTag
   *          l'ancien jeton identique
   * @param newTag
   *          le nouveau jeton ajout?
   */
  DuplicateTagException(Tag oldTag,Tag newTag) {
    super(LocalizedMessages.getMessage(message,newTag.getText()));
    this.newTag=newTag;
    existingTag=oldTag;
  }

  /**
   * R?cup?le le nouveau jeton ajout?.
   * @return le nouveau jeton ajout?
   */
  public final Tag getNewTag() {
    return newTag;
  }

  /**
   * Accesseur de la propri?t? "existingTag".
   * 
   * @return existingTag la valeur r?cup?r?e.
   */
  public Tag getExistingTag() {
    return existingTag;
  }

  // D?chiffre une cha?ne
  private static String xorChars(char[] pValue) {
    final int len=pValue.length;
    for(int i=0;i<len;++i) {
      char c=pValue[i];
      switch(i%5) {
        case 0:
          c^=84;
          break;
        case 1:
          c^=123;
          break;
        case 2:
        case 3:
          c^=74;
          break;
        default:
          c^=21;
          break;
      }
      pValue[i]=c;
    }
    return new String(pValue).intern();
  }

  private static char[] toXorChars(String pStr) {
    final char[] chars=pStr.toCharArray();
    if(chars.length==1) {
      chars[0]^=21;
    }
    return chars;
  }
}
