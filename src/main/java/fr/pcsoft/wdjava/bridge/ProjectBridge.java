/*
 * Gives Java code one access point to procedures defined in the application's project, and runs
 * those procedures with arguments built on the Java side. A static initializer loads the project
 * class by name and builds the single instance only when the runtime holds a project for that
 * class. Each public operation wraps its Java arguments as WD values and passes them to invoke.
 * invoke uses getCollection to find a named procedure collection, asks WDCallback.forceAsync for a
 * callback matching the method name and argument count, and then runs it. An ErrorCodeException is
 * reported through WDErreurManager, and the operation then returns null.
 */
package fr.pcsoft.wdjava.bridge;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.GeoUtils;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

import java.nio.charset.StandardCharsets;

/**
 * Classe d'interfaçage de projet.<br>
 */
public class ProjectBridge {

   /**
    * Collection names, the project class name and the message table are each built once at class
    * load through decode(prepare(...)).
    */
   private static final String reservedName=decode(prepare(""));
   private static final String geoCollection=decode(prepare(""));
   private static final String projectClassName=decode(prepare(""));
   private static final String commonCollection=decode(prepare(""));
   private static final String maskCollection=decode(prepare(""));
   /**
    * Entries are read by position: 0 names a missing method, 3 and 4 reject a mask name or type, 7
    * names a missing collection, and 11 reports a missing instance, while the other indexes pick
    * procedure names. Reordering the array changes what every caller does.
    */
   private static final String messages[]={decode(prepare("")),decode(prepare("")),decode(prepare("")),
      decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")),
      decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")) };
   
   /**
    * This stays null when the project class cannot be loaded or the runtime has no project for it,
    * and getInstance tests for that.
    */
   private static ProjectBridge instance=null;
   private WDProjet projet;

   
   static {
      // Static initializers run in textual order, so projectClassName is already set when
      // Class.forName reads it here.
      try {
         Class<WDProjet> c=(Class<WDProjet>)Class.forName(projectClassName);
         // The constructor repeats this same getProject lookup, so projet is only ever taken from
         // a lookup that has just returned non-null.
         if(ApplicationRuntime.getInstance().getProject(c) != null)
            instance=new ProjectBridge(c);
      }
      catch(ClassNotFoundException e) {
         // A missing project class is only logged here, so the bridge stays unavailable and
         // getInstance signals the error later.
         AssertChecks.logError(decode(prepare("")),e);
      }
   }

   private ProjectBridge(Class<WDProjet> projectClass) {
      projet=ApplicationRuntime.getInstance().getProject(projectClass);
   }

   /**
    * When no project was found, the error is signalled through WDErreurManager and the caller
    * receives null.
    */
   public static ProjectBridge getInstance() {
      if(instance==null)
         WDErreurManager.signalException(new ErrorCodeException(LocalizedMessages.getMessage(messages[11])));
      return instance;
   }
   
   /**
    * Only types 0, 1 and 2 are accepted, and any other value is reported with its number. The name
    * must be split by StringTable.splitName; a null split is reported, and only the second element
    * is sent to the procedure.
    */
   public final WDMasqueSaisieWL openInputMask(String maskName,int type) {
      WDMasqueSaisieWL masque=null;
      if(type==0 || type==1 || type==2) {
         String[] mid=StringTable.splitName(maskName);
         if(mid!=null) {
            WDChaine nom=new WDChaine(mid[1]);
            WDEntier4 typeDonnees=new WDEntier4(type);
            WDMasqueSaisieWL resultat=new WDMasqueSaisieWL();
            try {
               // The empty mask is passed wrapped in a WDInstance so the procedure can fill it.
               // masque is set only after invoke returns normally, so a failed call leaves it
               // null.
               invoke(maskCollection,messages[5],nom,typeDonnees,new WDInstance(resultat));
               masque=resultat;
            }
            catch(ErrorCodeException e) {
               WDErreurManager.signalException(e);
            }
         }
         else
            WDErreurManager.signalError(LocalizedMessages.getMessage(messages[3],maskName));
      }
      else
         WDErreurManager.signalError(LocalizedMessages.getMessage(messages[4],String.valueOf(type)));
      return masque;
   }
   
   /**
    * Follows the same path as openInputMask, but valueType may only be 0 or 1 and becomes a
    * boolean. For example, 1 is sent as WDBooleen(true) and 0 as false.
    */
   public final WDMasqueSaisieWL openBooleanMask(String maskName,int valueType) {
      WDMasqueSaisieWL masque=null;
      if(valueType==1 || valueType==0) {
         String[] mid=StringTable.splitName(maskName);
         if(mid!=null) {
            WDChaine nom=new WDChaine(mid[1]);
            WDBooleen extension=new WDBooleen(valueType==1);
            WDMasqueSaisieWL resultat=new WDMasqueSaisieWL();
            try {
               invoke(maskCollection,messages[8],nom,extension,new WDInstance(resultat));
               masque=resultat;
            }
            catch(ErrorCodeException e) {
               WDErreurManager.signalException(e);
            }
         }
         else
            WDErreurManager.signalError(LocalizedMessages.getMessage(messages[3],maskName));
      }
      else
         WDErreurManager.signalError(LocalizedMessages.getMessage(messages[4],String.valueOf(valueType)));
      return masque;
   }

   public final WDObjet fetchBuffer(String key) {
      WDObjet buffer=null;
      try {
         // The key is sent as a UTF-8 WDChaineA, and the binary content of the returned object is
         // copied into a new WDBuffer.
         WDObjet stockage=invoke(commonCollection,messages[9],new WDChaineA(key,StandardCharsets.UTF_8.name()));
         buffer=new WDBuffer(stockage.getDonneeBinaire());
      }
      catch(ErrorCodeException e) {
         WDErreurManager.signalException(e);
      }
      return buffer;
   }

   public final WDObjet callByIndex(int index,WDObjet param) {
      WDObjet retour=null;
      try {
         // The index is sent as decimal text, so 42 becomes "42", and param is wrapped as a
         // WDChaineA.
         retour=invoke(commonCollection,messages[12],new WDChaineA(String.valueOf(index)),new WDChaineA(param));
      }
      catch(ErrorCodeException e) {
         WDErreurManager.signalException(e);
      }
      return retour;
   }

   public final WDObjet callWithArgs(WDObjet nomProc,WDObjet paramType,WDObjet paramLongueur) {
      WDObjet retour=null;
      try {
         retour=invoke(commonCollection,messages[10],nomProc,paramType,paramLongueur);
      }
      catch(ErrorCodeException e) {
         WDErreurManager.signalException(e);
      }
      return retour;
   }

   /**
    * The procedure receives the script, the default location from GeoUtils, and an empty string
    * that it may fill with error text. A non-empty error becomes a GeoException that reaches the
    * caller, because the catch block handles only ErrorCodeException.
    */
   public final WDObjet callChecked(String script) throws GeoException {
      WDChaine nomScript=new WDChaine(script);
      WDChaine baseUrl=new WDChaine(GeoUtils.getDefaultLocation());
      WDChaine erreur=new WDChaine();
      WDObjet retour=null;
      try {
         retour=invoke(geoCollection,messages[2],nomScript,baseUrl,erreur);
         String valeurErreur=erreur.getString();
         if(!StringUtils.isEmpty(valeurErreur))
            throw new GeoException(valeurErreur);
      }
      catch(ErrorCodeException e) {
         WDErreurManager.signalException(e);
      }
      return retour;
   }
   
   public final String getTypeName() {
      return messages[6];
   }

   /**
    * The method name is first normalized by ValueConverter.toIdentifier. The argument count is
    * part of the callback lookup, so a procedure with a different arity is not matched, and a null
    * callback raises an ErrorCodeException naming the method.
    */
   WDObjet invoke(String collectionName,String methodName,WDObjet...args) throws ErrorCodeException {
      methodName=ValueConverter.toIdentifier(methodName,messages[1]);
      WDCallback callback=WDCallback.forceAsync(getCollection(collectionName),methodName,args.length);
      if(callback!=null) {
         return callback.execute(args);
      }
      throw new ErrorCodeException(LocalizedMessages.getMessage(messages[0],methodName));
   }

   private WDCollProc getCollection(String typeColl) throws ErrorCodeException {
      // An unknown collection name raises an ErrorCodeException that carries that name.
      WDCollProc coll=projet.getCollectionByName(typeColl);
      if(coll!=null)
         return coll;
      throw new ErrorCodeException(LocalizedMessages.getMessage(messages[7],typeColl));
   }

   // Décode une chaîne masquée par XOR sur une clé de 5 octets.
   private static String decode(char[] chars) {
      // The key byte depends on i%5, in the order 0x4C, 0x15, 0x60, 0x21, 0x25. For example,
      // position 7 gives 7%5=2 and uses 0x60. The array is changed in place, and intern returns
      // the shared String instance.
      for(int i=0,s=chars.length;s>i;i++)
         chars[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?0x25:0x21:0x60:0x15:0x4C;
      return new String(chars).intern();
   }

   private static char[] prepare(String str) {
      // Only a one-character input is altered, with 0x25, before decode applies its position-0
      // byte; empty and longer inputs pass through unchanged.
      char[] chars=str.toCharArray();
      if(chars.length==1)
         chars[0]^=0x25;
      return chars;
   }
}
