/*
 * Implements an array of WD objects of one element type, in one or more dimensions: a table whose
 * level equals its dimension count keeps its values in the elements list, and any other table
 * keeps one child WDTableauSimple per index in subTables, each child built from the same
 * dimension-size array and one level deeper. Callers pass 1-based indices, which are turned into
 * 0-based positions before elements or subTables are touched, and most edits keep count and
 * dimensionSizes[0] in step with the storage. findIndex, findIndexWithCallback and findIndexByKeys
 * share the foundIndex field, storing the 0-based hit or -1, so a later search can start just
 * after or before it through computeIndex. Errors go through WDErreurManager.raiseError with
 * messages looked up from the encodedStrings table.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateurDinoJNI;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooObject;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.poo.StructureInstance;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CollectionUtils;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WDTableauSimple extends fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau {

   @Override
   public void removeElement(WDObjet objet) {
      // Tables of more than two dimensions are reported as an error; a one-dimensional table
      // removes a single value through removeAt, while any other removes a whole row.
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      if ( dimensions == 1 ) {
         removeAt( objet.getInt() );
      }
      else {
         // The 1-based row number must lie in 1..subTables.length. Example: with 4 rows and objet
         // 2, iPos becomes 1, the new array has 3 slots, slot 0 keeps row 0, and rows 2 and 3
         // shift down into slots 1 and 2.
         int iPos = objet.getInt();
         if ( iPos <= 0 || iPos > subTables.length )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",
                      String.valueOf(subTables.length),String.valueOf(iPos)) );

         iPos = ValueConverter.decrementIfPositive( iPos );

         // count and the first entry of dimensionSizes drop together before the smaller array is
         // sized from count; dimensionSizes is the same array the rows were built with, so the
         // change is visible through them too.
         --count;
         --dimensionSizes[0];
         WDTableauSimple[] newTable = new WDTableauSimple[count];
         System.arraycopy( subTables,0,newTable,0,iPos );
         if ( iPos < subTables.length )
            System.arraycopy( subTables,iPos + 1,newTable,iPos,subTables.length - iPos - 1 );
         subTables = newTable;
      }
   }

   @Override
   public void insertElement(WDObjet objet, WDObjet... args) {
      // Same two-dimension limit as removeElement. For one dimension, objet and the first extra
      // argument (or null when there is none) go to insertElementAt; otherwise objet is the
      // 1-based row position and args fill the cells of the new row.
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      if ( dimensions == 1 ) {
         insertElementAt( ( args.length > 0 ) ? args[0] : null,objet,0 );
      }
      else {
         // Accepts 0 through subTables.length + 1. Example: 3 rows and objet 2 give position 1, a
         // 4-slot array, row 0 copied to slot 0, rows 1 and 2 copied to slots 2 and 3, and the new
         // row placed in slot 1.
         int iIndice = objet.getInt();
         if ( iIndice < 0 || iIndice > subTables.length + 1 )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",
                      String.valueOf(subTables.length),String.valueOf(iIndice)) );

         iIndice = ValueConverter.decrementIfPositive( iIndice );

         ++count;
         ++dimensionSizes[0];
         WDTableauSimple[] newTable = new WDTableauSimple[count];
         System.arraycopy( subTables,0,newTable,0,iIndice );
         if ( iIndice < subTables.length )
            System.arraycopy( subTables,iIndice,newTable,iIndice + 1,subTables.length - iIndice );
         // The second dimension only grows: passing more values than the current width widens
         // dimensionSizes[1] and secondDimension. The new row is built at level 2 with that width,
         // so it starts with default elements, and the given values are then copied into its first
         // cells with setValeur.
         dimensionSizes[1] = Math.max( dimensionSizes[1],args.length );
         secondDimension = dimensionSizes[1];
         WDTableauSimple subTableau = new WDTableauSimple( 1,dimensionSizes,1,typeCode,allocator );
         for ( int i = 0,max = Math.min( args.length,dimensionSizes[1] ); i < max; ++i ) {
            subTableau.elements.get( i ).setValeur( args[i] );
         }
         newTable[iIndice] = subTableau;
         subTables = newTable;
      }
   }

   @Override
   public synchronized int addElement( WDObjet objet,int iIndice,int iFlags ) {
      // Element type code 138 forces bit 0 of iFlags, the bit that makes this method bind
      // references instead of copying values.
      if(typeCode == 138 )
         iFlags |= ( 1 << 0 );

      if ( dimensions == 1 ) {
         // Positions below 0 or above count + 1 are reported. Position 0 means append: it is
         // replaced by count + 1, so a table of 3 values gets the new value at position 4.
         if ( iIndice < 0 || iIndice > count + 1 )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"","" + count,"" + iIndice) );
         if ( iIndice == 0 )
            iIndice = count + 1;
            
         // A non-associative array argument is spread into one new slot per element, in order; any
         // other value, including null, takes one slot. count and dimensionSizes[0] grow by that
         // number before the list is filled.
         final boolean bObjetTable = objet != null && objet.isTableau() && !objet.isTableauAssociatif();
         final int nbreLigneAIns = (int)( bObjetTable ? ((WDTableau)objet).getNbElementTotal() : 1 );

         count+=nbreLigneAIns;
         dimensionSizes[0]=count;
         elements.ensureCapacity( count );

         // Example: count 3 and iIndice 0 give iIndice 4; inserting a 2-element array then raises
         // count to 5, puts the new objects at list positions 3 and 4, and returns 4.
         final int iPosition = ValueConverter.decrementIfPositive(iIndice);
         
         final boolean bAjoutRef = ( iFlags & ( 1 << 0 ) ) > 0;

         if ( bObjetTable ) {
            WDObjet objetTmp;
            WDObjet objetSource;
            for ( int i = 0; i < nbreLigneAIns; ++i ) {
               // Each slot gets a fresh object from ObjetAllocator, with third argument 0 when
               // binding references and 2 when copying; it is then bound to the source with
               // opPriseReference or filled with setValeur. A null source element leaves the fresh
               // object as allocated.
               objetTmp = ObjetAllocator.allocate( typeCode, allocator, bAjoutRef ? 0 : 2 );
               objetSource = ((WDTableau)objet).getElement( (long)( i + 1 ) );
               if (objetSource != null) {
                  if ( bAjoutRef )
                     objetTmp.opPriseReference( objetSource,true );
                  else
                     objetTmp.setValeur( objetSource );
               }
               elements.add( i + iPosition, objetTmp);
            }
         }
         else 
         {
            WDObjet objetTmp = ObjetAllocator.allocate( typeCode, allocator, bAjoutRef ? 0 : 2 );
            if ( objet != null ) {
               if ( bAjoutRef )
                  objetTmp.opPriseReference( objet,true );
               else
                  objetTmp.setValeur( objet );
            }
            
            elements.add( iPosition, objetTmp );
         }

         // Returns the 1-based position of the first inserted value, after position 0 has been
         // turned into count + 1.
         return iIndice;
      }
      
      // Tables with more than one dimension reach this error and the -1 result.
      WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[2]));
      return -1;
   }
   
   @Override
   public void shuffle() {
      if ( dimensions == 1 ) {
         // A one-dimensional table shuffles its list in place with the shared RandomUtils.random
         // generator.
         Collections.shuffle(elements, RandomUtils.random);
      }
      else {
         WDObjet objet;

         // Other tables flatten all values through getElement with 1-based flat indices, shuffle
         // that list, and write each value back with setElement, so values can move between rows
         // while the row objects in subTables stay where they are.
         int nbElem = (int) getNbElementTotal();
         ArrayList<WDObjet> list = new ArrayList<WDObjet>(nbElem);

         for ( int i = 1; i <= nbElem; ++i ) {

            objet = getElement(i);
            list.add( objet);
         }

         Collections.shuffle(list, RandomUtils.random);

         for ( int i = 1; i <= nbElem; ++i ) {
            objet = list.get( i - 1 );
            setElement(i, objet);
         }
      }
   }

   @Override
   public synchronized int findIndex( WDObjet[] tabObjet,WDObjet[] tabValeursCles,int iSens,int iIndice,int[] tabIndices2D ) {
      // A null source resets foundIndex to -1, so a following search in direction 3 restarts at 0
      // and one in direction 4 gets -2 and fails.
      if ( tabObjet == null ) {
         foundIndex = -1;
         return -1;
      }

      // Directions 4 and 5 walk backwards and every other direction walks forwards. An iIndice of
      // -1 asks computeIndex for the start; a negative start ends the search with -1.
      final boolean bIncremente = iSens != 4 && iSens != 5;
      if ( iIndice == -1 ) {
         iIndice = computeIndex( iSens,tabObjet.length );
         if ( iIndice < 0 ) {
            foundIndex = -1;
            return -1;
         }
      }
      
      boolean bCorrect;
      // Each pass compares the first key column of tabObjet[iIndice] with tabValeursCles[1]. Only
      // when that matches are the other columns checked, and those are read from this table's own
      // row iIndice + 1 through the 1-based get, so tabObjet has to list the rows in the same
      // order as this table.
      while(  ( bIncremente && iIndice < tabObjet.length ) || ( !bIncremente && iIndice >= 0 )){
        
         // Les valeurs cherchées sont décalées d'un rang par rapport aux indices de colonnes
         if ( tabObjet[iIndice].get(tabIndices2D[0]).opEgal( tabValeursCles[1] ) ){
            bCorrect = true;
            for ( int i = 1; bCorrect && i < tabIndices2D.length; ++i ) {
               bCorrect = get( iIndice + 1 ).get( tabIndices2D[i] ).opEgal( tabValeursCles[i + 1] );
            }
            
            // On a match the 0-based position is kept in foundIndex and the 1-based position is
            // returned. Example: a hit at iIndice 2 stores 2, returns 3, and a following search in
            // direction 3 starts at 3.
            if ( bCorrect ) {
               foundIndex = iIndice;
               return ValueConverter.incrementIfNonNegative( iIndice );
            }
         }
         
         if(bIncremente)
         {
            ++iIndice;
         }
         else
         {
            --iIndice;
         }
      }
      
      foundIndex = -1;
      return -1;
   }

   @Override
   public synchronized int findIndexByNames( WDObjet[] tabObjet,WDObjet[] tabValeursCles,String[] tabNomsCles ) {
      // Only the first key name and value are used. The search is a binary search on that member,
      // so the entries must be in ascending order of it; the 0-based hit becomes 1-based, and
      // foundIndex is not updated.
      if ( tabObjet == null )
         return -1;

      if ( getDimensions() > 1 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[10]) );

      String nomMembre = tabNomsCles[0];
      WDObjet valeurACherche = tabValeursCles[0];

      // The getter is resolved on the class returned by allocator, so this path needs a non-null
      // allocator.
      final Getter getter = getGetter( allocator.getClasseWD(), nomMembre );
      int indiceResultat = binarySearchByKey(tabObjet,valeurACherche,0,tabObjet.length, getter );

      return (indiceResultat != -1) ? indiceResultat + 1 : -1;
   }

   @Override
   public synchronized void sortByMembers( String chaine ) {
      // Each key may start with '-' for descending order or '+' for ascending; a key with no sign
      // is ascending. The sign is stripped before the member getter is looked up on the
      // allocator's class. An empty key leaves its getter null and its order flag false.
      final String[] tabCles = chaine.split( "" );
      // The keys are kept in sortKeys as split, signs included.
      sortKeys = tabCles;
      final Getter[] tabGetters = new Getter[tabCles.length];
      final boolean[] trierOrdreCroissant = new boolean[tabCles.length];
      final Class<?> classeWL = allocator.getClasseWD();

      String nomMembre;
      for ( int i = 0; i < tabCles.length; ++i ) {
         nomMembre = tabCles[i];
         if ( !nomMembre.equals( "" ) ) {
            final char c = nomMembre.charAt( 0 );
            switch (c) {
               case '-':
                  trierOrdreCroissant[i] = false;
                  nomMembre = nomMembre.substring( 1,nomMembre.length() );
                  break;
               case '+':
                  trierOrdreCroissant[i] = true;
                  nomMembre = nomMembre.substring( 1,nomMembre.length() );
                  break;
               default:
                  trierOrdreCroissant[i] = true;
                  break;
            }
            tabGetters[i] = getGetter( classeWL,nomMembre );
         }
      }

      if ( dimensions == 1 ) {
         if ( elements != null )
         {
            // Collections.sort is stable, so elements that compare equal on every key keep their
            // previous order.
            Collections.sort(elements, new KeyComparator( tabGetters, trierOrdreCroissant ));
         }
      }
      else {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[10]) );
      }
   }

   @Override
   public void reverse() {
      if ( dimensions == 1 ) {
         Collections.reverse(elements);
      }
      else {
         WDTableau tableau;
         // With several dimensions only the order of rows changes; each row keeps its own cell
         // order. Example: with 5 rows, 0 swaps with 4 and 1 with 3, and row 2 stays.
         for ( int i = 0; i < subTables.length / 2; ++i ) {
            tableau = subTables[i];
            subTables[i] = subTables[subTables.length - i - 1];
            subTables[subTables.length - i - 1] = tableau;
         }
      }
   }

   @Override
   protected void clearContent() {
      // A bottom-level table empties its list, and a higher level recurses into every row. Neither
      // path changes count or dimensionSizes.
      if ( elements != null ) {
         elements.clear();
      }
      else if ( subTables != null ) {
         for ( int i = 0; i < subTables.length; ++i ) {
            subTables[i].clearContent();
         }
      }
   }

   @Override
   public synchronized void sortByColumn(int iIndex, boolean sensCroissant) {
      // Fixed-size and one-dimensional tables are rejected, and the column number must lie in
      // 1..getCount(). Rows are then reordered by that column with Arrays.sort, which is stable
      // for objects; more than two dimensions is an error.
      if ( isFixedSize() )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[12]) );
      if (getDimensions() == 1)
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[13]) );

      if(iIndex < 1 || iIndex >getCount() )
          WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[16],String.valueOf(iIndex),String.valueOf(getCount())) );

      if ( dimensions <= 2 ) {
         if ( subTables != null ) {
            Arrays.sort(subTables, new ColumnComparator(iIndex,sensCroissant));
         }
      }
      else
          WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[11]) );
  }   
  
   /**
    * Message table read by index in the LocalizedMessages.getMessage calls of this class, each
    * entry built once at class load by prepareKey and decodeChars. Index 4 goes with the
    * more-than-two-dimension check, 3 with out-of-range positions, 2 with one-dimension-only
    * operations, and 20 serves as the separator in setFromString.
    */
   private static final String[] encodedStrings =
           {
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey("")),
                   decodeChars(prepareKey(""))
                   };

	private static String decodeChars( char[] key )
   {
	    // Works in place on the array it receives: each character is XORed with one of five fixed
	    // characters picked by its position modulo 5, and the resulting string is interned so
	    // equal entries share one instance.
	    char[] chars = key;
		int size = chars.length;
		for(int i = 0; size>i; i++)
		{
			char ptr = chars[i];
			chars[i] = (char) (ptr ^ ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? ('1') : ('x'))) : ('\n'))) : ('Z'))) : ('\\')));
		}
		return new String(chars).intern();
	}
	private static char[] prepareKey( final String key )
   {
		final char[] charArray = key.toCharArray();
		final int lg = charArray.length;
		// 1 % 3 is 1, so only a one-character key has its character XORed with 0x31 before
		// decodeChars runs; keys of any other length pass through unchanged.
		if ( lg == (1 % 3) ) {
			charArray[0] = (char) (charArray[0] ^ (int)(0x31));
		}
		return charArray;
	}

   @Override
   public boolean isSimpleArray() {
      return true;
   }

   protected void copyContentFrom( WDTableau tableauReference ) {
      // Copies values, not objects: each existing element takes the reference's value with
      // setValeur, up to the shorter of the two lengths, so extra elements on either side are left
      // alone. Higher levels recurse row by row, casting each own row to WDTableauSimple. copyFrom
      // resizes first, so the lengths match there.
      if ( elements != null ) {
         final ArrayList<WDObjet> listReference = tableauReference.getElements();
         final int nbMax = Math.min( listReference.size(),elements.size() );
         for ( int i = 0; i < nbMax; ++i ) {
            this.elements.get( i ).setValeur( listReference.get( i ) );
         }
      }
      else if ( subTables != null ) {
         final WDTableau[] tabReference = tableauReference.getSubTables();
         for ( int i = 0,max = Math.min( subTables.length,tabReference.length ); i < max; ++i ) {
            ( (WDTableauSimple)subTables[i] ).copyContentFrom( (WDTableau)tabReference[i] );
         }
      }
   }

   @Override
   public void setFromString( String chaine ) {
      // Only one dimension is accepted. String.split treats encodedStrings[20] as a regular
      // expression and drops trailing empty fields; the table is resized when the field count
      // differs from count, and each field is then set in order.
      if ( dimensions > 1 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[19]) );

      final String[] elements = chaine.split( encodedStrings[20] );
      final int taille = elements.length;

      if ( count != taille )
         redimension( new int[]{ taille },0 );

      for ( int i = 0; i < taille; ++i ) {
         this.elements.get( i ).setValeur( elements[i] );
      }
   }

   @Override
   public synchronized int findIndexWithCallback( WDObjet[] tabObjet,WDObjet[] tabValeursCles,int iSens,int iIndice,int iIndiceColonneCle,WDCallback callbackRecherche ) {
      if ( tabObjet == null ) {
         foundIndex = -1;
         return -1;
      }

      // Directions, the -1 start and the foundIndex bookkeeping work as in findIndex.
      final boolean bIncremente = iSens != 4 && iSens != 5;
      if ( iIndice == -1 ) {
         iIndice = computeIndex( iSens,tabObjet.length );
         if ( iIndice < 0 ) {
            foundIndex = -1;
            return -1;
         }
      }

      boolean bCorrect;
      
      WDObjet objetEnCours;
      while(  ( bIncremente && iIndice < tabObjet.length ) || ( !bIncremente && iIndice >= 0 ))
      {
         // An iIndiceColonneCle of -1 compares each whole entry; any other value compares that
         // column of the entry.
         objetEnCours = iIndiceColonneCle != -1 ? tabObjet[iIndice].get(iIndiceColonneCle) : tabObjet[iIndice];

         // With a callback, an entry matches when compareWithCallback returns 0; without one, the
         // entry is compared with opEgal against the key values.
         if ( callbackRecherche != null ) {
            bCorrect = compareWithCallback( objetEnCours,tabValeursCles,callbackRecherche ) == 0;
         }
         else {
            bCorrect = false;
            for ( int i = 0; i < tabValeursCles.length; ++i ) {
               bCorrect = objetEnCours.opEgal( tabValeursCles[i] );
            }
         }
         
         // A hit stores the 0-based position in foundIndex for later next or previous searches and
         // returns it 1-based.
         if ( bCorrect ) {
            foundIndex = iIndice;
            return ValueConverter.incrementIfNonNegative( iIndice );
         }
         
         if ( bIncremente )
         {
            ++iIndice;
         }
         else
         {
            --iIndice;
         }
      }
         
      foundIndex = -1;
      return -1;
   }

   /**
    * Recursive binary search between indexDebut and indexFin, returning the 0-based position of an
    * equal entry or -1; indexColonne -1 compares whole entries, otherwise that column. Example
    * with [1,3,5,7,9], key 7 and bounds 0..5: mid 2 holds 5, which is lower, so bounds become
    * 3..5; mid 4 holds 9, higher, so 3..3; mid 3 holds 7 and 3 is returned.
    */
   private int binarySearch( WDObjet[] tabObjets,WDObjet[] tabValeursCles,int indexDebut,int indexFin,int indexColonne,WDCallback callbackTriRecherche) 
   {

      // Crossed bounds or an empty key list end the search. The midpoint check covers calls made
      // with indexFin equal to the array length: bounds 5..5 on 5 entries give midpoint 5 and
      // return -1.
      if ( indexDebut > indexFin || tabValeursCles.length == 0 )
      {
         return -1;
      }
      
      int indiceMilieu = (indexDebut + indexFin) / 2;
      if ( indiceMilieu < 0 || indiceMilieu >= tabObjets.length ) {
         return -1;
      }
      int compare;

      WDObjet objetCourant = null;
      WDObjet objetCourantFin = null;
      WDObjet objetCourantPremier;

      // The entry at indexDebut and the one at indexFin - 1 are read for the order check below;
      // with a one-entry range the last is left null and that check is skipped.
      if ( indexColonne != -1 ) {
         objetCourantPremier = tabObjets[indexDebut].get( indexColonne );
         objetCourant = tabObjets[indiceMilieu].get( indexColonne );
         if ( indexFin > indexDebut )
            objetCourantFin = tabObjets[indexFin - 1].get( indexColonne );
      }
      else {
         objetCourantPremier = tabObjets[indexDebut];
         objetCourant = tabObjets[indiceMilieu];
         if ( indexFin > indexDebut )
            objetCourantFin = tabObjets[indexFin - 1];
      }

      if ( callbackTriRecherche != null ) {
         compare = compareWithCallback( objetCourant,tabValeursCles,callbackTriRecherche );
      }
      else {
         WDObjet valeurCle = tabValeursCles[0];

         // Without a callback the range must be ascending: a first value greater than the value at
         // indexFin - 1 is reported with message 1 and ends the search with -1.
         if(objetCourantPremier !=null
            && objetCourantFin != null
            && objetCourantPremier.opSup( objetCourantFin ) )
         {
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[1]) );
            return -1;
         }
         // The middle entry gives -1 when lower than the key, 1 when higher and 0 otherwise; a
         // callback result is read with the same sign meaning, so negative moves the search right.
         compare = objetCourant.opInf( valeurCle ) ? -1 : objetCourant.opSup( valeurCle ) ? 1 : 0;
      }

      if ( compare < 0 )
         return binarySearch(tabObjets,tabValeursCles,indiceMilieu + 1,indexFin,indexColonne,callbackTriRecherche);
      else if ( compare > 0 )
         return binarySearch(tabObjets,tabValeursCles,indexDebut,indiceMilieu - 1,indexColonne,callbackTriRecherche);
      else
         return indiceMilieu;
   }   
   
   @Override
   public void redimension( int[] nouvellesDimensions,int iNiveau ) {
      // The new sizes need one entry per dimension. A negative size for this level is clamped to
      // 0, and the given array replaces dimensionSizes by reference, so it is shared with every
      // row built or resized below.
      if ( nouvellesDimensions.length != dimensions )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[0]) );

      if ( dimensions > 1 )
         secondDimension = nouvellesDimensions[1];
      count = Math.max( 0,nouvellesDimensions[iNiveau] );
      dimensionSizes = nouvellesDimensions;

      // level differs from dimensions everywhere above the bottom level. Existing rows up to the
      // new count are kept, extra ones are created one level deeper, and every row, old or new, is
      // resized recursively at the next level. Example: a 3x2 table resized to {4,5} keeps its 3
      // rows, adds a fourth, and each row then grows to 5 cells.
      if ( level != dimensions ) {
         WDTableauSimple[] tab = new WDTableauSimple[count];
         System.arraycopy( subTables,0,tab,0,Math.min( subTables.length,tab.length ) );

         iNiveau++;
         if ( tab.length > subTables.length ) {
            for ( int i = subTables.length; i < tab.length; ++i ) {
               tab[i] = new WDTableauSimple( dimensions - iNiveau,nouvellesDimensions,iNiveau,typeCode,allocator );
            }
         }

         for ( int i = 0; i < tab.length; ++i ) {
            ( tab[i] ).redimension( nouvellesDimensions,iNiveau );
         }

         subTables = tab;
      }
      else {
         int indice;
         // At the bottom level the list grows with default objects from ObjetAllocator or shrinks
         // from its end, so surviving values keep their positions. Example: 5 values resized to 3
         // removes positions 4 and then 3.
         if ( count > elements.size() ) {
            elements.ensureCapacity( count );
            for ( indice = elements.size(); indice < count; ++indice ) {
               elements.add(ObjetAllocator.allocateDefault(typeCode, allocator));
            }
         }
         else if ( count < elements.size() )
         {
            indice = elements.size();
            while(indice > count)
            {
               elements.remove(indice-1);
               indice--;
            }
         }
      }
   }

   @Override
   protected boolean isCompatible( WDTableau tableau ) {
      // Only another WDTableauSimple counts as compatible.
      return tableau instanceof WDTableauSimple;
   }

   @Override
   public synchronized void appendTo(StringBuffer bufferTampon, String ligneSep, String colonneSep) {
      // Serializes into bufferTampon; more than two dimensions is an error. The separator between
      // values is ligneSep when getDimensions() is 1 and colonneSep otherwise, and rows of a
      // larger table are joined with ligneSep and receive that choice as their own colonneSep.
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      int       i;
      final int dim = getDimensions();
      String sep = dim == 1 ? ligneSep : colonneSep;
      
      // Tables with an allocator are refused unless the element type code is 36; the error names
      // the class, with the encodedStrings[15] prefix removed from its name when present.
      if ( allocator != null && typeCode != 36 ) {
         String nomClass = ReflectionUtils.getWdClassName( allocator.getClasseWD() );
         if(nomClass.startsWith( encodedStrings[15] ))
             nomClass = nomClass.substring( encodedStrings[15].length(),nomClass.length() );
         
         
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[14],nomClass));
      }
      
      int  nbElem;
      if ( subTables != null ) {
         for ( i = 0,nbElem = subTables.length; i < nbElem; ++i ) {
            if ( i > 0 )
               bufferTampon.append( ligneSep );
            subTables[i].appendTo( bufferTampon, ligneSep,sep );
         }
      }
      else if ( elements != null ) {
         for ( i = 0,nbElem = elements.size(); i < nbElem; ++i ) {
            if ( i > 0 )
                bufferTampon.append( sep );
            
            switch(typeCode)
            {
               // Type codes 17 and 81 write the value's string, with an empty string replaced by a
               // single '\0' character.
               case 17:
               case 81:
               {
                   // Lecture du caractère
                   String c = elements.get( i ).getString();

                   if(c.equals(""))
                       c= '\0'+"";

                   bufferTampon.append( c );
               }break;    
               // Type 27 elements are cast to WDDuree and written with toDureeString; type 36
               // elements are cast to StructureInstance and write their members joined by
               // colonneSep.
               case 27:
               {
                   bufferTampon.append( ((WDDuree)elements.get( i )).toDureeString() );
               }break;    
               case 36:
               {
                  bufferTampon.append( ((StructureInstance)elements.get( i )).membresVersChaine(colonneSep) );
               }break;

               default:
               {
                  bufferTampon.append( elements.get( i ).getString() );
               }break; 
            }
         }
      }
   }

   // Position de départ de la recherche selon le sens demandé
   private int computeIndex( int iSens,int nbElements ) {
      // Maps the direction to a 0-based start: 2 is the first entry, 3 just after foundIndex, 4
      // just before it, 5 the last entry. Example: after a miss foundIndex is -1, so 3 restarts at
      // 0 while 4 gives -2, which callers treat as not found. Any other direction fails an
      // assertion and returns -1.
      switch ( iSens ) {
         case 2:
            return 0;
         case 3:
            return foundIndex + 1;
         case 4:
            return foundIndex - 1;
         case 5:
            return nbElements - 1;
         default:
            AssertChecks.assertFail( encodedStrings[6] + iSens );
            return -1;
      }
   }

   /**
    * Wraps existing objects as a one-dimensional table: the new ArrayList copies the references
    * held by the collection, not the objects, and count and both size arrays come from its size.
    * Flag bit 2 is set here as in the canRelease constructors, while the List constructor below
    * leaves it clear.
    */
   public WDTableauSimple( Collection<? extends WDObjet> collection, IWDAllocateur classe ) {
      this.typeCode = classe.getTypeWL();
      this.allocator = classe;
      dimensions = 1;
      this.level = 1;
      this.count = collection.size();
      this.dimensionSizes = new int[]{ count };
      initialSizes = new int[]{ count };
      
      try
      {
         subTables = null;
         elements = new ArrayList<WDObjet>( collection );
      }
      catch(OutOfMemoryError e)
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[5]) );
      }
      
      flags |= ( 1 << 0 );
      flags |= ( 1 << 2 );
   }

   /**
    * Both overloads re-initialise this instance in place through allocate; this one passes no
    * allocator, the next takes the type code from its allocator.
    */
   @Override
   public void allouerTableau( int nbrDimensions,int[] nbrElements,int indice,int typeElement ) {
      this.allocate( nbrDimensions,nbrElements,indice,typeElement,null );
   }
   
   @Override
   public void allouerTableau( int nbrDimensions,int[] nbrElements,int indice,IWDAllocateur classe ) {
      this.allocate( nbrDimensions,nbrElements,indice,classe.getTypeWL(),classe );
   }
   
   /**
    * Builds a one-dimensional table through the private constructor, then creates one instance per
    * peering value with classe.creerInstance and appends it with insertAt. The flag value 1 sets
    * bit 0, so each instance is bound with opPriseReference rather than copied.
    */
   public WDTableauSimple( long[] peeringListe,IWDAllocateurDinoJNI classe ) {
      this( 1,new int[]{ peeringListe.length },0,classe,true );
      
      for(long peering : peeringListe)
      {
         insertAt(classe.creerInstance(peering)  ,1); // On rajoute toujours en fin à ce niveau
      }
   }
   
   @Override
   public void liberer() {
      // Releasing this kind of table is reported as an error in every case.
      WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[17]));
   }
   
   /**
    * Same as the collection constructor but with no allocator, an explicit type code and without
    * flag bit 2.
    */
   public WDTableauSimple( List<?extends WDObjet> liste, int typeWL ) {
      this.typeCode = typeWL;
      this.allocator = null;
      dimensions = 1;
      this.level = 1;
      this.count = liste.size();
      this.dimensionSizes = new int[]{ count };
      initialSizes = new int[]{ count };
      
      try
      {
         subTables = null;
         elements = new ArrayList<WDObjet>( liste );
      }
      catch(OutOfMemoryError e)
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[5]) );
      }
      
      flags |= ( 1 << 0 );
   }
   
   /**
    * Flag bit 2 is added after full construction when canRelease is true.
    */
   public WDTableauSimple( int nbrDimensions,int[] nbrElements,int indice,int typeWL,boolean canRelease ) {
      this( nbrDimensions,nbrElements,indice,typeWL,null );
      if(canRelease)
         flags |= ( 1 << 2 );
   }

   public WDTableauSimple( int nbrDimensions,int[] nbrElements,int indice,int typeWL ) {
      this( nbrDimensions,nbrElements,indice,typeWL,null );
   }

   /**
    * Leaves every field at its default, with no storage; allouerTableau fills the instance in
    * afterwards.
    */
   public WDTableauSimple() {
   }

   public WDTableauSimple( int nbrDimensions,int[] nbrElements,int indice,IWDAllocateur classe,boolean canRelease ) {
      this( nbrDimensions,nbrElements,indice,classe );
      if(canRelease)
         flags |= ( 1 << 2 );
   }
   
   public WDTableauSimple( int nbrDimensions,int[] nbrElements,int indice,IWDAllocateur classe ) {
      this( nbrDimensions,nbrElements,indice,classe.getTypeWL(),classe );
   }
   
   /**
    * Builds the table for position indice of nbrElements: level is indice + 1 and count is
    * nbrElements[indice]. dimensions is the length of nbrElements at every level, so bottom rows
    * are those whose level equals dimensions, the test redimension uses. The size array is shared
    * by reference with all rows, while initialSizes gets its own copy. Example: {3, 4} at indice 0
    * gives 3 rows, each at indice 1, level 2, with 4 default elements.
    */
   private WDTableauSimple( int nbrDimensions,int[] nbrElements,int indice,int typeWL,IWDAllocateur classe ) {
      this.typeCode = typeWL;
      this.allocator = classe;
      dimensions = nbrElements.length;
      this.level = indice + 1;
      this.dimensionSizes = nbrElements;
      initialSizes = nbrElements != null ? Arrays.copyOf(nbrElements, nbrElements.length) : null;

      if(dimensions > 1)
         secondDimension = nbrElements[1];

      count = nbrElements[indice];
      try
      {
      if ( nbrDimensions > 1 ) {
         subTables = new WDTableauSimple[nbrElements[indice]];
         boolean bSimpleDimension = nbrDimensions - 1 == 1;
         
         for ( int i = 0; i < subTables.length; ++i ) {
            subTables[i] = bSimpleDimension ? new WDTableauSimple( nbrDimensions - 1,
                                                                                          nbrElements,
                                                                                          indice + 1,
                                                                                          typeWL,
                                                                                          allocator )
                                                                                  : new WDTableauSimple( nbrDimensions - 1,
                                                                                          nbrElements,
                                                                                          indice + 1,
                                                                                          typeWL,
                                                                                          allocator );
         }
         elements = null;
      }
      else {
         subTables = null;
         final int taille = nbrElements[indice];
         elements = new ArrayList<WDObjet>(taille);
         for ( int i = 0; i < taille; ++i ) {
            elements.add(ObjetAllocator.allocateDefault(typeWL, allocator));
         }
      }
      }catch(OutOfMemoryError e)
      {
         // Running out of memory while building storage is caught and reported through raiseError.
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[5]) );	   
      }
      
      flags |= ( 1 << 0 );
   }

   protected void allocate( int nbrDimensions,int[] nbrElements,int indice,int typeWL,IWDAllocateur classeWL ) {
      // Re-initialises this instance in place: every field is cleared first and then rebuilt as
      // the private constructor does, so previous storage is dropped. flags is not cleared, and
      // bit 0 is set again at the end.
      subTables = null;
      elements = null;
      level = 0;
      count = 0;
      dimensions = 0;
      typeCode = 0;
      secondDimension = 0;
      dimensionSizes = null;
      initialSizes=null;
      foundIndex = 0;
      
      typeCode = typeWL;
      
      allocator = classeWL;
      dimensions = nbrElements.length;
      level = indice + 1;
      dimensionSizes = nbrElements;
      initialSizes = nbrElements != null ? Arrays.copyOf(nbrElements, nbrElements.length) : null;
      if(dimensions > 1)
         secondDimension = nbrElements[1];

      count = nbrElements[indice];

      try
      {
      if ( nbrDimensions > 1 ) {
         subTables = new WDTableauSimple[nbrElements[indice]];
         int nouvNbrDimensions = nbrDimensions - 1;
         for ( int i = 0; i < subTables.length; ++i ) {
            subTables[i] = new WDTableauSimple( nouvNbrDimensions,nbrElements,indice + 1,typeWL,allocator );                                                                                  
         }
         elements = null;
      }
      else {
         subTables = null;
         final int taille = nbrElements[indice];
         elements = new ArrayList<WDObjet>( taille );
         for ( int i = 0; i < taille; ++i ) {
            elements.add(ObjetAllocator.allocateDefault(typeWL, classeWL ));
         }
      }
      }catch(OutOfMemoryError e)
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[5]) );     
      }
      
      flags |= ( 1 << 0 );
   }
   
   @Override
   public void setFromSplit( String chaine,String sepLignes,String sepColonnes ) {
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      // Type code 36 is only accepted in one dimension, and any other type with an allocator is
      // refused with the same class-name message as appendTo.
      final boolean bTabStructure = typeCode == 36;
      if ( bTabStructure && dimensions > 1 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[10]) );

      if ( allocator != null && !bTabStructure ) {
         String nomClass = ReflectionUtils.getWdClassName( allocator.getClasseWD() );
         if(nomClass.startsWith( encodedStrings[15] ))
             nomClass = nomClass.substring( encodedStrings[15].length(),nomClass.length() );
         
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[14],nomClass));
      }
      // Lines are split with sepLignes, and the column count of the first line fixes the table
      // width for every line.
      final String[] lignesSplittees = StringUtils.split( chaine,sepLignes );
      final int taille = lignesSplittees.length;
      String[] colonnesSplittees = StringUtils.split( lignesSplittees[0],sepColonnes );
      final int tailleColonne = colonnesSplittees.length;

      final int dimEffectif = bTabStructure ? 1 : dimensions;
      // The table is resized only when its shape differs: a type-36 table becomes one-dimensional
      // with one entry per line, a one-dimensional table needs count equal to the line count, and
      // a two-dimensional table needs both sizes to match.
      if ( dimEffectif != dimensions || ( dimEffectif == 1 && count != taille )
            || ( dimEffectif == 2 && ( dimensionSizes[0] != taille || dimensionSizes[1] != tailleColonne ) ) )
         redimension( dimEffectif == 1 ? new int[]{ taille } : new int[]{ taille,tailleColonne },0 );

      for ( int i = 1; i <= taille; ++i ) {
         if ( i > 1 )
            colonnesSplittees = StringUtils.split( lignesSplittees[i - 1],sepColonnes );

         // Type-36 entries take a whole line's columns through chaineVersMembre, two-dimensional
         // rows fill cells 1..width, and one-dimensional tables store each line unsplit.
         if ( bTabStructure ) {
            if ( dimensions == 1 )
               ( (StructureInstance)get( i ) ).chaineVersMembre( colonnesSplittees );             
         }
         else if ( dimEffectif > 1 ) {
            String sourceSplitte;
            // A line with fewer columns than the width leaves its remaining cells unchanged.
            for ( int j = 1; j <= tailleColonne && j <= colonnesSplittees.length; ++j ) {
               sourceSplitte = colonnesSplittees[j - 1];

               // Les colonnes en trop sont regroupées dans la dernière colonne
               if ( j == tailleColonne && colonnesSplittees.length > tailleColonne ) {
                  // The extra columns are appended with no separator: width 2 and columns a, b, c
                  // give cells a and bc.
                  StringBuffer sb = new StringBuffer( sourceSplitte );
                  for ( int r = j; r++ < colonnesSplittees.length; ) {
                     sb.append( colonnesSplittees[r - 1] );
                  }
                  sourceSplitte = sb.toString();
               }
               get( i ).get( j ).setValeur( sourceSplitte );
            }
         }
         else
            get( i ).setValeur( lignesSplittees[i - 1] );
      }
   }

   @Override
   public void swap( int index1,int index2 ) {
      // One dimension delegates to CollectionUtils.swap with 0-based positions and turns its
      // ErrorCodeException into the out-of-range message, with the exception's message in place of
      // the index. Several dimensions check both 1-based row numbers against count and swap the
      // row references.
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      if ( dimensions == 1 ) {
         try
         {
            CollectionUtils.swap(elements, ValueConverter.decrementIfPositive( index1 ), 
                  ValueConverter.decrementIfPositive(index2));
         }
         catch(ErrorCodeException e)
         {
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(e.getErrorMessage())));
         }
      }
      else {
         if ( index1 < 1 || index1 > count )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(index1)) );
         if ( index2 < 1 || index2 > count )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(index2)) );
               
         index1 = ValueConverter.decrementIfPositive( index1 );
         index2 = ValueConverter.decrementIfPositive( index2 );
         WDTableau tmp = subTables[index1];
         subTables[index1] = subTables[index2];
         subTables[index2] = tmp;
      }
   }

   @Override
   public synchronized int findIndexByKeys( WDObjet[] tabObjet,String[] tabNomsCles,WDObjet[] tabValeursCles,int iSens,int iIndice ) {
      // One dimension only. A getter is resolved per key name on the allocator's class; an entry
      // matches only when every key member equals its value, and the inner loop stops at the first
      // mismatch.
      if ( getDimensions() > 1 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[10]) );

      if ( tabObjet == null ) {
         foundIndex = -1;
         return -1;
      }

      final Getter[] tabGetters = new Getter[tabNomsCles.length];
      for ( int i = 0; i < tabNomsCles.length; ++i ) {
         String  nomMembre = tabNomsCles[i];
         tabGetters[i] = getGetter( allocator.getClasseWD(),nomMembre );
      }

      final boolean bIncremente = iSens != 4 && iSens != 5;

      if ( iIndice == -1 ) {
         iIndice = computeIndex( iSens,tabObjet.length );
         if ( iIndice < 0 ) {
            foundIndex = -1;
            return -1;
         }
      }
      
      boolean bCorrect;
      while(  ( bIncremente && iIndice < tabObjet.length ) || ( !bIncremente && iIndice >= 0 )){
         
         bCorrect = false;
         
         for ( int i = 0,max = tabGetters.length; i < max; ++i ) {
            try
            {
               // Each entry is checked as a PooObject before its member is read; any exception
               // there ends the whole search with -1 and leaves foundIndex unchanged.
               if ( !( bCorrect = tabGetters[i].read( (WDObjet)tabObjet[iIndice].checkType( PooObject.class ) ).opEgal( tabValeursCles[i] ) ) ) {
                  break;
               }
            }catch(Exception e)
            {
               return -1;
            }
         }
         
         if ( bCorrect ) {
            foundIndex = iIndice;
            return ValueConverter.incrementIfNonNegative( iIndice );
         }
         
         if ( bIncremente )
         {
            ++iIndice;
         }
         else
         {
            --iIndice;
         }
      }
         
      foundIndex = -1;
      return -1;
   }

   @Override
   public synchronized void copyFrom( WDTableauObserver tabReferenceRedim ) {
      // The source must be a WDTableau with the same number of dimensions and must not be fixed.
      // This table is resized to the source's sizes first, so copyContentFrom then copies values
      // between matching shapes.
      if ( !( tabReferenceRedim instanceof WDTableau ) )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[7]) );

      final WDTableau tabReference = (WDTableau)tabReferenceRedim;
      if ( dimensions != tabReference.getDimensions() )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[9]) );
      
      if(tabReference.isTableauFixe())
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[8]) );

      this.redimension( tabReference.getDimensionSizes(),0 );
      copyContentFrom( tabReference );
   }

   @Override
   public void moveElement( int index1,int index2 ) {
      if ( dimensions > 2 )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[4]) );

      if ( dimensions == 1 ) {
         try
         {
            // One dimension delegates to CollectionUtils.move with 0-based positions, reporting
            // its ErrorCodeException like swap does.
            CollectionUtils.move(elements, ValueConverter.decrementIfPositive( index1 ), 
                                     ValueConverter.decrementIfPositive(index2));
         }
         catch(ErrorCodeException e)
         {
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(e.getErrorMessage())));
         }
      }
      else {
         if ( index1 < 1 || index1 > count )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(index1)) );
         if ( index2 < 1 || index2 > count )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"",String.valueOf(count),String.valueOf(index2)) );

         if ( index2 == index1 )
            return;

         index1 = ValueConverter.decrementIfPositive( index1 );
         index2 = ValueConverter.decrementIfPositive( index2 );

         // The row at index1 is held aside while the rows between shift one step toward its old
         // slot, and it is then put at index2. Example: rows A, B, C, D moving 1 to 3 give B, C,
         // A, D.
         WDTableau tmp = subTables[index1];
         if(index1 < index2)
         {
            while(index1 < index2)
            {
               subTables[index1] = subTables[index1+1];
               index1++;
            }
         }
         else
         {
            while(index1 > index2)
            {
               subTables[index1] = subTables[index1-1];
               index1--;
            }
         }
         
         subTables[index2] = tmp;
      }
   }

   @Override
   public synchronized int removeAt( final int iPos ) {
      // Only one-dimensional tables remove here, returning 1; positions must lie in 1..count, and
      // count and dimensionSizes[0] shrink with the list. Other tables get the message 2 error and
      // 0.
      if ( dimensions == 1 ) {
         if ( iPos < 1 || iPos > count )
            WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[3],"","" + count,"" + iPos) );
         elements.remove( ValueConverter.decrementIfPositive( iPos  ) );
         --count;
         --dimensionSizes[0];
         return 1;
      }
      
      WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[2]));
      return 0;
   }

   /**
    * Same recursive search as binarySearch, but compares the member read by getter from each entry
    * after checking it is a PooObject. The order check compares the members at indexDebut and
    * indexFin - 1. Returns the 0-based position or -1.
    */
   public int binarySearchByKey( WDObjet[] tabObjets,WDObjet valeurACherche,int indexDebut,int indexFin,Getter getter) 
   {
      if ( indexDebut > indexFin )
      {
         return -1;
      }
      
      int indiceMilieu = (indexDebut + indexFin) / 2;
      if ( indiceMilieu < 0 || indiceMilieu >= tabObjets.length ) {
         return -1;
      }
      int compare;

      WDObjet objetCourantDebut = getter.read( (WDObjet)tabObjets[indexDebut].checkType( PooObject.class ) );
      WDObjet objetCourant = getter.read( (WDObjet)tabObjets[indiceMilieu].checkType( PooObject.class ) );
      WDObjet objetCourantFin = indexFin > indexDebut ? getter.read( (WDObjet)tabObjets[indexFin - 1].checkType( PooObject.class ) ) : null;

      if(objetCourantDebut !=null 
          && objetCourantFin != null
          && objetCourantDebut.opSup( objetCourantFin ) )
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[1]) );
         return -1;
      }

      compare = objetCourant.opInf( valeurACherche ) ? -1 : objetCourant.opSup( valeurACherche ) ? 1 : 0;

      if ( compare < 0 )
         return binarySearchByKey(tabObjets,valeurACherche,indiceMilieu + 1,indexFin,getter);
      else if ( compare > 0 )
         return binarySearchByKey(tabObjets,valeurACherche,indexDebut,indiceMilieu - 1,getter);
      else
         return indiceMilieu;
   }   
   
   @Override
   public synchronized void sortByIndexes(final int[] tabIndices2D) {
      // Same checks as sortByColumn apart from the column range; rows are sorted with
      // MultiKeyComparator over the given column indices.
      if ( isFixedSize() )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[12]) );
      if (getDimensions() == 1)
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[13]) );

      if ( dimensions <= 2 ) {
         if ( subTables != null ) {
            Arrays.sort(subTables, new MultiKeyComparator(tabIndices2D));
         }
      }
      else
          WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[11]) );
  }
   
   @Override
   public synchronized WDObjet insertAt( WDObjet objet,int iFlags ) {
// Appending form of addElement: the same type-138 flag rule, array spreading and reference-or-copy
// choice, but new objects go to the end of the list. Returns the new count as a WDEntier4.
// Example: 2 values plus a 3-element array give count 5 and return 5.
if(typeCode == 138 )
         iFlags |= ( 1 << 0 );

      if ( dimensions == 1 ) {

         final boolean bObjetTable = objet != null && objet.isTableau() && !objet.isTableauAssociatif();
         final int nbreLigneAIns = (int)( bObjetTable ? ((WDTableau)objet).getNbElementTotal() : 1 );
         
         count+=nbreLigneAIns;
         dimensionSizes[0]=count;
         elements.ensureCapacity( count );

         final boolean bAjoutRef = ( iFlags & ( 1 << 0 ) ) > 0;

         if ( bObjetTable ) {
            WDObjet objetTmp;
            WDObjet objetSource;
            for ( int i = 0; i < nbreLigneAIns; ++i ) {
               objetTmp = ObjetAllocator.allocate( typeCode, allocator, bAjoutRef ? 0 : 2 );
               objetSource = ((WDTableau)objet).getElement( (long)( i + 1 ) );
               if (objetSource != null) {
                  if ( bAjoutRef )
                     objetTmp.opPriseReference( objetSource,true );
                  else
                     objetTmp.setValeur( objetSource );
               }
               elements.add( objetTmp);
            }
         }
         else 
         {
            WDObjet objetTmp = ObjetAllocator.allocate( typeCode, allocator, bAjoutRef ? 0 : 2 );
            if ( objet != null ) {
               if ( bAjoutRef )
                  objetTmp.opPriseReference( objet,true );
               else
                  objetTmp.setValeur( objet );
            }

            elements.add( objetTmp );
         }
      
         return  new WDEntier4( count );
      }
      
      WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[2]));
      return null;
   }

   @Override
   public synchronized void reset() {
      // Zeroes the counters and every entry of dimensionSizes in place, an array the rows share,
      // then empties the list. At higher levels each row is reset before subTables becomes an
      // empty array, so the rows are dropped.
      count = 0;
      secondDimension = 0;
      foundIndex = 0;
      
      if(dimensionSizes!=null)
         for(int i = 0,max = dimensionSizes.length;i<max;i++)
         {
            dimensionSizes[i]=0;
         }
      
      if ( elements != null )
      {
         elements.clear();
      }

      if ( subTables != null ) {
         for ( int i = 0,len = subTables.length; i < len; ++i ) {
            subTables[i].reset();
         }
         
         subTables = new WDTableau[0];
      }
   }
   
  @Override
  public synchronized void sortWithCallback( WDCallback callback ) {
     // Only one dimension can be sorted with a callback, through CallbackComparator; others get an
     // error.
     if ( dimensions == 1 ) {
        if ( elements != null ){
           Collections.sort(elements, new CallbackComparator(callback));
        }
     }
     else {
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[18]) );
     }
  }   
   
   @Override
	public final void appendElement(WDObjet objet) {
		// Adds the object itself, without allocating or copying a slot as insertAt does, and does
		// nothing for tables of more than one dimension.
		if ( dimensions == 1 ) {
			++count;
			dimensionSizes[0] = count;
			elements.add( objet );
		}
	}

   @Override
   public synchronized void sortAscending( boolean sensCroissant ) {
      // One dimension sorts values with AscendingComparator; two dimensions sort rows by their
      // first column, like sortByColumn with column 1 but without its column and dimension checks.
      if ( isFixedSize() )
         WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[12]) );

      if ( dimensions <= 2 ) {
          if ( dimensions == 1 ){
             if ( elements != null ) {
                Collections.sort(elements, new AscendingComparator(sensCroissant));
             }
          }
          else if ( subTables != null ) {
             Arrays.sort(subTables, new ColumnComparator(1,sensCroissant));
          }
      }
      else
          WDErreurManager.raiseError( LocalizedMessages.getMessage(encodedStrings[11]) );
   }

   @Override
   public synchronized int findIndexSorted( WDObjet[] tabObjet,WDObjet[] tabValeursCles,int iIndiceColonneCle,WDCallback callbackRecherche ) {
      if ( tabObjet == null )
         return -1;

      // Binary search over all of tabObjet, with indexFin given as its length; the 0-based hit
      // becomes 1-based and foundIndex is not touched. Example: key 7 in [1,3,5,7,9] is found at 3
      // and 4 is returned.
      int indiceResultat = binarySearch( tabObjet,tabValeursCles,0,tabObjet.length,iIndiceColonneCle,callbackRecherche );
      return (indiceResultat != -1) ? indiceResultat + 1 : -1;
   }

   @Override
   public int addRow( WDObjet... valeurs ) {
      // The position is count + 1, passed to insertElement as a new integer object, and that same
      // position is returned. Example: a table of 3 rows gets row 4 filled from valeurs.
      int iIndice = count + 1;
      insertElement( ObjetAllocator.createEntier( iIndice ),valeurs );
      return iIndice;
   }

}
