/*
 * Computes hashes of in-memory data or of files, and checks a recomputed hash against an expected
 * one. Each public entry point opens a context under a name from STRINGS, gets the input bytes
 * (from the object, or through FileUtils.readBytes for a file), and passes them with the mode and
 * optional certificate to HashCalculator.transform. The context is released in finally on every
 * path. The overloads without a certificate pass null to their four-argument versions. Failures
 * are reported through WDErreurManager and turned into a fallback result rather than thrown.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.crypto.CryptoException;
import fr.pcsoft.wdjava.crypto.HashCalculator;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

public class WDAPIHash
{
  /**
   * Context names for the four operations, decoded once when the class loads: index 0 for
   * hashChaine, 1 for hashVerifieFichier, 2 for hashVerifieChaine and 3 for hashFichier.
   */
  private static final String[] STRINGS = {decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor(""))};
  
  /**
   * Fonction permettant de calculer l'empreinte d'un bloc de données.<br>
   * @return Buffer vide en cas d'erreur.<br>
   */
  public static WDObjet hashChaine(int p_iModeHachage,WDObjet p_oBlocDeDonnees)
  {
    return hashChaine(p_iModeHachage,p_oBlocDeDonnees,null);
  }
  
  /**
   * Fonction permettant de calculer l'empreinte d'un fichier.<br>
   */
  public static WDObjet hashFichier(int p_iModeHachage,String p_sNomFichier)
  {
    return hashFichier(p_iModeHachage,p_sNomFichier,null);
  }
  
  /**
   * Fonction permettant de vérifier l'empreinte d'un fichier.<br>
   */
  public static WDBooleen hashVerifieFichier(int p_iModeHachage,String p_sNomFichier,WDObjet p_oEmpreinte)
  {
    return hashVerifieFichier(p_iModeHachage,p_sNomFichier,p_oEmpreinte,null);
  }
  
  /**
   * Fonction permettant de vérifier l'empreinte d'un bloc de données.<br>
   */
  public static WDBooleen hashVerifieChaine(int p_iModeHachage,WDObjet p_oBlocDeDonnees,WDObjet p_oEmpreinte)
  {
    return hashVerifieChaine(p_iModeHachage,p_oBlocDeDonnees,p_oEmpreinte,null);
  }
  
  /**
   * Fonction permettant de vérifier l'empreinte d'un bloc de données.<br>
   */
  public static WDBooleen hashVerifieChaine(int p_iModeHachage,WDObjet p_oBlocDeDonnees,WDObjet p_oEmpreinte,WDObjet p_oCertificat)
  {
    WDContexte _contexte = ContextRegistry.openContextDefault(STRINGS[2]);
    try
    {
      // The expected hash is never decoded; the data is hashed again with the same mode and
      // certificate, and the two byte arrays are compared, with 0 from compareBytes meaning equal.
      byte[] _baEmpreinte = HashCalculator.transform(p_oBlocDeDonnees.getDonneeBinaire(),p_iModeHachage,p_oCertificat);
      byte[] _baEmpreinte2 = p_oEmpreinte.getDonneeBinaire();
      return new WDBooleen(WDChaine.compareBytes(_baEmpreinte,_baEmpreinte2,false) == 0);
    }
    catch(WDJNIException _e)
    {
      WDErreurManager.handleException(_e);
      // On a JNI failure the result takes the exception's own return value instead of a fixed
      // false.
      return new WDBooleen(_e.getReturnValue());
    }
    catch(CryptoException _e)
    {
      WDErreurManager.signalErrorMessage(_e.getMessage());
    }
    finally
    {
      _contexte.release();
    }
    // Only reached after a CryptoException, because every other path returns inside try or catch.
    return new WDBooleen(false);
    
  }
  
  /**
   * Fonction permettant de calculer l'empreinte d'un bloc de données.<br>
   * @return Buffer vide en cas d'erreur.<br>
   */
  public static WDObjet hashChaine(int p_iModeHachage,WDObjet p_oBlocDeDonnees,WDObjet p_oCertificat)
  {
    WDContexte _contexte = ContextRegistry.openContextDefault(STRINGS[0]);
    try
    {
      return new WDBuffer(HashCalculator.transform(p_oBlocDeDonnees.getDonneeBinaire(),p_iModeHachage,p_oCertificat));
    }
    catch(CryptoException _e)
    {
      WDErreurManager.signalErrorMessage(_e.getMessage());
    }
    catch(WDJNIException _e)
    {
      WDErreurManager.handleException(_e);
    }
    finally
    {
      _contexte.release();
    }
    // Reached after a CryptoException or a WDJNIException; an empty buffer is the failure value.
    return new WDBuffer();
  }
  
  /**
   * Fonction permettant de vérifier l'empreinte d'un fichier.<br>
   */
  public static WDBooleen hashVerifieFichier(int p_iModeHachage,String p_sNomFichier,WDObjet p_oEmpreinte,WDObjet p_oCertificat)
  {
    WDContexte _contexte = ContextRegistry.openContextDefault(STRINGS[1]);
    try
    {
      // The whole file is read into memory before hashing, so memory use grows with file size.
      byte[] _baEmpreinte = HashCalculator.transform(FileUtils.readBytes(p_sNomFichier,(ValueBox) null),p_iModeHachage,p_oCertificat);
      byte[] _baEmpreinte2 = p_oEmpreinte.getDonneeBinaire();
      return new WDBooleen(WDChaine.compareBytes(_baEmpreinte,_baEmpreinte2,false) == 0);
    }
    catch(WDJNIException _e)
    {
      WDErreurManager.handleException(_e);
      return new WDBooleen(_e.getReturnValue());
    }
    catch(CryptoException _e)
    {
      WDErreurManager.signalErrorMessage(_e.getMessage());
    }
    catch(FileError e)
    {
      // Fichier illisible : aucune erreur signalée, résultat par défaut
	}
    finally
    {
      _contexte.release();
    }
    // Reached after a CryptoException or a FileError; this uses the default WDBooleen rather than
    // the explicit false returned by hashVerifieChaine.
    return new WDBooleen();
    
  }
  
  /**
   * Fonction permettant de calculer l'empreinte d'un fichier.<br>
   */
  public static WDObjet hashFichier(int p_iModeHachage,String p_sNomFichier,WDObjet p_oCertificat)
  {
    WDContexte _contexte = ContextRegistry.openContextDefault(STRINGS[3]);
    try
    {
      byte[] _baFichier = FileUtils.readBytes(p_sNomFichier,(ValueBox) null);
      // The digest is wrapped in a WDChaine here, while hashChaine wraps the same kind of result
      // in a WDBuffer.
      return new WDChaine(HashCalculator.transform(_baFichier,p_iModeHachage,p_oCertificat));
    }
    catch(FileError _e)
    {
      // Fichier illisible : aucune erreur signalée, chaîne vide
	}
    catch(CryptoException _e)
    {
      WDErreurManager.signalErrorMessage(_e.getMessage());
    }
    catch(WDJNIException _e)
    {
      WDErreurManager.handleException(_e);
      // A JNI failure gives an empty WDBuffer, while the FileError and CryptoException paths fall
      // through to an empty WDChaine.
      return new WDBuffer();
    }
    finally
    {
      _contexte.release();
    }
    return new WDChaine();
  }
  
  /**
   * XORs each character in place with a key picked by its position modulo 5, so the key repeats
   * every five characters, then returns the interned string.
   */
  private static String decodeString(char[] pa_cChar)
  {
    int i = 0;
    for(int countFin = pa_cChar.length;countFin > i;i++) 
    {
      int _iIndice = i%5;
      pa_cChar[i] ^= _iIndice == 0 ? 70 :_iIndice == 1 ? 2 :_iIndice == 2 ? 15 :_iIndice == 3 ? 104 : 50 ;
    }
    return new String(pa_cChar).intern();
  }
  
  /**
   * Copies the characters; for single-character input only, it XORs that character with one extra
   * constant before decodeString applies its key.
   */
  private static char[] toCharArrayXor(String s)
  {
    char[] p_cChar = s.toCharArray();
    if(p_cChar.length == 1) 
    {
      p_cChar[0] ^= '2';
    }
    return p_cChar; 
  }
  
}
