/*
 * Builds table-creation SQL for a server that reports vendor error codes such as 1062, 1054 and
 * 1146. buildStatements walks the selection's fields once, adding each plain field's
 * columnDefinition to a column list and collecting key and index clauses in a second buffer, then
 * joins the two into one statement. Sequence and constraint text, next-value and auto-increment
 * queries, index key paths and error code mapping use the same static fragment array b, filled at
 * class load through stringToChars and decrypt. Query failures are kept in the inherited errorCode
 * and errorMessage fields, and getErrorCode translates that stored code afterwards.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.FilterSource;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class SqlStatementDialect extends JdbcDialect implements FilterSource {
   /**
    * Every builder below addresses these slots by number, so entries cannot be added or reordered
    * in the middle without changing the generated SQL.
    */
   private static final String[] b = {
      decrypt( stringToChars( "" ) ),//0
      decrypt( stringToChars( "" ) ),//1
      decrypt( stringToChars( "" ) ),//2
      decrypt( stringToChars( "" ) ),//3
      decrypt( stringToChars( "" ) ),//4
      decrypt( stringToChars( "" ) ),//5
      decrypt( stringToChars( "" ) ),//6
      decrypt( stringToChars( "" ) ),//7
      decrypt( stringToChars( "" ) ),//8
      decrypt( stringToChars( "" ) ),//9
      decrypt( stringToChars( "" ) ),//10
      decrypt( stringToChars( "" ) ),//11
      decrypt( stringToChars( "" ) ),//12
      decrypt( stringToChars( "" ) ),//13
      decrypt( stringToChars( "" ) ),//14
      decrypt( stringToChars( "" ) ),//15
      decrypt( stringToChars( "" ) ),//16
      decrypt( stringToChars( "" ) ),//17
      decrypt( stringToChars( "" ) ),//18
      decrypt( stringToChars( "" ) ),//19
      decrypt( stringToChars( "" ) ),//20
      decrypt( stringToChars( "" ) ),//21
      decrypt( stringToChars( "" ) ),//22
      decrypt( stringToChars( "" ) ),//23
      decrypt( stringToChars( "" ) ),//24
      decrypt( stringToChars( "" ) ),//25
      decrypt( stringToChars( "" ) ),//26
      decrypt( stringToChars( "" ) ),//27
      decrypt( stringToChars( "" ) ),//28
      decrypt( stringToChars( "" ) ),//29
      decrypt( stringToChars( "" ) ),//30
      decrypt( stringToChars( "" ) ),//31
      decrypt( stringToChars( "" ) ),//32
      decrypt( stringToChars( "" ) ),//33
      decrypt( stringToChars( "" ) ),//34
      decrypt( stringToChars( "" ) ),//35
      decrypt( stringToChars( "" ) ),//36
      decrypt( stringToChars( "" ) ),//37
      decrypt( stringToChars( "" ) ),//38
   };

   @Override
   public String[] buildStatements( final ClauseParser infosSelection ) {
      // The statement opens with b[27] and the table's display name; column definitions follow,
      // each ending with the b[30] separator.
      StringBuffer sb = new StringBuffer( b[27] );
      sb.append( infosSelection.getNomAffiche( true, this ) );
      sb.append( "" );
      
      // The second buffer collects key and index clauses separately, so they can be appended after
      // the column list once its trailing separator is trimmed.
      StringBuffer sb2 = new StringBuffer();
      boolean bHasKey = false;
      
      HFField champ;
      
      for( Iterator<HFField> iter = infosSelection.getFieldMap().values().iterator(); iter.hasNext(); ) {
         champ = (HFField)iter.next();
         
         // Composite fields have no column of their own; they only add an index clause built from
         // their subfields.
         if( !champ.isComposite() ) {
            sb.append( columnDefinition( infosSelection, champ ) );
            sb.append( b[30] );
         }
         
         // The first key field gets the b[31] clause and later keys get b[28]. A stored non-key
         // field takes b[31] only while no key has been seen and the selection has no main item,
         // so the b[31] clause appears at most once.
         if( champ.isKey() ) {
            if( bHasKey ) {
               sb2.append( b[28] );
            } else {
               sb2.append( b[31] );
               bHasKey = true;
            }
         } else {
            if( champ.isStored() ) {
               if( !bHasKey && !infosSelection.hasMainItem() ) {
                  sb2.append( b[31] );
                  bHasKey = true;
               } else {
                  sb2.append( b[28] );
               }
            } else if( champ.getSortOrder() == 1 ) {
               sb2.append( b[28] );
            } else if( champ.getSortOrder() == 2 ) {
               sb2.append( b[29] );
            }
         }
         
         if( champ.isComposite() ) {
            sb2.append( champ.getNomAffiche( true, this ) );
            sb2.append( "" );
            int iCpt = 0;
            // Subfield names are written in the subfield map's key order, with b[30] between them
            // but not before the first.
            for( Iterator<String> iter2 = champ.getSubFields().keySet().iterator(); iter2.hasNext(); ) {
               if( iCpt > 0 ) {
                  sb2.append( b[30] );
               }
               sb2.append( iter2.next() );
               iCpt++;
            }
            sb2.append( "" );
         } else if( champ.isUnique() || champ.isKey() ) {
            sb2.append( "" );
            sb2.append( champ.getNomAffiche( true, this ) );
            // Types 2 and 39 longer than 256 get their size and b[26] after the name, limiting the
            // indexed length; at 256 or less no length is written, matching the column sizes in
            // columnDefinition.
            switch( champ.getType() ) {
               case 2:
               case 39:

                  if( champ.getSize() > 256 ) {
                     sb2.append( "" );
                     sb2.append( champ.getSize() );
                     sb2.append( b[26] );
                  } else {
                     sb2.append( "" );
                  }
                  break;
               default:
                  sb2.append( "" );
            }
         }
      }
      String s = sb.toString().trim();
      // Only one trailing comma is removed and only after trimming; for example "a INT," becomes
      // "a INT" before the index clauses are joined on.
      if( s.lastIndexOf( ',' ) == s.length() - 1 ) {
         s = s.substring( 0, s.length() - 1 );
      }
      sb = new StringBuffer( s );
      
      sb.append( sb2.toString().trim() );
      // All fields end up in a single statement, so the array always has exactly one element.
      return new String[] { sb.toString() + "" };
   }
   
   @Override
   public long queryNextValue( final ClauseParser infosSelection, final HFField champ ) {
      // The query is b[34], field name, b[33], table name; the first column of the first row is
      // returned, 0 if there is no row.
      StringBuffer sb = new StringBuffer().append( b[34] ).append( champ.getNomAffiche( true, this ) ).append( b[33] ).append( infosSelection.getNomAffiche( true, this ) );
      long lValue;
      Statement stmt = null;
      try {
         stmt = connection.createStatement();
         stmt.executeQuery( sb.toString() );
         lValue = (stmt.getResultSet().next()) ? stmt.getResultSet().getLong( 1 ) : 0L;
      } catch( SQLException e ) {
         errorCode = e.getErrorCode();
         errorMessage = e.getLocalizedMessage();
         // -1 signals failure, with the vendor code stored for getErrorCode; a failed close below
         // also forces -1 because its return replaces the computed value.
         lValue = -1L;
      } finally {
         if( stmt != null ) {
            try {
               stmt.close();
            } catch( SQLException e ) {
               errorCode = e.getErrorCode();
               errorMessage = e.getLocalizedMessage();
               return -1L;
            }
         }
      }
      return lValue;
   }
   
   @Override
   public boolean isAutoIncrement( final ClauseParser infosSelection, final HFField champ ) {
      StringBuffer sb = new StringBuffer().append( b[38] ).append( champ.getNomAffiche( true, this ) ).append( b[23] ).append( infosSelection.getNomAffiche( true, this ) )
            .append( b[37] );
      Statement stmt = null;
      try {
         stmt = connection.createStatement();
         stmt.executeQuery( sb.toString() );
         // Only column 1's metadata flag is read. Any SQL failure falls through to false, and a
         // failed close is recorded without changing a result already returned.
         return stmt.getResultSet().getMetaData().isAutoIncrement( 1 );
      } catch( SQLException e ) {
         errorCode = e.getErrorCode();
         errorMessage = e.getLocalizedMessage();
      } finally {
         if( stmt != null ) {
            try {
               stmt.close();
            } catch( SQLException e ) {
               errorCode = e.getErrorCode();
               errorMessage = e.getLocalizedMessage();
            }
         }
      }
      return false;
   }
   
   public String getSuffix() {
      return b[32];
   }
   
   @Override
   public String buildSequence( String sTableName, String sFieldName, String charGlue, String sSequenceName, long lMinVal, long lMaxVal, String charModiferGlue,
         boolean bDesc ) {
      // The text follows this order: b[25], table, b[23], field, the glue, sequence name, b[24],
      // minimum, b[30], maximum. Bounds are written in decimal, for example 1 and 9999.
      StringBuffer sb = new StringBuffer( "" );
      sb.append( b[25] );
      sb.append( sTableName );
      sb.append( b[23] );
      sb.append( sFieldName );
      sb.append( charGlue );
      sb.append( sSequenceName );
      sb.append( b[24] );
      sb.append( lMinVal );
      sb.append( b[30] );
      sb.append( lMaxVal );
      return sb.toString();
   }
   
   @Override
   public String columnDefinition( final ClauseParser infosSelection, final HFField champ ) {
      StringBuffer sb = new StringBuffer( "" );
      // This flag decides whether a default value may be written; long text of types 2 and 39
      // (size over 256), and types 24 and 38, clear it.
      boolean bAutoinc = true;
      sb.append( champ.getNomAffiche( true, this ) );
      sb.append( " " );
      
      switch( champ.getType() ) {
         case 2:
         case 39:
            int iSize = champ.getSize();
            // Sizes up to 256 give b[4] with the size, for example 100 gives b[4] followed by 100;
            // larger sizes switch to b[8] and lose any default value.
            if( iSize <= 256 ) {
               sb.append( b[4] );
               sb.append( iSize );
               sb.append( "" );
            } else {
               sb.append( b[8] );
               bAutoinc = false;
            }
            break;
         case 3:
            sb.append( b[1] );
            break;
         case 4:
            sb.append( b[7] );
            break;
         case 5:
            sb.append( b[12] );
            break;
         case 6:
            sb.append( b[16] );
            break;
         case 7:
            sb.append( b[9] );
            break;
         case 9:
            sb.append( b[17] );
            break;
         case 11:
            sb.append( b[10] );
            break;
         case 12:
            sb.append( b[11] );
            break;
         case 14:
            sb.append( b[3] );
            break;
         case 17:
         case 41:
            sb.append( b[14] );
            break;
         case 24:
            sb.append( b[18] );
            bAutoinc = false;
            break;
         case 25:
            sb.append( b[6] );
            break;
         case 26:
            sb.append( b[21] );
            break;
         case 27:
            sb.append( b[0] );
            break;
         case 28:
            // Type 28 always writes its size with b[4], with no 256 limit.
            sb.append( b[4] );
            sb.append( champ.getSize() );
            sb.append( "" );
            break;
         case 29:
         case 40:
            sb.append( b[15] );
            break;
         case 30:
            sb.append( b[5] );
            break;
         case 34:
            sb.append( b[22] );
            break;
         case 35:
            sb.append( b[12] );
            break;
         case 36:
            sb.append( b[20] );
            break;
         case 37:
            sb.append( b[7] );
            break;
         case 38:
            sb.append( b[13] );
            bAutoinc = false;
            break;
         // Unlisted type ids add no type text, leaving just the name and a space before any
         // default or auto-generation clause.
         default:
      }
      if( ( champ.getDefaultValue() != null ) && ( bAutoinc ) ) {
         sb.append( b[19] );
         sb.append( buildQuery( champ, champ.getDefaultValue(), 0 ) );
      } else if( champ.isAutoGenerated() ) {
         sb.append( b[2] );
      }
      return sb.toString();
   }
   
   @Override
   public String buildConstraint( String sTableName, String sFieldName, String charGlue, String sSequenceName, int iFieldSize ) {
      StringBuffer sb = new StringBuffer( "" );
      sb.append( b[25] );
      sb.append( sTableName );
      sb.append( b[23] );
      sb.append( sFieldName );
      sb.append( charGlue );
      sb.append( sSequenceName );
      // The size part is written for 0 and above; passing -1 or lower leaves the constraint ending
      // at the sequence name.
      if( iFieldSize > -1 ) {
         sb.append( b[24] );
         sb.append( iFieldSize );
      }
      return sb.toString();
   }
   
   @Override
   public String formatName( String name ) {
      return b[36] + name;
   }
   
   @Override
   public String getPrefix() {
      return b[35];
   }
   
   @Override
   public boolean isIndexed( final String sKeyPath, final int iSize ) {
      // A positive size is appended to the key path with b[24] before the parent check, for
      // example size 10 gives path, b[24] and 10; zero or negative sizes pass the path unchanged.
      return super.isIndexed( ( iSize > 0 ) ? sKeyPath + b[24] + iSize : sKeyPath, iSize );
   }
   
   @Override
   public int getErrorCode() {
      // Vendor codes become the same result values mapErrorCode uses elsewhere: 1062 gives 1, 1054
      // gives 3, 1146 gives 70018, and anything else, including 0, gives 99.
      switch( errorCode ) {
         case 1062:
            return 1;
         case 1054:
            return 3;
         case 1146:
            return 70018;
         default:
            return 99;
      }
   }
   
   // déchiffrement XOR des chaînes
   private static String decrypt( final char[] inpCh ) {
      final int len = inpCh.length;
      char c = 0;
      for( int i = 0; len > i; i++ ) {
         c = inpCh[i];
         // Each character is XORed with a value picked by its position modulo 5; the transform is
         // its own inverse.
         switch( i % 5 ) {
            case 0:
               c ^= 80;
               break;
            case 1:
               c ^= 82;
               break;
            case 2:
               c ^= 99;
               break;
            case 3:
               c ^= 117;
               break;
            default:
               c ^= 6;
         }
         inpCh[i] = c;
      }
      return new String( inpCh ).intern();
   }
   
   private static char[] stringToChars( final String inpStr ) {
      final char[] outpCh = inpStr.toCharArray();
      // A one-character input is XORed with 0x06 here and again at position 0 in decrypt.
      if( outpCh.length == 1 ) {
         outpCh[0] = (char)( outpCh[0] ^ 0x06 );
      }
      return outpCh;
   }
   
   @Override
   public boolean supportsIdentity() {
      return true;
   }
   
}
