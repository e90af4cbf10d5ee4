/*
 * Exposes string functions as static methods that take WDObjet or String arguments, hand the work
 * to StringOperations, StringUtils, ValueConverter or FileUtils, and wrap the result in WDChaine,
 * WDEntier4, WDEntier8, WDReel, WDBooleen or WDTableauSimple objects. Most methods open a
 * WDContexte from ContextRegistry, keyed by one entry of the sva table, before their try block and
 * release it in finally, so the context is closed on normal return and on any exception. Shorter
 * overloads fill in default arguments and forward to the fullest overload of the same name. A
 * WDException2 is handled differently per method: some raise it in the open context and return an
 * empty string, some pass it to WDErreurManager.raiseError and return null, and some report it and
 * return an empty array or a fallback string. The sva table is filled during static
 * initialization, so it is ready before any of these methods can run.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.string.StringOperations;
import fr.pcsoft.wdjava.error.WDException2;
import fr.pcsoft.wdjava.file.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>WDAPIChaine est la classe d'API regroupant l'ensemble des fonctions assurant 
 * la gestion des chaînes de caractères.<br>
 * L'appel à ces fonctions doit se faire de la manière suivante : <code>
 * <i>type_resultat</i> resultat = WDAPIChaine.<i>libfonction</i>(<i>parametres</i>);</code></p>
 */
public class WDAPIChaine extends Object {

	/**
	 * Keys used by the methods below, each read at a fixed index: most are passed to
	 * ContextRegistry.openContextFlag or openContextDefault, index 27 is compared with a string's
	 * kind in sansAccent, and index 35 is the encoding name passed to ValueConverter.encodeString
	 * in complete. Each of the 36 entries is computed once at class load by passing a literal
	 * through prepareChars and then decrypt, so the indices must stay in step with the order of
	 * this initializer.
	 */
	private static final String[] sva=new String[] {
		decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars("")) ,
	    decrypt(prepareChars(""))
	} ;
   public static WDChaine milieu(WDObjet source, int nIndice)
   {
      // Passes the full length of the source text as the count; no start index can leave more
      // characters than that, so the extract always runs to the end of the string.
      return milieu(source, nIndice, source.getString().length());
   }
   
   public static WDChaine milieu(WDObjet source, 
                                  int nIndice,
                                  int nLongueur)
   {
      WDChaine wdchaineFinale = null ;
      
      // The context is opened before the try block so that finally only releases a context that
      // was actually obtained; if openContextFlag itself throws, there is nothing to release.
      WDContexte contexte=ContextRegistry.openContextFlag(sva[5], false);
      
      try
      {
         wdchaineFinale = StringOperations.middle(source, nIndice, nLongueur);
      }
      catch (WDException2 e)
      {
         // The error is raised against the still-open context, and an empty WDChaine is then
         // returned so that callers get a string rather than null.
         WDErreurManager.raiseErrorInContext(
               contexte,
               e.getMessage(), e.getErrorCode());
         wdchaineFinale = new WDChaine(CoreConstants.EMPTY_STRING);
      }
      finally
      {
         contexte.release() ;
      }
      
      return wdchaineFinale;
   }

   public static WDChaine tailleVersChaine(long wdnTaille)
   {
      return tailleVersChaine(wdnTaille, 5182);
   }

   public static WDChaine tailleVersChaine(long wdnTaille, int wdnDecimale)
   {
      WDChaine wdchaine = null;
      
      WDContexte contexte=ContextRegistry.openContextFlag(sva[33], false);
      
      try
      {
         // There is no catch here, so any exception from formatSize propagates to the caller after
         // finally has released the context.
         wdchaine = new WDChaine(StringUtils.formatSize(
                                       wdnTaille,
                                       wdnDecimale));
      }
      finally
      {
         contexte.release() ;
      }
      
      return wdchaine;
   }

   public static final WDObjet UTF8VersUnicode( WDObjet wdobjet)
   {
      WDObjet wdobjetReturn = null ;
      
      WDContexte contexte=ContextRegistry.openContextFlag(sva[17], false);

      try
      {
         wdobjetReturn = StringOperations.utf8ToUnicode(wdobjet);
      }
      finally
      {
         contexte.release() ;
      }
      
      return wdobjetReturn  ;
   }
   
   public static final WDObjet UTF8VersAnsi(WDObjet wdobjet)
   {
      // Forwards with 255 as the encoding argument; the other one-argument conversion overloads
      // below use the same default.
      return UTF8VersAnsi(wdobjet, 255);
   }

   public static final WDObjet UTF8VersAnsi(WDObjet wdobjet, int nPoliceEncodage)
   {
      WDObjet wdobjetResultat = null;
      
      WDContexte contexte=ContextRegistry.openContextFlag(sva[28], false);

      try
      {
         wdobjetResultat = StringOperations.utf8ToAnsi(wdobjet, nPoliceEncodage);
      }
      finally
      {
         contexte.release() ;
      }
      
      return wdobjetResultat  ;
   }
   
   public static WDChaine gauche(WDObjet wdobjet)
   {
      // Unlike the two-argument overload, this one opens no context and reports no errors; it
      // works on the plain string value of the object.
      return new WDChaine(StringOperations.left(wdobjet.getString()));
   }
   
   public static WDChaine gauche(WDObjet wdobjet, int nNbChar)
   {
      WDChaine wdchaine = null;
      
      WDContexte contexte=ContextRegistry.openContextFlag(sva[22], false);
      
      try
      {
         // StringOperations.left receives the WDObjet itself rather than its string value.
         wdchaine = StringOperations.left(wdobjet, nNbChar);
      }
      catch (WDException2 e)
      {
         WDErreurManager.raiseErrorInContext(
               contexte,
               e.getMessage(), e.getErrorCode());
         wdchaine = new WDChaine(CoreConstants.EMPTY_STRING);
      }
      finally
      {
         contexte.release() ;
      }
      
      return wdchaine;
   }

   public static final WDObjet chaineDecoupe(WDObjet chaine)
   {
      // Defaults to a tab separator and level 0, so pieces are kept exactly as extracted.
      return chaineDecoupe(chaine, new WDChaine("\t"), 0);
   }

   public static final WDObjet chaineDecoupe(WDObjet wdobjetChaine,
                          WDObjet wdobjetSeparation,
                          int nNiveau)
   {
      WDObjet wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[1], false);
      
      try
      {
	      // Pieces are gathered in order and turned into an array of WDChaine only after the loop
	      // ends.
	      List<WDObjet> listeIndices = new ArrayList<WDObjet>();
	      // Occurrences are numbered from 1, and the post-increment below makes the first call use
	      // 1, the next 2, and so on.
	      int nIndice = 1;
	      
	      while (true)
	      {
	         WDObjet wdString = StringOperations.extractString(wdobjetChaine, 
	                                     nIndice++, 
	                                     wdobjetSeparation,
	                                     0);
	         
	         // The loop ends at the first occurrence whose text is empty, so nothing after an
	         // empty piece is collected, and a source that yields an empty first piece gives an
	         // empty array.
	         if (wdString.getString().equals(CoreConstants.EMPTY_STRING))
	         {
	            break;
	         }
	         // A non-zero level reformats each piece through StringUtils.formatString, passing
	         // nNiveau as its second argument; level 0 keeps each piece unchanged.
	         if (nNiveau != 0)
	         {
	            wdString = new WDChaine(StringUtils.formatString(
	                                        wdString.getString(),
	                                        nNiveau, 0));
	         }
	         listeIndices.add(wdString) ;
	      }
	      wdobjetRet = new WDTableauSimple(listeIndices, WDChaine.typeDescriptor());
     
      }
      catch (WDException2 e)
      {
         // The error is only reported, not raised, and the caller still receives an array, here an
         // empty one, instead of null.
         WDErreurManager.reportError(e);
         wdobjetRet = new WDTableauSimple(
               new ArrayList<WDObjet>(0), WDChaine.typeDescriptor());
      }
      finally
      {
         ctx.release() ;
      }
      
      return wdobjetRet;
   }
   
   public static final WDObjet chaineDecoupe(WDObjet wdObjetChaine, WDObjet ... wdSeparation)
   {
      WDObjet wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[1], false);
      try
      {
         // With two or more arguments the last one may be an option rather than a separator; with
         // exactly one argument the call is forwarded to the three-argument overload with option
         // 0.
         if (wdSeparation.length >= 2)
         {
            WDObjet wdobjetTrans = wdSeparation[wdSeparation.length - 1] ;
            // For example, chaineDecoupe(s, ";", ",", 1) splits on ";" and "," with option 1,
            // whereas chaineDecoupe(s, ";", ",") splits on both separators with option 0.
            if (wdobjetTrans.checkType(NumericValue.class) != null)
            {
               // Un dernier argument numérique n'est pas un séparateur
               wdobjetRet = StringOperations.split(wdObjetChaine,
            		   Arrays.copyOfRange(wdSeparation, 0, wdSeparation.length - 1), wdobjetTrans.getInt());
            }
            else
            {
               // A non-numeric last argument is treated as one more separator, and the whole
               // argument array is passed with option 0.
               wdobjetRet = StringOperations.split(wdObjetChaine, wdSeparation, 0);
            }
         }
         else
         {
        	 // Forwarding to the three-argument overload means a single separator goes through the
        	 // extract-until-empty loop rather than StringOperations.split.
        	 wdobjetRet = chaineDecoupe(wdObjetChaine, wdSeparation[0], 0);
         }
      }
      catch (WDException2 e)
      {
         WDErreurManager.reportError(e);
         // The fallback array is built from the source object's own type, unlike the other
         // overload, which builds its empty result from the WDChaine type descriptor.
         wdobjetRet  = new WDTableauSimple(
                 1, 
                 new int[] {0}, 
                 0, 
                 wdObjetChaine.getTypeVar());
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }

   public static WDChaine caractUnicode(int nValeur)
   {
      // No context is opened here, and any exception from unicodeChar propagates to the caller
      // unchanged.
      return new WDChaine(StringOperations.unicodeChar(nValeur));
   }
   
   public static WDChaine caract(int nValeur)
   {
      WDChaine r = null ;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[7], false);
      
      try
      {
         r = StringOperations.charFromCode(nValeur);
      }
      catch (WDException2 e)
      {
         // After the error is raised, r is still null, so null is returned to the caller.
         WDErreurManager.raiseError(e);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return r;
   }

   public static final WDEntier4 caractOccurrenceType(String carac, int typeCar)
   {
      WDEntier4 wdRet = null;
      WDContexte ctx=ContextRegistry.openContextFlag(sva[34], false);
      try
      {
    	  // The String argument is passed straight through with the type code; the resulting count
    	  // is wrapped as a WDEntier4.
    	  wdRet = new WDEntier4(StringOperations.countCharType(carac, typeCar));
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdRet;
   }


   public static final WDEntier4 caractType(String carac)
   {
      WDEntier4 wdRet = null;
      WDContexte ctx=ContextRegistry.openContextFlag(sva[16], false);
      try
      {
    	  wdRet = new WDEntier4(StringOperations.charType(carac));
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdRet;
   }
   
   public static final WDChaine chaineIncremente(String chaine)
   {
      // Defaults the step to -1.
      return chaineIncremente(chaine, -1);
   }
   
   public static final WDChaine chaineIncremente(String chaine, int pas)
   {
      WDChaine r = null;
      WDContexte ctx=ContextRegistry.openContextFlag(sva[6], false);
      
      try
      {
    	  r = new WDChaine(StringOperations.increment(chaine, pas));
      }
      finally
      {
    	  ctx.release() ;
      }
      return r ;
   }
   
   public static final WDEntier4 positionVersLigne(String chaine, int position)
   {
      WDEntier4 wdvalPos = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[0], false);
      
      try
      {
         // Positions of 0 or less never reach positionToLine and always give 0.
         if (position > 0)
         {
            // Les positions transmises et renvoyées sont comptées à partir de 1
            int sz=StringOperations.positionToLine(
                                        chaine, 
                                        ValueConverter.decrementIfPositive(position));
            
            wdvalPos = new WDEntier4(sz>= 0 ? 
            			ValueConverter.incrementIfNonNegative(sz) : 0);
         }
         else
         {
            wdvalPos = new WDEntier4(0);
         }
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdvalPos;
   }

   public static final WDEntier4 ligneVersPosition(String chaine, int position)
   {
      WDEntier4 wdvalPos = null;

      WDContexte ctx=ContextRegistry.openContextFlag(sva[14], false);
      try
      {
         // Line numbers of 0 or less give 0 without calling lineToPosition; the false third
         // argument is fixed for this function.
         if (position > 0)
         {
            // Les positions transmises et renvoyées sont comptées à partir de 1
            int sz=StringOperations.lineToPosition(
                  chaine, 
                  ValueConverter.decrementIfPositive(position),
                  false);
            
            // As in positionVersLigne, a negative result becomes 0 and any other result is
            // converted from 0-based to 1-based.
            wdvalPos = new WDEntier4(sz>= 0 ? 
        			ValueConverter.incrementIfNonNegative(sz) : 0);
         }
         else{
            wdvalPos = new WDEntier4(0);
         }
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdvalPos;
   }

   public static final WDObjet chaineSupprime(WDObjet wdType_array_element_chaine, WDObjet wdIndex)
   {
      // With nSecable 0, even a numeric index falls through to the replace branch of the
      // three-argument overload, where the number is passed as the text to search for.
      return chaineSupprime(wdType_array_element_chaine, wdIndex, 0);
   }


   public static final WDObjet chaineSupprime(WDObjet wdType_array_element_chaine, WDObjet wdIndex, int nSecable)
   {
      WDObjet wdobjetTrans = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[3], false);
      try
      {
         // Deletion by position happens only when the index is numeric and nSecable is positive;
         // for example, index 2 with nSecable 3 calls deleteAt with start 1 and count 3, removing
         // characters 2 to 4.
         if (wdIndex.checkType(NumericValue.class) != null
                  && nSecable > 0)
         {
            // The result is allocated with the same string type as the input, so the returned
            // object matches the caller's kind of string.
            wdobjetTrans = ObjetAllocator.chaineFromStringTyped(StringOperations.deleteAt(
                    wdType_array_element_chaine.getString(), 
                    ValueConverter.decrementIfPositive(wdIndex.getInt()),
                    nSecable)
                         , 
                         wdType_array_element_chaine);
         }
         else
         {
            // Any other case removes the text of wdIndex by replacing it with an empty string,
            // passing nSecable as the option argument.
            wdobjetTrans = StringOperations.replace(
                  wdType_array_element_chaine, 
                  wdIndex, 
                  new WDChaine(""), 
                  nSecable);
         }
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdobjetTrans;
   }

   public static final WDChaine chaineInsere(String chaine, String chaineInsertion, int index)
   {
      WDChaine wdSt = null;
    
      WDContexte ctx=ContextRegistry.openContextFlag(sva[24], false);
    
      try
      {
         // The 1-based insertion index is converted to 0-based before the call, so index 1 inserts
         // at the start.
         wdSt = new WDChaine(StringOperations.insert(
                  chaine, 
                  chaineInsertion,
                  ValueConverter.decrementIfPositive(index)));
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdSt;
   }

   public static WDObjet chaineSupprimeDoublon(WDObjet chaine)
   {
      // Defaults to a tab delimiter and case option 0.
      return chaineSupprimeDoublon(chaine, new WDChaine("\t"), 0);
   }

   public static WDObjet chaineSupprimeDoublon(WDObjet chaine, WDObjet delimiteur)
   {
      return chaineSupprimeDoublon(chaine, delimiteur, 0);
   }

   public static WDObjet chaineSupprimeDoublon(WDObjet chaine, 
                                   WDObjet delimiteur,
                                   int nCasse)
   {
      WDObjet wdobjetRetour = null;
      
      // This method uses openContextDefault and not openContextFlag with false, as the other
      // methods here do.
      WDContexte ctx=ContextRegistry.openContextDefault(sva[13]);
      
      try
      {
         wdobjetRetour = StringOperations.removeDuplicates(chaine, delimiteur, nCasse);
      }
      catch (WDException2 e)
      {
         WDErreurManager.reportError(e);
         // On failure the error is reported and the partial result carried by the exception is
         // returned as a string.
         wdobjetRetour = new WDChaine(e.getResultString());
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRetour;
   }
                              
   public static final WDObjet chaineInverse(WDObjet wdValeur)
   {
      WDContexte ctx=ContextRegistry.openContextFlag(sva[32], false);
      try
      {
         // The value is returned from inside try; finally still runs and releases the context
         // before control leaves the method.
         return StringOperations.reverse(wdValeur) ;
      }
      finally
      {
    	  ctx.release() ;
      }
   }
   
   public static WDEntier4 chaineCommencePar(WDObjet wdobjetCommenceA, WDObjet wdobjetRecherche)
   {
      return chaineCommencePar(wdobjetCommenceA, wdobjetRecherche, 0);
   }
   
   public static WDEntier4 chaineCommencePar(WDObjet wdobjetCommenceA, WDObjet wdobjetRecherche, int nCasse)
   {
	   WDEntier4 wdEntier= null;
      
	  WDContexte ctx=ContextRegistry.openContextFlag(sva[4], false);

      try
      {
    	  // startsWith yields an integer that is wrapped as is; nCasse is passed through
    	  // unchanged.
    	  wdEntier = new WDEntier4(StringOperations.startsWith(wdobjetCommenceA, wdobjetRecherche, nCasse));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdEntier;
   }
   
   public static WDEntier4 chaineFinitPar(WDObjet wdobjetFinitA, WDObjet wdobjetRecherche)
   {
      return chaineFinitPar(wdobjetFinitA, wdobjetRecherche, 0);
   }
   
   public static WDEntier4 chaineFinitPar(WDObjet wdobjetFinitA, 
                                    WDObjet wdobjetRecherche, 
                                    int nCasse)
   {
	   WDEntier4 wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[20], false);
      
      try
      {

         wdobjetRet = new WDEntier4(StringOperations.endsWith(
                                  wdobjetFinitA, 
                                  wdobjetRecherche, 
                                  nCasse));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }

   public static WDEntier4 asc(WDObjet wdType_array_element_chaine)
   {
      // asc opens no context, and any exception from charCode propagates unchanged.
      return new WDEntier4(StringOperations.charCode(wdType_array_element_chaine));
   }

   public static WDEntier4 position(WDObjet wdobjetChaine, WDObjet wdobjetRecherche)
   {
      // Searches from the first character with case option 0.
      return position(wdobjetChaine, wdobjetRecherche, 1, 0);
   }
   
   public static WDEntier4 position(WDObjet wdobjetChaine, 
                              WDObjet wdobjetRecherche,
                              int nIndice)
   {
      return position(wdobjetChaine, wdobjetRecherche, nIndice, 0);
   }
   
   public static WDEntier4 position(WDObjet wdobjetChaine, 
                              WDObjet wdobjetRecherche,
                              int nIndice,
                              int nCasse)
   {
      // No context is opened, and whatever integer StringOperations.position returns is wrapped
      // unchanged.
      return new WDEntier4(StringOperations.position(wdobjetChaine, 
                                      wdobjetRecherche, 
                                      nIndice, 
                                      nCasse));
   }
   
   public static WDEntier4 positionOccurrence(WDObjet wdobjetChaine, 
                                        WDObjet wdobjetRecherche,
                                        int nIndice)
   {
      return positionOccurrence(wdobjetChaine, wdobjetRecherche, nIndice, 0);
   }
   
   public static WDEntier4 positionOccurrence(WDObjet wdobjetChaine, 
                                        WDObjet wdobjetRecherche,
                                        int nIndice,
                                        int nNbOccurrence)
   {
      WDEntier4 wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[23], false);

      try
      {
    	  // Adds 1 to the 0-based position returned by occurrencePosition, so a match found at
    	  // index 4 is reported as 5.
    	  wdobjetRet = new WDEntier4(StringOperations.occurrencePosition(
                                     wdobjetChaine, 
                                     wdobjetRecherche, 
                                     nIndice,
                                     nNbOccurrence) + 1);
      }
      catch (WDException2 e)
      {
         // When an error is raised, wdobjetRet stays null and null is returned.
         WDErreurManager.raiseError(e);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }

   public static WDChaine ansiVersUnicode(WDObjet wdobjetSource)
   {
      return ansiVersUnicode(wdobjetSource, 255);
   }

   public static WDChaine ansiVersUnicode(WDObjet wdobjetSource, int nCodePage)
   {
      WDChaine wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[12], false);
      
      try
      {
    	  // The code page is forwarded as is; there is no catch, so any exception propagates after
    	  // the context is released.
    	  wdobjetRet = StringOperations.ansiToUnicode(wdobjetSource, nCodePage);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }
   
   public static WDChaine UnicodeVersAnsi(WDObjet wdobjetUnicode)
   {
      return UnicodeVersAnsi(wdobjetUnicode, 255);
   }
   
   public static WDChaine UnicodeVersAnsi(WDObjet wdobjetUnicode, int nCodePage)
   {
      WDChaine r = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[15], false);
      
      try
      {
    	  r = StringOperations.unicodeToAnsi(wdobjetUnicode, nCodePage);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return r;
   }
   
   public static final WDChaine extraitLigne(String chaineSource, int nIndice)
   {
      WDChaine wdobjetRetour = null ;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[31], false);
      
      try
      {
         // Line numbers of 0 or less return an empty string; other numbers are converted to
         // 0-based before extractLine is called.
         if (nIndice > 0)
         {
            wdobjetRetour = new WDChaine(StringOperations.extractLine(
                                   chaineSource, 
                                   ValueConverter.decrementIfPositive(nIndice)));
         }
         else
         {
            wdobjetRetour = new WDChaine(CoreConstants.EMPTY_STRING);
         }
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRetour;
   }

   public static WDObjet val(WDObjet wdobjet)
   {
      // Defaults to base 10, so the result is a WDReel.
      return val(wdobjet, 10);
   }
   
   public static WDObjet val(WDObjet wdobjetTrans, WDObjet wdobjetBase)
   {
      WDObjet wdobjetResultatVal = null;
      
      // A numeric base argument goes to the int overload; any other value is passed on as text to
      // the String overload.
      if (wdobjetBase.isNumerique())
      {
         wdobjetResultatVal = val(wdobjetTrans, wdobjetBase.getInt());
      }
      else
      {
         wdobjetResultatVal = val(wdobjetTrans, wdobjetBase.getString());
      }
      
      return wdobjetResultatVal;
   }

   public static WDObjet val(WDObjet wdobjetTrans, String typeBase)
   {
      WDObjet wdobjetResultatVal = null;
      
      if (typeBase.equals(""))
      {
         wdobjetResultatVal = val(wdobjetTrans, 16);
      }
      else
      {
         if (typeBase.equals(""))
         {
            wdobjetResultatVal = val(wdobjetTrans, 8);
         }
         else
         {
            wdobjetResultatVal = val(wdobjetTrans, 10);
         }
      }
      return wdobjetResultatVal;
   }

   public static WDObjet val(WDObjet wdobjetTrans, int nBase)
   {
      WDObjet wdobjetResVal = null;
      
      // Base 10 parses the text as a double into a WDReel, while any other base goes through
      // parseRadixNumber into a WDEntier8; for example, "101" in base 2 comes back as a WDEntier8,
      // and "7" in base 10 comes back as a WDReel.
      if (nBase == 10)
      {
         wdobjetResVal = new WDReel(ValueConverter.parseDouble(wdobjetTrans.getString()));
      }
      else
      {
         wdobjetResVal = new WDEntier8(ValueConverter.parseRadixNumber(wdobjetTrans.getString(), nBase));
      }
      
      return wdobjetResVal;
   }

   public static WDBooleen contient(WDObjet wdobjet, WDObjet wdobjetRecherche)
   {
      return contient(wdobjet, wdobjetRecherche, 0);
   }
   
   public static WDBooleen contient(WDObjet wdobjet, 
                              WDObjet wdobjetRecherche,
                              int nCasse)
   {
      WDBooleen wdPos = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[10], false);
      
      try
      {
         // The search starts at position 1, and a result greater than 0 counts as found, so the
         // answer is true exactly when StringOperations.position returns a positive value.
         wdPos = new WDBooleen((StringOperations.position(wdobjet, wdobjetRecherche, 1, nCasse) > 0));
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdPos;
   }

   public static WDChaine UTF8VersChaine(WDObjet wdobjet)
   {
      return UTF8VersChaine(wdobjet, 255);
   }

   public static WDChaine UTF8VersChaine(WDObjet wdStr, int nPoliceEncodage)
   {
      WDObjet wdSt = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[2], false);
      
      try
      {
         // The branch depends on the mode of the current call context: in ANSI mode the encoding
         // argument is used, and otherwise it is ignored.
         if (WDAppelContexte.getContexte().isAnsiMode())
         {
            wdSt = StringOperations.utf8ToAnsi(wdStr, nPoliceEncodage);
         }
         else
         {
            wdSt = StringOperations.utf8ToUnicode(wdStr);
         }
      }
      finally
      {
    	  ctx.release() ;
      }
      // Both branches yield a WDObjet that is cast to WDChaine here; if a conversion returns a
      // different subtype, the cast throws ClassCastException.
      return (WDChaine)wdSt;
   }
   
   public static WDChaine chaineVersUTF8(WDObjet wdobjet)
   {
      return chaineVersUTF8(wdobjet, 255);
   }
   
   public static WDChaine chaineVersUTF8(WDObjet wdStr, int nPoliceEncodage)
   {
      WDChaine wdSt = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[8], false);
 
      try
      {
    	  wdSt = StringOperations.toUtf8(wdStr, nPoliceEncodage);
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdSt;
   }

   public static WDChaine droite(WDObjet wdobjet)
   {
      // Like gauche with one argument, this opens no context and works on the plain string value.
      return new WDChaine(StringOperations.right(wdobjet.getString()));
   }
   
   public static WDChaine droite(WDObjet wdobjet, int nNbCar)
   {
      WDChaine wdchainedroite = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[18], false);
      
      try
      {
         wdchainedroite = StringOperations.right(wdobjet, nNbCar);
      }
      catch (WDException2 e)
      {
         WDErreurManager.raiseErrorInContext(
               ctx,
               e.getMessage(), e.getErrorCode());
         wdchainedroite = new WDChaine(CoreConstants.EMPTY_STRING);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdchainedroite;
   }
   
   public static WDObjet extraitChaine(WDObjet wdobjetChaine, int nOccurrence)
   {
      return extraitChaine(wdobjetChaine, nOccurrence, new WDChaine("\t"), 0);
   }
   
   public static WDObjet extraitChaine(WDObjet wdobjetChaine, 
                                     int nOccurrence, 
                                     WDObjet wdobjetSeparation)
   {
      return extraitChaine(wdobjetChaine, nOccurrence, wdobjetSeparation, 0);
   }

   public static WDObjet extraitChaine(WDObjet wdobjetChaine, 
                                     int nOccurrence, 
                                     WDObjet wdobjetSeparation,
                                     int nCasse)
   {
      WDObjet wdobjetCasTro = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[19], false);
      
      try
      {
         // The separator is passed as its getValeur() value, whereas chaineDecoupe passes the
         // separator object itself.
         wdobjetCasTro = StringOperations.extractString(
                                          wdobjetChaine, 
                                          nOccurrence, 
                                          wdobjetSeparation.getValeur(), 
                                          nCasse);
      }
      catch (WDException2 e)
      {
         // After the error is raised, null is returned to the caller.
         WDErreurManager.raiseError(e);
         wdobjetCasTro = null;
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdobjetCasTro;
   }
   
   public static WDChaine chaineConstruit(WDObjet wdobjetChaineRef, WDObjet wdobjetChaine)
   {
      // A collection argument is flattened into its elements' strings in index order from 0 to
      // getNbElementTotal() - 1, with the total cast from long to int; any other object becomes a
      // one-element array holding its string.
      IWDCollection collection=wdobjetChaine.checkType(IWDCollection.class);
      String[] chaineTab;
      
      if(collection!= null)
      {
    	  int nbEl=(int)collection.getNbElementTotal();
    	  chaineTab=new String[nbEl];
    	  for(int i=0;i<nbEl;i++)
    		  chaineTab[i]=collection.getElementByIndice(i).getString();
      }else
      {
    	  chaineTab=new String[] {wdobjetChaine.getString() } ;
      }
      return chaineConstruit(wdobjetChaineRef, chaineTab) ;
   }
   
   public static WDChaine chaineConstruit(WDObjet wdobjetChaineRef)
   {
      // With no values, the reference string is built from an empty array.
      return chaineConstruit(wdobjetChaineRef, new String[0]);
   }
   
   public static WDChaine chaineConstruit(WDObjet wdobjetChaineRef, String[] chaineTab)
   {
      // All overloads end here; the values are substituted into the reference string by
      // StringUtils.buildString.
      return new WDChaine(StringUtils.buildString(wdobjetChaineRef.getString(), chaineTab));
   }
   
   public static WDChaine repete(WDObjet wdobjetChaine, int nNbRepet)
   {
      return new WDChaine(StringOperations.repeat(wdobjetChaine.getString(),
                                              nNbRepet));
   }

   public static WDChaine sansAccent(WDObjet objet)
   {
	   // Only a WDChaine whose kind equals sva[27] takes the removeAccentsSpecific path; every
	   // other object, including a WDChaine of another kind, goes through removeAccents on its
	   // string value.
	   WDChaine chaine=objet.checkType(WDChaine.class);
	   if(chaine!= null && chaine.getKind().equals(sva[27]))
	    return new WDChaine(StringUtils.removeAccentsSpecific(chaine.getString())) ;
	   else
		return new WDChaine(StringUtils.removeAccents(objet.getString())) ;
   }
   
   public static WDChaine completeRep(String chaine)
   {
      // Both directory helpers work on the plain String and open no context.
      return new WDChaine(FileUtils.completeDirectory(chaine));
   }

   public static WDChaine decompleteRep(String chaine)
   {
      return new WDChaine(FileUtils.decompleteDirectory(chaine));
   }
   
   public static WDChaine majuscule(WDObjet wdobjetChaine)
   {
      return new WDChaine(StringOperations.toUpperCase(wdobjetChaine.getString()));
   }
   
   public static WDChaine minuscule(WDObjet wdobjetChaine)
   {
      return new WDChaine(StringOperations.toLowerCase(wdobjetChaine.getString()));
   }
   
   public static WDChaine inverse(WDObjet wdobjetChaine)
   {
      // inverse delegates to StringOperations.invert, which is separate from the reverse call used
      // by chaineInverse.
      return StringOperations.invert(wdobjetChaine);
   }

   public static WDChaine complete(WDObjet wdobjet, int nLong)
   {
      // Defaults to padding with a single space.
      return complete(wdobjet, nLong, " ");
   }
   
   
   public static WDChaine complete(WDObjet wdobjet, int nLong, String chaineComplete)
   {
      WDChaine wdchainecomplete = null ;
      
      // Binary memo content is padded as bytes: the pad string is first encoded with the encoding
      // named by sva[35], so padding never passes through a text conversion of the binary data.
      if (wdobjet.isMemoBinaire())
      {
          wdchainecomplete = new WDChaine(
                                           StringOperations.padBinary(
                                           wdobjet.getDonneeBinaire(), 
                                           nLong, 
                                           ValueConverter.encodeString(chaineComplete, sva[35]))) ;
      }
      else
      {
         // For text, the padded result is allocated with the same string type as the input, as
         // chaineSupprime does.
         String strComplete = StringUtils.pad(
                                  wdobjet.getString(), 
                                  nLong, 
                                  chaineComplete);
         wdchainecomplete = ObjetAllocator.chaineFromStringTyped(strComplete, 
                                                                  wdobjet);
      }
      
      return wdchainecomplete;
   }

   
   public static WDChaine sansCaractereDroite(String chaine, String chaineSupp)
   {
      WDChaine wdchainecouranteRetour = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[11], false);
      
      try
      {
    	  // The two boolean flags passed to removeChars differ across the three sansCaractere
    	  // methods: true then false here, false then true in sansCaractereGauche, and true and
    	  // true in sansCaractere.
    	  wdchainecouranteRetour = new WDChaine(
	         	   StringOperations.removeChars(chaine,
	                 chaineSupp,
	                 true,
	                 false));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdchainecouranteRetour;
   }
   
   public static WDChaine sansCaractereGauche(String chaine, String chaineSupp)
   {
      WDChaine wdchainecouranteRetour = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[26], false);
      
      try
      {
         wdchainecouranteRetour = new WDChaine(
                                    StringOperations.removeChars(chaine,
                                          chaineSupp,
                                          false,
                                          true));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdchainecouranteRetour;
   }
   
   public static WDChaine sansCaractere(String chaine, String chaineSupp)
   {
      WDChaine wdchainecouranteRetour = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[29], false);
      
      try
      {
         wdchainecouranteRetour = new WDChaine(
                                    StringOperations.removeChars(chaine,
                                          chaineSupp,
                                          true,
                                          true));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdchainecouranteRetour;
   }
   
   public static WDChaine sansEspace(WDObjet wdobjetChaine)
   {
      // trimSpaces works on the plain string value, and no context is opened.
      return new WDChaine(StringOperations.trimSpaces(wdobjetChaine.getString()));
   }

   public static WDChaine remplace(WDObjet wdobjetChaine, WDObjet wdobjetRecherche, WDObjet wdobjetRemplacement)
   {
      return remplace(wdobjetChaine, wdobjetRecherche, wdobjetRemplacement, 0);
   }

   public static WDChaine remplace(WDObjet wdobjetChaine, 
                                   WDObjet wdobjetRecherche, 
                                   WDObjet wdobjetRemplacement,
                                   int nCasse)
   {
      // No context is opened, so any exception from replace propagates unchanged; this is the same
      // call chaineSupprime makes with an empty replacement.
      return StringOperations.replace(wdobjetChaine, wdobjetRecherche, wdobjetRemplacement, nCasse);
   }

   public static WDEntier4 tailleCommune(WDObjet wdobjetChaine1, WDObjet wdobjetChaine2)
   {
      return tailleCommune(wdobjetChaine1, wdobjetChaine2, 0);
   }

   public static WDEntier4 tailleCommune(WDObjet wdobjetChaine1, 
                                   WDObjet wdobjetChaine2, 
                                   int nOptions)
   {
      WDEntier4 wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[9], false);
      
      try
      {
         // nOptions is passed through unchanged, and the resulting length is wrapped as a
         // WDEntier4.
         wdobjetRet = new WDEntier4(StringOperations.commonLength(
                                  wdobjetChaine1, 
                                  wdobjetChaine2, 
                                  nOptions));
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }

   public static final WDEntier4 motOccurrence(String chaine)
   {
      WDEntier4 wdRet = null;
      WDContexte ctx=ContextRegistry.openContextFlag(sva[30], false);
      try
      {
    	  // The word count is computed by StringOperations.countWords on the plain String.
    	  wdRet = new WDEntier4(StringOperations.countWords(chaine));
      }
      finally
      {
    	  ctx.release() ;
      }
      return wdRet;
   }

   public static WDEntier4 taille(WDObjet wdobjetChaine)
   {
      // length receives the WDObjet itself rather than its string value.
      return new WDEntier4(StringOperations.length(wdobjetChaine));
   }

   public static WDEntier4 chaineCompare(WDObjet wdobjetChaine1, WDObjet wdobjetChaine2)
   {
      return chaineCompare(wdobjetChaine1, wdobjetChaine2, 0);
   }
   
   public static WDEntier4 chaineCompare(WDObjet wdobjetChaine1, 
                                   WDObjet wdobjetChaine2, 
                                   int nOptions)
   {
      // Compares the two string values with StringUtils.compare and opens no context; any
      // exception propagates.
      return new WDEntier4(StringUtils.compare(
                                  wdobjetChaine1.getString(),
                                  wdobjetChaine2.getString(),
                                  nOptions));
   }
   
   public static WDEntier4 chaineOccurrence(WDObjet wdChaine, WDObjet wdObjetRecherche)
   {
      return chaineOccurrence(wdChaine, wdObjetRecherche, 0);
   }
   
   public static WDEntier4 chaineOccurrence(WDObjet wdChaine, 
                                      WDObjet wdObjetRecherche, 
                                      int nFlag)
   {
      // Flag bit 4 sets the first two booleans together, and bit 2 sets the third: nFlag 6 gives
      // true, true, true; nFlag 2 gives false, false, true; and nFlag 1 gives false for all three,
      // because no other bit is tested.
      return new WDEntier4(StringOperations.countOccurrences(
                              wdChaine.getValeur(), 
                              wdObjetRecherche.getValeur(), 
                              (nFlag & 4) == 4,
                              (nFlag & 4) == 4,
                              (nFlag & 2) == 2));
   }

   public static final WDObjet tronque(WDObjet wdType_array_element_chaine, int nNbCaractere)
   {
      // Defaults to adding the suspension marker when the text is cut.
      return tronque(wdType_array_element_chaine, nNbCaractere, true);
   }
   
   public static final WDObjet tronque(WDObjet wdType_array_element_chaine, int nNbCaractere, boolean bAjouterSuspension)
   {
      WDObjet wdobjetRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[25], false);
      try
      {
    	  // truncate receives the WDObjet itself, so its type is available to StringOperations.
    	  wdobjetRet = StringOperations.truncate(wdType_array_element_chaine, nNbCaractere, bAjouterSuspension);
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdobjetRet;
   }
   
   public static WDChaine chaineFormate(WDObjet wdobjetValeur)
   {
      // With no size argument, only the string value is copied into a new WDChaine.
      return new WDChaine(wdobjetValeur.getString());
   }
   
   public static WDChaine chaineFormate(WDObjet wdNbEntier, int nNbCaractere)
   {
      // Uses the same StringUtils.formatString call as chaineDecoupe with a non-zero level, with 0
      // as the third argument.
      return new WDChaine(StringUtils.formatString(
                                  wdNbEntier.getString(), 
                                  nNbCaractere,
                                  0));
   }
   
   public static WDBooleen verifieExpressionReguliere(WDObjet wdobjetRepresentation, 
                                                      String chaineExpressionReg)
   {
      // Casting null to WDObjet[] passes a null array to the varargs overload, rather than an
      // array that holds one null element.
      return verifieExpressionReguliere(wdobjetRepresentation, chaineExpressionReg, (WDObjet[]) null);
   }
   
   public static WDBooleen verifieExpressionReguliere(WDObjet wdobjetRepresentation, 
                                         String chaineExpressionReg, 
                                         WDObjet ... objetPattern)
   {
      WDBooleen wdvalRet = null;
      
      WDContexte ctx=ContextRegistry.openContextFlag(sva[21], false);
      
      try
      {
    	  wdvalRet = new WDBooleen(StringOperations.matchesRegex(
    			  wdobjetRepresentation.getString(), 
                                                          chaineExpressionReg, 
                                                          objetPattern));
      }
      catch (WDException2 exception)
      {
         // After the error is raised, null is returned instead of a WDBooleen.
         WDErreurManager.raiseError(exception);
         wdvalRet = null;
      }
      finally
      {
    	  ctx.release() ;
      }
      
      return wdvalRet;
   }
   
   /**
    * Changes the given array in place: each character is XORed with one of five fixed values
    * chosen by its index modulo 5, and the result is returned as an interned String, so equal
    * results share one instance.
    */
   private static String decrypt(char[] clef)
   {
		int sz=clef.length;
	   for(int i=0;sz>i;i++)
	   {
	   
		   char car=clef[i];
		   switch(i%5)
		   {	
		   case 1:
			   clef[i]=(char)(car^86);
			   break;
		   case 2:
			   clef[i]=(char)(car^102);
			   break;
		   case 3:
			   clef[i]=(char)(car^110);
			   break;
		   case 4:
			   clef[i]=(char)(car^41);
			   break;
		   case 0:
		   default:
			   clef[i]=(char)(car^26);
			   break;
		   }
	   }
	   // Because the array itself was changed, the caller's array no longer holds its original
	   // characters after this call.
	   return new String(clef).intern()  ;

    }
   /**
    * Turns the literal into a char array for decrypt; only a one-character input gets an extra XOR
    * here, so its single character is XORed twice in total once decrypt has run, while arrays of
    * any other length pass through unchanged.
    */
   private static char[] prepareChars(String str)
   {
	   char[] keys=str.toCharArray() ;
		if(keys.length==1)
			keys[0]^=41 ;
		return keys ;
   } 
}
