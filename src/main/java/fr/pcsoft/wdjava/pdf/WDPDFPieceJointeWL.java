/*
 * Exposes a PDF attachment to the WL runtime as an object backed by a native handle, with four
 * properties: content, name, creation date and modification date. Reads go through getProp and
 * writes through setProp, both selecting the native property kind via getPropKind. It cannot be
 * used as a plain value: getValeur reports an error and returns null, and isEvaluable is false.
 * Instances are built from a handle, with no argument, or through CREATOR.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.api.WDAPIPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.AssociatedAPI;
import fr.pcsoft.wdjava.core.annotations.WLName;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@WLName(name = "pdfPi\u00e8ceJointe")
@AssociatedAPI(types = WDAPIPDF.class)
public class WDPDFPieceJointeWL extends JniContext {
  /**
   * strings[0] is the error message used by getValeur, and strings[1] is the localized type name.
   */
  private final static String[] strings = {decode(toChars("")), decode(toChars(""))};
  
  /**
   * Returned by getProperties; each entry has a case in getProp, setProp and getPropKind.
   */
  public final static EWDPropriete[] supportedProps = new EWDPropriete[] { EWDPropriete.PROP_CONTENU, EWDPropriete.PROP_NOM, EWDPropriete.PROP_DATECREATION, EWDPropriete.PROP_DATEMODIFICATION };
  
  
  @Override
  protected int getTypeCode() {
    return 2072;
  }
  
  @Override
  protected int getCategory() {
    return 37;
  }
  
  @Override
  protected int getSubType() {
    return 1;
  }
  
  @Override
  public String getNomType() {
    return LocalizedMessages.formatMessage(strings[1], new String[0]);
  }
  
  
  @Override
  public boolean isEvaluable() {
    return false;
  }
  
  
  @Override
  public WDObjet getValeur() {
    WDErreurManager.reportError(LocalizedMessages.getMessage(strings[0], this.getNomType()));
    return null;
  }
  
  
  public WDPDFPieceJointeWL(long p_handle) {
    super(p_handle);
  }
  
  public WDPDFPieceJointeWL() {
    super();
  }
  
  
  @Override
  public WDObjet getProp(EWDPropriete p_idPropriete) {
    // Each read passes the object's handle and the native kind from getPropKind to WDJNIHelper,
    // then wraps the result as a WL value.
    try {
      switch(p_idPropriete) {
        case PROP_CONTENU: {
          return new WDBuffer(WDJNIHelper.getByteArrayProperty(this.handle,getPropKind(EWDPropriete.PROP_CONTENU)));
        }
        case PROP_NOM:{
          return new WDChaine(WDJNIHelper.getStringProperty(this.handle,getPropKind(EWDPropriete.PROP_NOM)));
        }
        case PROP_DATECREATION:
        case PROP_DATEMODIFICATION:{
          // The date is fetched as text and handed to WDDateHeure.
          return new WDDateHeure(WDJNIHelper.getStringProperty(this.handle,getPropKind(p_idPropriete)));
        }
        default: {
          WDErreurManager.reportUnsupportedProperty(p_idPropriete);
        }
      }
    }catch (WDJNIException e) {
      WDErreurManager.reportException(e);
    }
    return null;
  }
  
  
  @Override
  public void setProp(EWDPropriete p_idPropriete, WDObjet p_valeur) {
    switch(p_idPropriete) {
      // Content is written as the value's raw bytes; the name and both dates are written in their
      // string form.
      case PROP_CONTENU: {
        setPropByteArray(p_idPropriete,p_valeur.getDonneeBinaire());
        break;
      }
      case PROP_NOM:
      case PROP_DATECREATION:
      case PROP_DATEMODIFICATION:{
        setPropString(p_idPropriete,p_valeur.getString());
        break;
      }
      default: {
        WDErreurManager.reportUnsupportedProperty(p_idPropriete);
      }
    }
  }

  @Override
  public EWDPropriete[] getProperties() {
    return supportedProps;
  }
  
  @Override
  public int getPropKind(EWDPropriete p_idProp) {
    // Native kinds: content 0, name 1, both dates 2; an unsupported property is reported and 0 is
    // returned.
    switch(p_idProp) {
      case PROP_CONTENU: {
        return 0;
      }
      case PROP_DATECREATION:
      case PROP_DATEMODIFICATION:{
        return 2;
      }
      case PROP_NOM:{
        return 1;
      }
      default:{
        WDErreurManager.reportUnsupportedProperty(p_idProp);
      }
    }
    return 0;
  }

  // Decodes an obfuscated string in place
  private static String decode(char[] p_chars) {
    int length = p_chars.length;
    for (int i = 0; length > i; i++) {
      char c = p_chars[i];
      int key = i % 5;
      p_chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 41 : 125 : 76 : 77 : 17));
    }
    return new String(p_chars).intern();
  }

  private static char[] toChars(String p_value) {
    char[] chars = p_value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x29;
    }
    return chars;
  }
  
  
  /**
   * Allocator for instances, shared through this static field.
   */
  public final static IdAllocator<WDPDFPieceJointeWL> CREATOR = new PdfAttachmentAllocator();
}
