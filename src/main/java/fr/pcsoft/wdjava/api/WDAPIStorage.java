package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.file.ExternalStorage;
import fr.pcsoft.wdjava.file.FileError;

public class WDAPIStorage {


	private static final String[] STRINGS=new String[]{decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};
	
	
	
    /// <summary>
    /// Cette fonction retourne le nombre de stockages externes.
    /// </summary>
	public static final WDEntier4 sysNbStockageExterne() {
      WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[5]);
      try {
        return new WDEntier4(ExternalStorage.getCount());
      } finally {
        contexte.release();
      }
    }

	 
    /// <summary>
    /// Cette fonction retourne le chemin d'accès au stockage externe.
    /// </summary>
    /// <param name="p_indice_stockage">Indice du stockage externe (cf. <ref>sysNbStockageExterne</ref>).</param>
    /// <param name="p_type_folder">Type de répertoire recherché.</param>
    /// <returns>le chemin d'accès au répertoire</returns>
	public static final WDChaine sysRepStockageExterne(final int p_indice_stockage, final int p_type_folder) {
      WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[4]);
	  try {
        return new WDChaine(ExternalStorage.getDirectory(ValueConverter.decrementIfPositive(p_indice_stockage),p_type_folder));
        } 
	    catch(FileError e ){
	      WDErreurManager.reportError(contexte,e.getMessage(),e.getErrorDetail());
	      return new WDChaine();
        }
        finally {
          contexte.release();
        }
    }


    /// <summary>
    /// Cette fonction retourne le chemin d'accès au stockage en cache.
    /// </summary>
    public static final WDChaine sysCacheStockageExterne(final int p_indice_stockage) {
      WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[1]);
      try {
        return new WDChaine(ExternalStorage.getCacheDirectory(ValueConverter.decrementIfPositive(p_indice_stockage)));
        } 
        catch(FileError e ){
          WDErreurManager.reportError(contexte,e.getMessage(),e.getErrorDetail());
          return new WDChaine();
        }
	    finally {
	      contexte.release();
	    }
    }

    /// <summary>
    /// Cette fonction retourne la mémoire du stockage externe sous forme d'entier long. 
    /// Elle retourne -1 en cas d'erreur.
    /// </summary>
    /// <param name="p_indice_stockage">Rang du stockage considéré (cf. <ref>sysNbStockageExterne</ref>).</param>
    /// <param name="p_type_memoire">Type de mémoire recherché</param>
    public static final WDEntier8 sysMemoireStockageExterne(final int p_indice_stockage, final int p_type_memoire) {
      WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[3]);
      try {
        return new WDEntier8(ExternalStorage.getMemory(ValueConverter.decrementIfPositive(p_indice_stockage),p_type_memoire));
      } catch(FileError e ){
        WDErreurManager.reportError(contexte,e.getMessage(),e.getErrorDetail());
        return new WDEntier8(-1);
      }
      finally {
        contexte.release();
      }
    }
	
    public static final WDEntier8 sysMemoireStockageExterne(final int p_indice_stockage) {
		return sysMemoireStockageExterne(p_indice_stockage, 3);
	}
    
    /// <summary>
    /// Cette fonction retourne l'état du stockage externe.
    /// </summary>
    /// <param name="p_indice_stockage">Rang du stockage considéré (cf. <ref>sysNbStockageExterne</ref>).</param>
    /// <returns>l’état du stockage externe</returns>
    public static final WDEntier4 sysEtatStockageExterne(final int p_indice_stockage) {
      WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[0]);
	  try {
        return new WDEntier4(ExternalStorage.getState(ValueConverter.decrementIfPositive(p_indice_stockage)));
      } finally {
        contexte.release();
      }        
    }
    
	/// <summary>
	/// Indique si le stockage externe est amovible ou fixe.
	/// </summary>
	/// <param name="p_indice_stockage">Rang du stockage considéré (cf. <ref>sysNbStockageExterne</ref>).</param>
	/// <returns>Vrai si le stockage est amovible et Faux dans le cas inverse</returns>
    public static final WDBooleen sysStockageExterneAmovible(final int p_indice_stockage) {
        WDContexte contexte=ContextRegistry.openContextChecked(STRINGS[2],0,AndroidVersion.LOLLIPOP.getNumero());
		try {
	          return new WDBooleen(ExternalStorage.isRemovable(ValueConverter.decrementIfPositive(p_indice_stockage)));
	        } catch(FileError e ){
	          WDErreurManager.reportError(contexte,e.getMessage(),e.getErrorDetail());
	          return new WDBooleen();
	        }
	        finally {
	          contexte.release();
	        }
	        
	  }

	private final static String decode(final char[] p_v){
	  final int t=p_v.length;
	  for(int i=0;t>i;i++){
	    switch(i%5){
	    case 0:
	      p_v[i]^=119l;
	      break;
	    case 1:
	      p_v[i]^=118l;
	      break;
	    case 2:
	      p_v[i]^=82l;
	      break;
	    case 3:
	      p_v[i]^=98l;
	      break;
	    default:
	      p_v[i]^=127l;
	    }
	  }
	  return new String(p_v).intern();
	}

	private final static char[] toChars(final String p_s){
	  final char[] v=p_s.toCharArray();
	  if(v.length==1){
	    v[0]^=0x7f;
	  }
	  return v;
	}
}
