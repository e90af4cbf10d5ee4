/*
 * Exposes matrix operations as static entry points, each wrapping one MatriceManager call in a
 * context that is opened by a name taken from STRINGS and released in a finally block, so the
 * context is freed whether the call returns or throws. Results are boxed into WDBooleen, WDReel,
 * WDChaine or WDEntier4. The add, multiply, write, fill, invert and transpose wrappers catch
 * MatriceException, report its message and detail to WDErreurManager against the still-open
 * context, and return false. The other wrappers have no catch. Several overloads and aliases
 * delegate to a sibling method instead of opening their own context.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.matrice.MatriceException;
import fr.pcsoft.wdjava.matrice.MatriceManager;

public class WDAPIMatrice
{
   /**
    * Each entry is decoded once during class initialisation and interned, and the wrappers pick
    * entries by fixed index, so reordering entries changes which name each method opens its
    * context with. Index 1 is never used as a context name; it is the default separator for the
    * two-argument row and column reads.
    */
   private static final String[] STRINGS=new String[]
   {
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars("")),
      decodeChars(stringToChars(""))
   };

   
   public static WDBooleen matEcrit(String pInput, double pValueParam, int pRowIn, int pColIn)
   {
     // The context is opened before the try, so the finally block only ever releases a context
     // that was actually obtained.
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[13]);
     try
     {
       return new WDBooleen(MatriceManager.write(pInput,pValueParam,pRowIn,pColIn));
     }
     catch(MatriceException e)
     {
			// The report is made before the finally releases the context, so the error is tied to
			// this operation's context, and the caller gets false instead of an exception.
			WDErreurManager.reportError(contexte,e.getMessage(),e.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * There is no catch here, so any exception from the manager reaches the caller after the
    * finally has released the context.
    */
   public static WDReel matDeterminant(String pInputCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[19]);
     try
     {
       return new WDReel(MatriceManager.determinant(pInputCecf));
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * This overload opens no context itself: it supplies STRINGS[1] as the separator and lets the
    * three-argument overload open and release the context.
    */
   public static WDChaine matLitColonne(String pInput, int pColIn)
   {
     return matLitColonne(pInput, pColIn, STRINGS[1]);
   }

   public static void matSupprime(String pInputCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[17]);
     try
     {
       MatriceManager.delete(pInputCecf);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matAdditionne(String pInput1, String pInput2, String pTarget)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[4]);
     try
     {
       return new WDBooleen(MatriceManager.add(pInput1, pInput2, pTarget));
     }
     catch (MatriceException e)
     {
     	WDErreurManager.reportError(contexte,e.getMessage(),e.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * Neither this method nor anything it calls here opens a context, so any exception from the
    * manager reaches the caller directly.
    */
   public static WDBooleen matExiste(String pInputCecf)
   {
     return new WDBooleen(MatriceManager.exists(pInputCecf));
   }

   public static WDChaine matLitLigne(String pInput, int pRowIn, String pSeparator)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[3]);
     try
     {
       return new WDChaine(MatriceManager.readRow(pInput, pRowIn, pSeparator));
     }
     finally
     {
       contexte.release();
     }
   }

   public static final void matCompresse(String pInput)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[11]);
     try
     {
       MatriceManager.compress(pInput);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matRemplit(String pInput, double pValue, int pRowIn, int pColIn)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[16]);
     try
     {
       return new WDBooleen(MatriceManager.fill(pInput,pValue,pRowIn,pColIn));
     }
     catch (MatriceException e2)
     {
			WDErreurManager.reportError(contexte,e2.getMessage(),e2.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDReel matLit(String pInput, int pRowIn, int pColIn)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[9]);
     try
     {
       return new WDReel(MatriceManager.read(pInput,pRowIn,pColIn));
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDEntier4 matErreur(String pInputCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[12]);
     try
     {
       return new WDEntier4(MatriceManager.getError(pInputCecf));
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * This alias delegates to matNbLigne, so it uses that method's context name, STRINGS[8].
    */
   public static WDEntier4 matNbRow(String pInputCecf)
   {
     return matNbLigne(pInputCecf);
   }

   /**
    * The method returns nothing and has no catch, so a failure shows up only as an exception after
    * the context is released.
    */
   public static void matReelMultiplie(String pInput, double nValueParam)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[2]);
     try
     {
       MatriceManager.multiplyByReal(pInput,nValueParam);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matMultiplie(String pInput1, String pInput2, String pTarget)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[6]);
     try
     {
       return new WDBooleen(MatriceManager.multiply(pInput1,pInput2,pTarget));
     }
     catch (MatriceException e1)
     {
			WDErreurManager.reportError(contexte,e1.getMessage(),e1.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matCopie(String pInputCecf, String pTargetCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[5]);
     try
     {
       return new WDBooleen(MatriceManager.copy(pInputCecf,pTargetCecf));
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDChaine matLitColonne(String pInput, int pColIn, String pSeparator)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[7]);
     try
     {
       return new WDChaine(MatriceManager.readColumn(pInput, pColIn, pSeparator));
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matInverse(String pInput, String pTarget)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[10]);
     try
     {
       return new WDBooleen(MatriceManager.invert(pInput,pTarget));
     }
     catch (MatriceException e)
     {
			WDErreurManager.reportError(contexte,e.getMessage(),e.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   public static void matReelAdditionne(String pInput, double pValueParam)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[14]);
     try
     {
       MatriceManager.addReal(pInput,pValueParam);
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDBooleen matCree(String pInput)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[18]);
     try
     {
       return new WDBooleen(MatriceManager.create(pInput));
     }
     finally
     {
       contexte.release();
     }
   }

   public static WDEntier4 matNbColonne(String pInputCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[0]);
     try
     {
       return new WDEntier4(MatriceManager.getColumnCount(pInputCecf));
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * This alias of matRemplit reuses that method's context and error reporting, and it returns
    * false when a MatriceException is reported.
    */
   public static WDBooleen matRemplie(String pInput, double pValueParam, int pRowIn, int pColIn)
   {
     return matRemplit(pInput,pValueParam,pRowIn,pColIn);
   }

   public static WDBooleen matTranspose(String pInput, String pTarget)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[15]);
     try
     {
       return new WDBooleen(MatriceManager.transpose(pInput,pTarget));
     }
     catch (MatriceException e)
     {
			WDErreurManager.reportError(contexte,e.getMessage(),e.getDetail());
       return new WDBooleen(false);
     }
     finally
     {
       contexte.release();
     }
   }

   /**
    * The separator defaults to STRINGS[1], the same default the two-argument matLitColonne uses,
    * and the three-argument overload handles the context.
    */
   public static WDChaine matLitLigne(String pInput, int pRowIn)
   {
     return matLitLigne(pInput, pRowIn, STRINGS[1]);
   }

   public static WDEntier4 matNbLigne(String pInputCecf)
   {
     WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[8]);
     try
     {
       return new WDEntier4(MatriceManager.getRowCount(pInputCecf));
     }
     finally
     {
       contexte.release();
     }
   }

   // XOR-decodes the characters in place with a key repeating every 5 characters
   private static String decodeChars(char[] pChars)
   {
     int length=pChars.length;
     for (int i=0; length>i; i++)
     {
       char ch=pChars[i];
       // The key is chosen by i%5: positions 0, 5, 10 and so on use 'm', positions 1 and 6 use
       // ';', positions 2 and 3 use 'T', and position 4 uses 't'. For example, a three-character
       // input is XORed with 'm', ';' and 'T' in turn.
       pChars[i]=(char)(ch^(i%5==0 ? 'm' : (i%5==1 ? ';' : (i%5==2 ? 'T' : (i%5==3 ? 'T' : 't')))));
     }
     // Interning makes equal decoded names share one String instance. The array passed in is
     // overwritten in place, which matters nowhere here because stringToChars hands over a fresh
     // copy from toCharArray each time.
     return new String(pChars).intern();
   }

   private static char[] stringToChars(String lyn)
	 {
			char[] sourceArray=lyn.toCharArray();
			// Only a one-character input gets this extra XOR with 't'. decodeChars then XORs index
			// 0 with 'm', so that one character ends up XORed with both keys. Inputs of any other
			// length pass through unchanged.
			if (sourceArray.length == 1) sourceArray[0]^='t';
			return sourceArray;
	 }
}
