package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

/**
 * <p>Fonctions WLangage de gestion du Bluetooth.</p>
 */
public class WDAPIBluetooth {
   private static final String[] encodedStrings = {
      decrypt(toCipherChars("")),//0
      decrypt(toCipherChars("")),//1
      decrypt(toCipherChars("")),//2
      decrypt(toCipherChars("")),//3
      decrypt(toCipherChars("")),//4
      decrypt(toCipherChars("")),//5
      decrypt(toCipherChars(""))//6
   };
   /**
    * <p>Cette fonction permet de détecter (si nécessaire) la présence d'un Bluetooth et de l'activer.</p>
    * 
    * @param _bFlag Valeur booléenne indiquant si la fonction doit activer la puce Bluetooth. Vrai par défaut.
    * @return Code de résultat, <code>-1</code> en cas d'erreur
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDEntier4 btActive(boolean _bFlag) {
      WDEntier4 iRes = null;
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[6],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         iRes = new WDEntier4(BluetoothManager2.getInstance().setEnabled(_bFlag));      
      } catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         iRes = new WDEntier4(-1);
      }
      finally {
         contexte.release();
      }
      return iRes;
   }
   /**
    * <p>Cette fonction permet d'obtenir l'état de la puce bluetooth.</p>
    * 
    * @return Etat de la puce Bluetooth, <code>-1</code> en cas d'erreur
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDEntier4 btEtat() {
      WDEntier4 iRes = null;
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[4],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         iRes = new WDEntier4(BluetoothManager2.getInstance().getStateCode());
      }catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         iRes = new WDEntier4(-1);
      }
      finally {
         contexte.release();
      }
      return iRes;
   }
   /**
    * <p>Cette fonction permet de détecter si le terminal accepte une connexion en Bluetooth.</p>
    * 
    * @return Vrai si l'application est en capacité d'accepter une connexion Bluetooth
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDBooleen btAccepteConnexion() {
      WDBooleen bRes = null;
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[0],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         bRes = new WDBooleen(BluetoothManager2.getInstance().isConnectable());      
      }catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         bRes = new WDBooleen(false);
      }
      finally {
         contexte.release();
      }
      return bRes;
   }
   /**
    * <p>Cette fonction permet d'obtenir les informations concernant le périphérique Bluetooth dont le N° est passé en paramètre d'entrée et obtenu précédemment avec la fonction btListePeripherique.</p>
    * 
    * @param _nIndex N° du périphérique dont on souhaite obtenir l'information
    * @param _eInfo Information attendue
    * @return L'information demandée
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDChaine btInfoPeripherique(int _nIndex, int _eInfo) {
      WDChaine sRes = null;
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[1],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         sRes = new WDChaine(BluetoothManager2.getInstance().getDeviceInfo(_nIndex,_eInfo));      
      }
      finally {
         contexte.release();
      }
      return sRes;
   }
   /**
    * <p>Cette fonction permet de changer la visibilité du Bluetooth.</p>
    * 
    * @param _bFlag Visibilité souhaitée<br><b>Valeur par défaut du paramètre</b> : Vrai
    * @param _nDurée Durée de visibilité<br><b>Valeur par défaut du paramètre</b> : 120
    * @return Booléen
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDBooleen btChangeVisibilite(boolean _bFlag, int _nDurée) {
      WDBooleen bRes = null;
      
      WDContexte contexte = ContextRegistry.openContextChecked(encodedStrings[3],32,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      
      try {
         bRes = new WDBooleen(BluetoothManager2.getInstance().setDiscoverable(_bFlag,_nDurée));
      } catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         bRes = new WDBooleen(false);
      }
      finally {
         contexte.release();
      }
      return bRes;
   }
   /**
    * <p>Cette fonction permet de lancer une recherche des périphériques à proximité.</p>
    * 
    * @param _nComplet 1 si la recherche doit trouver toutes les informations d'un périphérique
    * @param _nDelai Temps maximum de recherche des périphériques
    * @param _nNbElements Nombre maximum de périphériques qui peuvent être détectés
    * @param _nOptions Options de la recherche<br><b>Valeur par défaut du paramètre</b> : 0
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDChaine btListePeripherique(int _nComplet, int _nDelai, int _nNbElements, int _nOptions) {
      WDChaine sRes = null;
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[2],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         sRes = new WDChaine( BluetoothManager2.getInstance().listDevices((_nComplet==1),_nDelai,_nNbElements));
      } catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         sRes = new WDChaine("");
      }
      finally {
         contexte.release();
      }
      return sRes;
   }
   /**
    * <p>Cette fonction permet d'indiquer la fonction à appeler lorsque l'état de la puce bluetooth a changé.</p>
    * 
    * @param _pFonction Fonction WLangage appelée en cas d'évènements
    */
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static void btEtat(CallbackSource _pFonction) {
      
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[4],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         BluetoothManager2.getInstance().startListening(_pFonction);
      }catch(BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());      
      }
      finally {
         contexte.release();
      }
   }
   public static WDChaine btListePeripherique() {
      return btListePeripherique(0,240,10,0);
   }
   public static WDChaine btListePeripherique(int _nComplet, int _nDelai, int _nNbElements) {
      return btListePeripherique(_nComplet,_nDelai,_nNbElements,0);
   }
   public static WDChaine btListePeripherique(int _nComplet, int _nDelai) {
      return btListePeripherique(_nComplet,_nDelai,10,0);
   }
   /**
    * <p>Cette fonction permet d'identifier si le bluetooth est détectable par un autre périphérique</p>
    * 
    * @return Vrai si le Bluetooth est visible
    */    
   @fr.pcsoft.wdjava.core.annotations.MethodTypeMarker( descriptor = fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR )
   public static WDBooleen btEstVisible() {
      WDBooleen bRes = null;      
      WDContexte contexte = ContextRegistry.openContextWithCheck(encodedStrings[5],true,false,fr.pcsoft.wdjava.core.annotations.AndroidVersion.ECLAIR.getNumero());
      try {
         bRes = new WDBooleen(BluetoothManager2.getInstance().isDiscoverable());
      }catch (BluetoothException e) {
         WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
         bRes = new WDBooleen(false);
      }
      finally {
         contexte.release();
      }
      return bRes;
   }
   
   public static WDEntier4 btActive() {
      return btActive(true);
   }
   public static WDBooleen btChangeVisibilite(boolean _bFlag) {
      return btChangeVisibilite(_bFlag,120) ;
   }
   
   public static WDChaine btListePeripherique(int _nComplet) {
      return btListePeripherique(_nComplet,240,10,0);
   }
   // Déchiffre une chaîne obfusquée par un XOR à clé tournante de 5 caractères
   private static String decrypt(char[] cChaine) {
      for(int i=0,len=cChaine.length; len>i; ++i) {
         final char c = cChaine[i];
         switch(i%5) {
            case 0:
               cChaine[i] = (char)(c ^ 105);
               break;
            case 1:
               cChaine[i] = (char)(c ^ 107);
               break;
            case 2:
               cChaine[i] = (char)(c ^ 44);
               break;
            case 3:
               cChaine[i] = (char)(c ^  9);
               break;
            default:
               cChaine[i] = (char)(c ^ 87);
               break;
         } // switch
      } // for
      return (new String(cChaine)).intern();
   }
   
   private static char[] toCipherChars(String value) {
      final char[] result = value.toCharArray();
      if(result.length==1) result[0] ^= 87;
      return result;
   }
}
