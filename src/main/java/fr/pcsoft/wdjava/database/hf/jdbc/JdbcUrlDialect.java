/*
 * Adapts the shared JDBC dialect for one connection style. It normalizes the connection URL before
 * the inherited openConnection runs, reads a field's next value and auto-increment flag through
 * small queries on the inherited connection, and maps SQL exception messages to result codes.
 * Table, column, sequence, key, name and value work is forwarded to DdlBuilder. The SQL fragments
 * and URL pieces come from the static array b, filled once when the class loads by passing each
 * literal through stringToChars and then decrypt.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.FilterSource;
import fr.pcsoft.wdjava.database.hf.ddl.DdlBuilder;

import java.sql.SQLException;
import java.sql.Statement;

public class JdbcUrlDialect extends JdbcDialect implements FilterSource {
   
   // var privée
   private static final String[] b = {
      decrypt( stringToChars( "" ) ), // 0
      decrypt( stringToChars( "" ) ), // 1
      decrypt( stringToChars( "" ) ), // 2
      decrypt( stringToChars( "" ) ), // 3
      decrypt( stringToChars( "" ) ), // 4
      decrypt( stringToChars( "" ) ), // 5
      decrypt( stringToChars( "" ) ), // 6
      decrypt( stringToChars( "" ) ), // 7
      decrypt( stringToChars( "" ) ), // 8
      decrypt( stringToChars( "" ) ), // 9
      decrypt( stringToChars( "" ) ), // 10
      decrypt( stringToChars( "" ) ), // 11
      
   };
   
   @Override
   public long queryNextValue( final ClauseParser infosSelection, final HFField champ ) {
      // The query text is b[1], the field's display name, b[0], then the table's display name;
      // both names come from getNomAffiche with this dialect passed in.
      StringBuffer sb = new StringBuffer().append( b[1] ).append( champ.getNomAffiche( true, this ) ).append( b[0] ).append( infosSelection.getNomAffiche( true, this ) );
      long lValue;
      Statement stmt = null;
      try {
         stmt = connection.createStatement();
         stmt.executeQuery( sb.toString() );
         // The first column of the first row is the result; an empty result set yields 0, which
         // callers cannot tell apart from a stored 0.
         lValue = (stmt.getResultSet().next()) ? stmt.getResultSet().getLong( 1 ) : 0L;
      } catch( SQLException e ) {
         errorCode = e.getErrorCode();
         errorMessage = e.getLocalizedMessage();
         // Failures are reported as -1 with the vendor code and message kept in the inherited
         // errorCode and errorMessage fields, which getErrorCode then returns unmapped.
         lValue = -1L;
      } finally {
         if( stmt != null ) {
            try {
               stmt.close();
            } catch( SQLException e ) {
               errorCode = e.getErrorCode();
               errorMessage = e.getLocalizedMessage();
               // This return inside finally replaces any value already computed, so a failed close
               // turns a successful read into -1.
               return -1L;
            }
         }
      }
      return lValue;
   }
   
   @Override
   public int getErrorCode() {
      return errorCode;
   }
   
   @Override
   public String[] buildStatements( final ClauseParser infosSelection ) {
      return DdlBuilder.buildCreateStatements( infosSelection );
   }
   
   @Override
   public boolean isAutoIncrement( final ClauseParser infosSelection, final HFField champ ) {
      StringBuffer sb = new StringBuffer().append( b[9] ).append( champ.getNomAffiche( true, this ) ).append( b[11] ).append( infosSelection.getNomAffiche( true, this ) )
            .append( b[10] );
      Statement stmt = null;
      try {
         stmt = connection.createStatement();
         stmt.executeQuery( sb.toString() );
         // The answer comes from the result set metadata of column 1, not from row data. A failed
         // close in finally only records the error and does not change the value returned here.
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
   
   @Override
   protected int mapErrorCode( final SQLException exc ) {
      // The prefix test runs first, so a message that matches both b[3] and b[2] maps to 70018,
      // not 1; anything matching neither maps to 99.
      final String msg = exc.getMessage().toLowerCase();
      
      if( msg.startsWith( b[3] ) ) {
         return 70018;
      } else if( msg.indexOf( b[2] ) >= 0 ) {
         return 1;
      }
      return 99;
   }
   
   @Override
   public String getTypeName( final int typeId ) {
      String result;
      
      // Type ids 42 and 44 share the same type name; every other id uses the parent mapping.
      switch( typeId ) {
         case 42:
         case 44:
            result = b[4];
            break;
         default:
            result = super.getTypeName( typeId );
      }
      
      return result;
   }
   
   @Override
   public String columnDefinition( final ClauseParser infosSelection, final HFField champ ) {
      return DdlBuilder.describeColumn( infosSelection, champ );
   }
   
   @Override
   public String buildSequence( String sTableName, String sFieldName, String charGlue, String sSequenceName, long lMinVal, long lMaxVal, String charModiferGlue,
         boolean bDesc ) {
      return DdlBuilder.buildSequence( sTableName, sFieldName, charGlue, sSequenceName, lMinVal, lMaxVal, charModiferGlue, bDesc );
   }
   
   @Override
   public String getPrefix() {
      return b[5];
   }
   
   @Override
   public boolean openConnection( final String url, final String type, final String compte, final String serveur, final String base ) {
      String liaison = url;
      String machine = serveur;
      // With no URL, one is built from the server name. An empty server falls back to the
      // application title plus b[7], and a name without a dot gets b[7] appended before b[6] is
      // put in front.
      if( liaison.equals( "" ) ) {
         if( machine.equals( "" ) ) {
            machine = ApplicationRuntime.getInstance().getAppTitle() + b[7];
         }
         if( machine.indexOf( '.' ) == -1 ) {
            machine += b[7];
         }
         liaison = b[6] + machine;
      } else if( !liaison.toLowerCase().startsWith( b[8] ) ) {
         liaison = b[6] + liaison;
      }
      // The possibly rewritten server name is passed on as well as the URL, so the parent sees the
      // same host that was put into the URL.
      return super.openConnection( liaison, type, compte, machine, base );
   }
   
   @Override
   public Object convertValue( final Object val, final int type ) {
      return DdlBuilder.convertValue( val, type );
   }
   
   @Override
   public boolean supportsIdentity() {
      return true;
   }
   
   @Override
   public String formatName( String name ) {
      return DdlBuilder.withPrefix( name );
   }
   
   @Override
   public String buildConstraint( String sTableName, String sFieldName, String charGlue, String sSequenceName, int iFieldSize ) {
      return DdlBuilder.buildKeyClause( sTableName, sFieldName, charGlue, sSequenceName, iFieldSize );
   }
   
   // déchiffrement XOR des chaînes
   private static String decrypt( final char[] inpCh ) {
      final int len = inpCh.length;
      char c = 0;
      for( int i = 0; len > i; i++ ) {
         c = inpCh[i];
         // Each character is XORed with one of five fixed values chosen by its position modulo 5,
         // so positions 0, 5, 10 use the first value and so on; running it twice restores the
         // input.
         switch( i % 5 ) {
            case 0:
               c ^= 49;
               break;
            case 1:
               c ^= 27;
               break;
            case 2:
               c ^= 97;
               break;
            case 3:
               c ^= 5;
               break;
            default:
               c ^= 19;
         }
         inpCh[i] = c;
      }
      // Interning makes equal results share one instance.
      return new String( inpCh ).intern();
   }
   
   private static char[] stringToChars( final String inpStr ) {
      final char[] outpCh = inpStr.toCharArray();
      // A one-character input is XORed with 0x13 here and again by decrypt at position 0.
      if( outpCh.length == 1 ) {
         outpCh[0] = (char)( outpCh[0] ^ 0x13 );
      }
      return outpCh;
   }
   
   // MariaDB/MySQL : identifiants entre accents graves
   @Override
   protected String getIdentifierQuote() {
      return "`";
   }
   
   @Override
   public boolean supportsBatch() {
      // Batching and savepoints are both reported as unsupported, so callers relying on these
      // flags skip those paths.
      return false;
   }
   
   @Override
   public boolean supportsSavepoints() {
      return false;
   }

}
