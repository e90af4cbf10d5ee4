package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.ArrayList;

/**
 * The Class TagManager.
 */
public class TagManager {

  /**
   * Messages d'erreur.
   */
  private static final String[] messages;
  static {
    messages= new String[] { xorChars(
        toXorChars("")),
                             xorChars(
                                 toXorChars("")),
                             xorChars(
                                 toXorChars("")),
                             xorChars(
                                 toXorChars(""))};
  }

  /** The items. */
  private ArrayList<Tag> items=new ArrayList<Tag>();

  /** The jeton listener. */
  private TagListener listener=null;

  /** D?sactive la v?rification des doublons. */
  private boolean readOnly=false;

  /**
   * Adds the tag.
   * 
   * @param paramTag
   *          the param tag
   * @return la taille de la liste moins un
   * @throws TagException
   *           the tag exception
   */
  public final int addTag(Tag paramTag) throws TagException {
    return insertTag(getCount(),paramTag);
  }

  /**
   * Adds the tag.
   * 
   * @param paramValue
   *          the param value
   * @param paramText
   *          the param text
   * @return la taille de la liste moins un
   * @throws TagException
   *           the tag exception
   */
  public final int addTag(String paramValue,String paramText) throws TagException {
    return addTag(new Tag(paramValue,paramText,false));
  }

  /**
   * Adds the tag.
   * 
   * @param paramInt
   *          the param int
   * @param paramValue
   *          the param value
   * @param paramText
   *          the param text
   * @return la taille de la liste moins un
   * @throws TagException
   *           the tag exception
   */
  public final int addTag(int paramInt,String paramValue,String paramText) throws TagException {
    return insertTag(paramInt,new Tag(paramValue,paramText,false));
  }

  /**
   * Find tag.
   * 
   * @param paramValue
   *          the param value
   * @return le jeton trouv? ou null
   */
  public final Tag findTag(String paramValue) {
    // On r?cup?re le nombre de jetons
    int taille=getCount();
    Tag jeton;
    // Pour tous les jetons
    for(int i=0;i<taille;i++) {
      // On r?p?re le jeton du nom de l'?l?ment
      jeton=this.items.get(i);
      // Si la valeur du jeton est celle-ci
      if(StringUtils.compare(paramValue,jeton.getText(),20)==0) {
        return jeton;
      }
    }
    return null;
  }

  /**
   * Gets the count.
   * 
   * @return le nombre de jetons
   */
  public final int getCount() {
    return items.size();
  }

  /**
   * Gets the tag.
   * 
   * @param paramInt
   *          the param int
   * @return le jeton ou null si l'index est invalide
   */
  public final Tag getTag(int paramInt) {
    if(paramInt>=0 && paramInt<items.size()) {
      return items.get(paramInt);
    }
    return null;
  }

  /**
   * Index of tag.
   * 
   * @param paramTag
   *          the param tag
   * @return l'index du jeton
   */
  public final int indexOfTag(Tag paramTag) {
    return items.indexOf(paramTag);
  }

  /**
   * Insert tag.
   * 
   * @param paramInt
   *          the param int
   * @param paramTag
   *          the param tag
   * @return la taille de la liste moins un
   * @throws TagException
   *           the tag exception
   */
  public final int insertTag(int paramInt,Tag paramTag) throws TagException {
    // Le jeton doit avoir une valeur ou un libell?
    if(StringUtils.isEmpty(paramTag.getText()) && //
        StringUtils.isEmpty(paramTag.getDisplayText())) {
      throw new TagException(LocalizedMessages.getMessage(TagManager.messages[3],new String[]{}));
    }
    if(!this.readOnly) {
      // On essai de d?terminer si la valeur du jeton existe
      Tag jeton=findTag(paramTag.getText());
      // Si la valeur existe
      if(jeton!=null) {
        // on lance l'exception indiquant que la valeur du jeton existe
        throw new DuplicateTagException(jeton,paramTag);
      }
    }
    // si le paramtre d'insertion est invalide
    if(paramInt<0) {
      paramInt=0;
    }
    else {
      // si le paramtre d'insertion d?passe le nombre d'?l?ments
      int tailleListe=getCount();
      if(paramInt>tailleListe) {
        paramInt=tailleListe;
      }
    }
    // On r?cup?re le listener
    TagListener listenerRef=this.listener;
    // s'il y a un listener
    if(listenerRef!=null) {
      // On associe ce listener ? ce jeton
      paramTag.setListener(this.listener);
      // On poursuit l'insertion
      if(!this.listener.onTagAdded(paramTag,paramInt)) {
        // On l'indique
        throw new TagException(LocalizedMessages.getMessage(TagManager.messages[2],new String[]{}));
      }
    }
    // On l'ajoute dans la liste ? la place demand?e
    items.add(paramInt,paramTag);
    return items.size()-1;
  }

  /**
   * Checks if is read only.
   * 
   * @return true, if is read only
   */
  public final boolean isReadOnly() {
    return this.readOnly;
  }

  /**
   * Reset.
   */
  public final void reset() {
    // si la liste est correcte
    if(items!=null) {
      items.clear();
      items=null;
    }
    listener=null;
  }

  /**
   * Sets the read only.
   * 
   * @param paramBoolean
   *          the new read only
   */
  public final void setReadOnly(boolean paramBoolean) {
    this.readOnly=paramBoolean;
  }

  /**
   * Sets the listener.
   * 
   * @param paramListener
   *          the new listener
   */
  public final void setListener(TagListener paramListener) {
    this.listener=paramListener;
    // s'il y a des items
    if(!items.isEmpty()) {
      // on d?finit le jeton listener de chaque item
      for(Tag item: items) {
        item.setListener(paramListener);
      }
    }
  }

  /**
   * Removes the tag.
   * 
   * @param paramTag
   *          the param tag
   * @return true, if successful
   */
  public final boolean removeTag(Tag paramTag) {
    // Si le jeton a ?t? retir? de la liste
    if(items.remove(paramTag)) {
      // S'il y a un jeton listener
      if(listener!=null) {
        // si le listener du jeton est le m?me que celui h?rit?
        // On doit d?sassocier le jeton de ce listener h?rit?
        if(paramTag.getListener()==this.listener) {
          paramTag.setListener(null);
        }
        // On notifie apr?s que le jeton ait ?t? supprim? de la liste
        listener.onTagDeleted(paramTag);
      }
      return true;
    }
    return false;
  }

  /**
   * Removes the tag.
   * 
   * @param paramInt
   *          the param int
   * @throws TagException
   *           the tag exception
   */
  public final void removeTagAt(int paramInt) throws TagException {
    int tailleListe;
    // Si l'index est correct
    if(paramInt>=0 &&                       //
       paramInt<(tailleListe=getCount()) && //
       removeTag(items.get(paramInt))       //
    ) {
      return;
    }
    throw new TagException(LocalizedMessages.getMessage(TagManager.messages[1],String.valueOf(
        ValueConverter.toString(paramInt))));
  }

  /**
   * Removes the tag.
   * 
   * @param paramValue
   *          the param value
   * @return true, if successful
   * @throws TagException
   *           the tag exception
   */
  public final boolean removeTagByValue(String paramValue) throws TagException {
    // On essai de d?terminer au jeton
    final Tag jeton=findTag(paramValue);
    if(jeton==null) {
      // On indique que le jeton est invlide
      throw new TagException(LocalizedMessages.getMessage(TagManager.messages[0],paramValue));

    }
    // On supprime ce jeton et on retourne le r?sultat
    return removeTag(jeton);
  }

  /**
   * Removes the all tags.
   */
  public final void removeAllTags() {
    // On supprime tous les jetons en commen?ant par le dernier
    for(int i=items.size()-1;i>=0;i--) {
      this.removeTag(items.get(i));
    }
    // On vide la liste
    items.clear();
  }

  // D?chiffre une cha?ne
  private static String xorChars(char[] pValue) {
    final int len=pValue.length;
    for(int i=0;i<len;++i) {
      char c=pValue[i];
      switch(i%5) {
        case 0:
          c^=123;
          break;
        case 1:
          c^=2;
          break;
        case 2:
          c^=1;
          break;
        case 3:
          c^=61;
          break;
        case 4:
        default:
          c^=9;
          break;
      }
      pValue[i]=c;
    }
    return new String(pValue).intern();
  }

  private static char[] toXorChars(String pStr) {
    final char[] chars=pStr.toCharArray();
    if(chars.length==1) {
      chars[0]^=9;
    }
    return chars;
  }
}
