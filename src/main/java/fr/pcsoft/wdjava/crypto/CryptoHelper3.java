package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.build.BuildInfo;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Classe permettant d'effectuer une opération de hashage / chiffrement d'un flux d'octet.<br/>
 */
public class CryptoHelper3 {
	static private final String[] strings=new String[]{
		decodeString(toXorChars("")),//0
		decodeString(toXorChars("")),//1
		decodeString(toXorChars("")),//2
		decodeString(toXorChars("")),//3
		decodeString(toXorChars("")),//4
		decodeString(toXorChars("")),//5
		decodeString(toXorChars("")),//6
		decodeString(toXorChars("")),//7
		decodeString(toXorChars("")),//8
		decodeString(toXorChars("")),//9
		decodeString(toXorChars("")),//10
		decodeString(toXorChars("")),//11
		decodeString(toXorChars("")),//12
		decodeString(toXorChars("")),//13
	};


  private static ThreadLocal<HashAlgorithm> threadCipher=null;
  private static boolean nativeEnabled=DeviceUtils.getPlatform()==PlatformType.ANDROID&&WDJNIHelper.isAvailable();

  static {
    // Pas d'implémentation native en version 25 si l'option de l'application n'est pas active.
    if (BuildInfo.getBuildNumber()==25&&!ApplicationRuntime.getInstance().isOptionEnabled()) {
      nativeEnabled=false;
    }
  }

  /**
   * Permet d'effectuer l'opération de hashage / chiffrement en utilisant les implémentations native (via JNI).
   * Effectue le traitement avec l'algorithme en paramètre.
   * @param data données à traiter.
   * @param algo Algorithme de traitement (hashage/chiffrement)
   * @param key Eventuelle clé de chiffrement (sinon <code>null</code>)
   * @return Données traitées.
   * @throws CryptoException Si une exception survient.
   * @throws WDJNIException Si une exception survient.
   */
  private static byte[] jniCipher(byte[] data,int algo,WDObjet key) throws CryptoException,WDJNIException {
    // Une clé texte est passée en ISO-8859-1 pour les algorithmes 128 à 137.
    boolean stringKey=key!=null&&!key.isMemoBinaire();
    boolean hashAlgo=algo>=128&&algo<=137;
    return WDJNIHelper.callFunction(
        10,
        229,
        algo,
        data,
        stringKey&&hashAlgo?ValueConverter.encodeString(key.getString(),StandardCharsets.ISO_8859_1.name()):key!=null?key.getDonneeBinaire():null
    );
  }

  /**
   * Effectue le traitement avec l'algorithme en paramètre.
   * @param data données à traiter.
   * @param algo Algorithme de traitement (hashage/chiffrement)
   * @param key Eventuelle clé de chiffrement (sinon <code>null</code>)
   * @return Données traitées.
   */
  public static byte[] transform(byte[] data,int algo,WDObjet key) throws CryptoException,WDJNIException {
    if (nativeEnabled) {
      return jniCipher(data,algo,key);
    }
    else {
      byte[] keyData=key!=null?key.getDonneeBinaire():null;
      String cipherName;
      boolean processTwice;
      boolean usehmac=false;
      // Choix de l'algorithme, de l'usage d'une clé HMAC et d'un éventuel double traitement.
      switch (algo) {
        case 0:
          cipherName=strings[4];
          processTwice=false;
          break;
        case 1:
          cipherName=strings[6];
          processTwice=false;
          break;
        case 16:
          cipherName=strings[11];
          processTwice=false;
          break;
        case 17:
          cipherName=strings[3];
          processTwice=false;
          break;
        case 18:
          cipherName=strings[10];
          processTwice=false;
          break;
        case 19:
          cipherName=strings[2];
          processTwice=false;
          break;
        case 20:
          cipherName=strings[3];
          processTwice=true;
          break;
        case 256:
          cipherName=strings[9];
          usehmac=true;
          processTwice=false;
          break;
        case 272:
          cipherName=strings[7];
          usehmac=true;
          processTwice=false;
          break;
        case 273:
          cipherName=strings[5];
          usehmac=true;
          processTwice=false;
          break;
        case 274:
          cipherName=strings[1];
          usehmac=true;
          processTwice=false;
          break;
        case 275:
          cipherName=strings[13];
          usehmac=true;
          processTwice=false;
          break;
        case 276:
          cipherName=strings[5];
          usehmac=true;
          processTwice=true;
          break;
        default:
          throw new CryptoException(LocalizedMessages.getMessage(strings[0]));
      }
      HashAlgorithm c;

      if (threadCipher==null) {
        threadCipher=new ThreadLocal<>();
      }

      c=threadCipher.get();

      if (usehmac) {
        try {
          if (c!=null&&c instanceof HmacAlgorithm&&c.getName().equals(cipherName)) {
            ((HmacAlgorithm)c).setKey(keyData);
          }
          else {
            c=new HmacAlgorithm(cipherName,keyData);
          }
        }
        catch (NoSuchAlgorithmException algoEx) {
          throw new CryptoException(LocalizedMessages.getMessage(strings[12],System.getProperty(strings[8])));
        }
        catch (InvalidKeyException keyEx) {
          throw new CryptoException(keyEx.getMessage());
        }
      }
      else {
        if (c==null||!(c instanceof DigestAlgorithm)||!c.getName().equals(cipherName)) {
          try {
            c=new DigestAlgorithm(cipherName);
          }
          catch (NoSuchAlgorithmException algoEx) {
            throw new CryptoException(LocalizedMessages.getMessage(strings[0]));
          }
        }
      }

      if (c!=threadCipher.get()) {
        threadCipher.set(c);
      }

      byte[] result=c.process(data);

      if (processTwice) {
        result=c.process(result);
      }

      return result;
    }
  }

  private static String decodeString(char []chars) {
    for (int i=0, len=chars.length;len>i;i++) {
      switch (i%5) {
        case 0:chars[i]^=83;break;case 1:chars[i]^=67;break;case 2:chars[i]^=60;break;case 3:chars[i]^=39;break;default:chars[i]^=75;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String str) {
    char[] c=str.toCharArray();

    if (c.length==1) {
      c[0]^=75;
    }

    return c;
  }

}
