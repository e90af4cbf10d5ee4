/*
 * Wraps an email attachment whose data lives in a native object reached through nativeHandle.
 * Reads turn each property into a native field index with getPropertyIndex and fetch it through
 * WDJNIHelper. Writes go through the inherited setPropString and setPropByteArray. The type,
 * module and structure codes tell JniContext which native structure the handle refers to.
 * Instances come from either constructor or from CREATOR.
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
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@DependsOn(types=WDAPIEmail.class)
@ClassAlias(name="emailAttache")
public class WDEmailAttache extends JniContext {
   private static final String typeName=decode(prepare(""));

   public static final IdAllocator<WDEmailAttache> CREATOR;
   /**
    * The order here matches indexes 0 to 4 in getPropertyIndex.
    */
   public static final EWDPropriete[] properties=new EWDPropriete[] {
         EWDPropriete.PROP_NOM,
         EWDPropriete.PROP_IDENTIFIANT,
         EWDPropriete.PROP_CONTENTTYPE,
         EWDPropriete.PROP_CONTENTDESCRIPTION,
         EWDPropriete.PROP_CONTENU
   };
   static {
      CREATOR=new EmailAttacheAllocator();
   }

   public WDEmailAttache() {
   }

   public WDEmailAttache(long handle) {
      super(handle);
   }

   @Override
   protected int getPropertyIndex(EWDPropriete prop) {
      int i;
      switch(prop) {
         case PROP_NOM:
            i=0;
            break;
         case PROP_IDENTIFIANT:
            i=1;
            break;
         case PROP_CONTENTTYPE:
            i=2;
            break;
         case PROP_CONTENTDESCRIPTION:
            i=3;
            break;
         case PROP_CONTENU:
            i=4;
            break;
         default:
            WDErreurManager.signalInvalidProperty(prop);
            i=0;
      }
      return i;
   }

   @Override
   protected int getTypeCode() {
      return 2040;
   }

   @Override
   protected int getModuleCode() {
      return 0xA;
   }

   @Override
   protected int getStructureCode() {
      return 0x1;
   }

   @Override
   public EWDPropriete[] getPropertyList() {
      return properties;
   }

   @Override
   public String getNomType() {
      return LocalizedMessages.formatMessage(typeName);
   }

   @Override
   public WDObjet getProp(EWDPropriete prop) {
      WDObjet result=null;
      try {
         switch(prop) {
            case PROP_NOM:
               result=new WDChaine(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_IDENTIFIANT:
            case PROP_CONTENTTYPE:
               result=new WDChaineA(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_CONTENTDESCRIPTION:
               result=new WDChaine(WDJNIHelper.getPropString(nativeHandle,getPropertyIndex(prop)));
               break;
            case PROP_CONTENU:
               result=new WDBuffer(WDJNIHelper.getPropByteArray(nativeHandle,getPropertyIndex(prop)));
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
         case PROP_CONTENTTYPE:
         case PROP_IDENTIFIANT:
         case PROP_NOM:
         case PROP_CONTENTDESCRIPTION:
            setPropString(prop,valeur.getString());
            break;
         case PROP_CONTENU:
            setPropByteArray(prop,valeur.getDonneeBinaire());
            break;
         default:
            WDErreurManager.signalInvalidProperty(prop);
      }
   }

   @Override
   public void release() {
      super.release();
   }
   
   // Décode une chaîne masquée par XOR sur une clé de 5 octets.
   private static String decode(char[] chars) {
      // The key byte depends on i%5, in the order 0x9, 0x3, 0x5C, 0x24, 0x28. For example,
      // position 6 gives 6%5=1 and uses 0x3.
      for(int i=0,s=chars.length;s>i;i++)
         chars[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?0x28:0x24:0x5C:0x3:0x9;
      return new String(chars).intern();
   }

   private static char[] prepare(String str) {
      // Only a one-character input is altered, with 0x28; empty and longer inputs are returned
      // unchanged.
      char[] chars=str.toCharArray();
      if(chars.length==1)
         chars[0]^=0x28;
      return chars;
   }

}
