/*
 * Provides a JDBC dialect that answers most requests with fixed values, 0, false or null, and only
 * builds text for the prefix, suffix, constraint and key list. Its fragments sit in the static
 * array b, filled at class load through stringToChars and decrypt. buildConstraint and
 * buildKeyList join these fragments with caller values in a fixed order, with no query sent to the
 * database. Error and next-value queries always report 0.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.FilterSource;

import java.util.Iterator;

public class KeyListDialect extends JdbcDialect implements FilterSource {
   /**
    * Slot order matters: getPrefix reads b[0], getSuffix b[5], and buildConstraint uses b[1] to
    * b[4] in a fixed sequence.
    */
   private static final String[] b = {
      decrypt( stringToChars( "" ) ),
      decrypt( stringToChars( "" ) ),
      decrypt( stringToChars( "" ) ),
      decrypt( stringToChars( "" ) ),
      decrypt( stringToChars( "" ) ),
      decrypt( stringToChars( "" ) ),

   };

   @Override
   public int getErrorCode() {
      return 0;
   }
   
   @Override
   public long queryNextValue( final ClauseParser infosSelection, final HFField champ ) {
      return 0;
   }
   
   @Override
   public boolean supportsIdentity() {
      return false;
   }
   
   @Override
   public boolean isAutoIncrement( final ClauseParser infosSelection, final HFField champ ) {
      return false;
   }
   
   @Override
   public String columnDefinition( final ClauseParser infosSelection, final HFField champ ) {
      // Returning null means callers receive no column text from this dialect and must handle null
      // themselves, as with buildStatements, formatName and buildSequence below.
      return null;
   }
   
   @Override
   public String getPrefix() {
      return b[0];
   }
   
   @Override
   public String buildConstraint( final String cheminDepart, final String manyTableName, final String sQuote, final String keyPath, final int typeDonnees ) {
      // The pieces follow this order: b[1], start path, b[3], table name, the quote argument, key
      // path, b[4], the numeric data type as decimal text, then b[2]. The quote is placed between
      // the table name and the key path only.
      return new StringBuffer( b[1] ).append( cheminDepart ).append( b[3] ).append( manyTableName ).append( sQuote ).append( keyPath ).append( b[4] ).append( typeDonnees ).append( b[2] ).toString();
   }
   
   @Override
   public String buildKeyList( final ClauseParser infosSelection ) {
      // The list starts with one space and then takes the field map's keys in the map's own
      // iteration order.
      StringBuffer sb = new StringBuffer( " " );
      int iCpt = 0;
      
      for( Iterator<String> iter = infosSelection.getFieldMap().keySet().iterator(); iter.hasNext(); ) {
         // The separator is added only before the second and later keys, so a single key gets none
         // and an empty map returns just the leading space.
         if( iCpt > 0 ) {
            sb.append( "" );
         }
         sb.append( "" ).append( iter.next() ).append( "" );
         iCpt++;
      }
      
      return sb.toString();
   }
   
   public String getSuffix() {
      return b[5];
   }
   
   @Override
   public String[] buildStatements( final ClauseParser infosSelection ) {
      return null;
   }
   
   @Override
   public String formatName( final String name ) {
      return null;
   }
   
   @Override
   public String buildSequence( String sTableName, String sFieldName, String charGlue, String sSequenceName, long lMinVal, long lMaxVal, String charModiferGlue,
         boolean bDesc ) {
      return null;
   }
   
   // déchiffrement XOR des chaînes
   private static String decrypt( final char[] inpCh ) {
      final int len = inpCh.length;
      char c = 0;
      for( int i = 0; len > i; i++ ) {
         c = inpCh[i];
         // Same scheme as in the other dialects but with its own five XOR values by position
         // modulo 5; applying it twice gives back the input.
         switch( i % 5 ) {
            case 0:
               c ^= 58;
               break;
            case 1:
               c ^= 86;
               break;
            case 2:
               c ^= 50;
               break;
            case 3:
               c ^= 127;
               break;
            default:
               c ^= 3;
         }
         inpCh[i] = c;
      }
      return new String( inpCh ).intern();
   }
   
   private static char[] stringToChars( final String inpStr ) {
      final char[] outpCh = inpStr.toCharArray();
      // A one-character input is XORed with 0x03 here and then again at position 0 in decrypt.
      if( outpCh.length == 1 ) {
         outpCh[0] = (char)( outpCh[0] ^ 0x03 );
      }
      return outpCh;
   }
}
