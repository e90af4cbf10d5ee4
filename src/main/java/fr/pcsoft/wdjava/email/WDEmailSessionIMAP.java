/*
 * Wraps an IMAP mail session: name, password, port, option and server address live in a native
 * object reached through nativeHandle. The session's emails are shown as an ImapEmailList that is
 * built on first use and cached in emailList. The list is reached either through the PROP_EMAIL
 * property or when checkType is asked for a Browsable. release frees the native side first and
 * then the cached list.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.Browsable;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@DependsOn(types=WDAPIEmail.class)
@ClassAlias(name="emailSessionIMAP")
public class WDEmailSessionIMAP extends JniContext {
   
   /**
    * Entry 0 is the type name, and entry 1 is the message signalled when code tries to assign
    * PROP_EMAIL.
    */
   private static final String[] typeNames=new String[] { decode(prepare("")),decode(prepare("")) };

   public static final IdAllocator<WDEmailSessionIMAP> CREATOR;
   public static final EWDPropriete[] properties=new EWDPropriete[] {
         EWDPropriete.PROP_NOM,
         EWDPropriete.PROP_MOTDEPASSE,
         EWDPropriete.PROP_PORT,
         EWDPropriete.PROP_OPTION,
         EWDPropriete.PROP_ADRESSESERVEUR,
         EWDPropriete.PROP_EMAIL
   };
   static {
      CREATOR=new ImapSessionAllocator();
   }
   
   /**
    * Holds the list from the first getHandler call until release, which resets it to null.
    */
   private WDCollectionAbstraite emailList=null;

   public WDEmailSessionIMAP(long handle) {
      super(handle);
   }

   public WDEmailSessionIMAP() {
   }

   @Override
   protected int getPropertyIndex(EWDPropriete prop) {
      int i;
      switch(prop) {
         case PROP_NOM:
            i=0;
            break;
         case PROP_MOTDEPASSE:
            i=1;
            break;
         case PROP_PORT:
            i=2;
            break;
         case PROP_OPTION:
            i=3;
            break;
         case PROP_ADRESSESERVEUR:
            i=4;
            break;
         case PROP_EMAIL:
            i=0;
            break;
         default:
            WDErreurManager.signalInvalidProperty(prop);
            i=0;
      }
      return i;
   }

   @Override
   protected int getTypeCode() {
      return 2042;
   }

   @Override
   protected int getModuleCode() {
      return 0xA;
   }

   @Override
   protected int getStructureCode() {
      return 0x6;
   }

   @Override
   public EWDPropriete[] getPropertyList() {
      return properties;
   }

   @Override
   public <T> T checkType(Class<T> desiredType) {
      T result=null;
      if(Browsable.class.isAssignableFrom(desiredType)) {
         result=(T)getHandler();
      }
      else {
         result=super.checkType(desiredType);
      }
      return result;
   }

   @Override
   public String getNomType() {
      return LocalizedMessages.formatMessage(typeNames[0]);
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      WDObjet result=null;
      try {
         switch(prop) {
            case PROP_NOM:
               result=new WDChaine(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_MOTDEPASSE:
               result=new WDChaine(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_PORT:
               result=new WDEntier4(WDJNIHelper.getPropInt(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_OPTION:
               result=new WDEntier4(WDJNIHelper.getPropInt(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_ADRESSESERVEUR:
               result=new WDChaine(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_EMAIL:
               result=getHandler();
               break;
            default:
               WDErreurManager.signalInvalidProperty(prop);
         }
      }
      catch(WDJNIException e) {
         WDErreurManager.signalException(e);
      }
      return result;
   }

   @Override
   public void setProp(EWDPropriete prop,WDObjet valeur) {
      switch(prop) {
         case PROP_PORT:
         case PROP_OPTION:
            setPropInt(prop,valeur.getInt());
            break;
         case PROP_NOM:
         case PROP_MOTDEPASSE:
         case PROP_ADRESSESERVEUR:
            setPropString(prop,valeur.getString());
            break;
         case PROP_EMAIL:
            WDErreurManager.signalError(LocalizedMessages.getMessage(typeNames[1]));
            break;
         default:
            WDErreurManager.signalInvalidProperty(prop);
      }
   }

   @Override
   public void release() {
      super.release();
      if(emailList!=null) {
         emailList.release();
         emailList=null;
      }
   }
   
   // Création différée de la liste des emails de la session.
   private WDObjet getHandler() {
      if(emailList==null) {
         emailList=new ImapEmailList(this);
      }
      return emailList;
   }
   
   // Décode une chaîne masquée par XOR sur une clé de 5 octets.
   private static String decode(char[] chars) {
      // The key byte depends on i%5, in the order 0x76, 0x13, 0x45, 0x7C, 0x5A. For example,
      // position 3 uses 0x7C.
      for(int i=0,s=chars.length;s>i;i++)
         chars[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?0x5A:0x7C:0x45:0x13:0x76;
      return new String(chars).intern();
   }

   private static char[] prepare(String str) {
      // Only a one-character input is altered, with 0x5A; empty and longer inputs are returned
      // unchanged.
      char[] chars=str.toCharArray();
      if(chars.length==1)
         chars[0]^=0x5A;
      return chars;
   }

}
