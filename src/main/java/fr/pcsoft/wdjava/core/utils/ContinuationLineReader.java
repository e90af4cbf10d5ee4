/*
 * Reads text in logical lines, where a physical line whose first character is whitespace is
 * appended to the line before it. readLine reads one physical line ahead to find out whether the
 * next line continues the current one, and keeps a line that does not in pendingLine for the next
 * call. readNonEmptyLine builds on readLine to skip empty logical lines and to count the lines it
 * reads.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

// Joins lines starting with whitespace to the previous line
public class ContinuationLineReader extends BufferedReader {
   /**
    * Physical line already read from the underlying reader but not yet returned; null means the
    * next readLine takes its first line from the reader.
    */
   private String pendingLine = null;
   /**
    * When true, only the single whitespace character that marks a continuation is dropped; when
    * false, all leading whitespace of the continuation line is dropped.
    */
   private boolean leadingCharKept = true;
   private int lineNumber = 0;

   /**
    * Counts every non-null logical line it reads, empty ones included, and returns the first
    * non-empty one, or null at end of input.
    */
   protected String readNonEmptyLine() throws IOException {
      String line;
      while(true) {
         line = this.readLine();
         if(line != null) {
            ++this.lineNumber;
         }

         if(line == null || line.length() != 0) {
            return line;
         }
      }
   }

   @Override
   public String readLine() throws IOException {
      String line;
      if(this.pendingLine == null) {
         line = super.readLine();
      } else {
         line = this.pendingLine;
      }

      if(line == null) {
         return null;
      } else {
         // The look-ahead has been consumed here, so it must be cleared before this loop may store
         // a new one.
         this.pendingLine = null;
         StringBuilder builder = new StringBuilder(line);

         while(true) {
            line = super.readLine();
            if(line == null) {
               // At end of input the gathered line is returned and pendingLine stays null, so the
               // next call returns null.
               return builder.toString();
            }

            if(line.length() <= 0 || !Character.isWhitespace(line.charAt(0))) {
               // Not a continuation: keep it for the next call
               this.pendingLine = line;
               return builder.toString();
            }

            // For example, a continuation line of three spaces then "abc" appends two spaces and
            // "abc" while leadingCharKept is true, and only "abc" when it is false.
            int start = 1;
            if(!this.leadingCharKept) {
               while(start < line.length() && Character.isWhitespace(line.charAt(start))) {
                  ++start;
               }
            }

            builder.append(line.substring(start));
         }
      }
   }

   public ContinuationLineReader(Reader reader) {
      super(reader);
   }

   /**
    * Only readNonEmptyLine increments this, so logical lines read by direct readLine calls are not
    * counted.
    */
   public final int getLineNumber() {
      return this.lineNumber;
   }
}
