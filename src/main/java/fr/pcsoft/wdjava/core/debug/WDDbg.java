package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.LittleEndianOutputStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * WDDbg utility class is responsible for debugging-related tasks, e.g.
 * evaluating WDObjet expressions and managing the attachment and stopping
 * mechanism. This utility class also defines two flags for evaluating WDObjet
 * expressions, namely FLAG_COMPACT and FLAG_BINARY, which determine the
 * behavior of the evaluation process.
 */
public final class WDDbg
{

  /**
   * maxSize: The maximum size limit for data to be evaluated
   */
  private static final int maxSize = 200 * 1024;

  /**
   * FLAG_BINARY: Used for binary-specific evaluation
   */
  private static final int FLAG_BINARY = 2;

  /**
   * FLAG_COMPACT: Used for compact data representation
   */
  private static final int FLAG_COMPACT = 1;

  /**
   * evalErrorMessage: Encoded message logged when an evaluation fails.
   */
  private static final String evalErrorMessage = decrypt( toChars( "" ) ).intern();

  /**
   * debugTag: Encoded public string constant.
   */
  public static final String debugTag = decrypt( toChars( "" ) ).intern();

  /**
   * attached: A flag indicating whether the debugger is attached or not.
   */
  private static boolean attached = false;

  /**
   * Evaluates a given object with specified evaluation flags and returns a
   * string representation of the evaluation result.
   * 
   * @param object
   *          to be evaluated
   * @param flags
   *          for evaluation options
   * @return The result of the object evaluation as a string, or null if an error
   *         occurs
   */
  public static String eval( WDObjet object, int flags )
  {
    try
    {
      object = object.dbgValue();
      if( object == null )
      {
        return null;
      }
      final ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // stays true unless the value was written within the size limit
      boolean notWritten = true;

      LittleEndianOutputStream os = new LittleEndianOutputStream( bos, -1, 1 );
      if( object.isDbgEvaluable() )
      {
        os.writeBoolean( true );
        if( ( flags & FLAG_BINARY ) > 0 )
        {
          if( os.writeBytes( object.getDonneeBinaire(), maxSize ) )
          {
            notWritten = false;
          }
        }
        else
        {
          String s = object.toDbgString( ( flags & FLAG_COMPACT ) > 0 );
          if( os.writeString( s, maxSize ) )
          {
            notWritten = false;
          }
        }
        os.writeBoolean( notWritten );
      }
      else
      {
        os.writeBoolean( false );
      }
      object.dbgWriteInfoType( os );
      return ValueConverter.decodeBytes( StringUtils.encodeBytes( bos.toByteArray() ), StandardCharsets.ISO_8859_1.name() );
    }
    catch( Exception e )
    {
      AssertChecks.logError( evalErrorMessage, e );
    }
    return null;
  }

  /**
   * If a debugger is attached, throws a StopException and catches it at once;
   * nothing propagates to the caller.
   */
  public static void stop()
  {
    if( !isAttached() )
    {
      return;
    }
    try
    {
      throw new StopException();
    }
    catch( StopException e )
    {
      return;
    }
  }

  /**
   * Sets the attached state to true and enables assertion.
   */
  public static void attach()
  {
    attached = true;
    WDAssert.setAssertionActive( true );
  }

  /**
   * Returns whether the debugger is attached.
   * 
   * @return true if the debugger is attached.
   */
  public static boolean isAttached()
  {
    return attached;
  }

  /**
   * XORs each character of the array with a key depending on its position
   * modulo 5.
   * 
   * @param array
   *          to be decoded
   * @return Decoded string
   */
  private static String decrypt( char[] array )
  {
    for( int i = 0, n = array.length; n > i; i++ )
    {
      array[i] = (char)( array[i]
          ^ (char)( ( i % 5 ) == 0 ? 1 : ( ( i % 5 ) == 1 ? 64 : ( ( i % 5 ) == 2 ? 37 : ( ( i % 5 ) == 3 ? 93 : 19 ) ) ) ) );
    }
    return new String( array );
  }

  /**
   * Converts a given string to a char array, modifying the first element if
   * the length of the array is less than 2.
   * 
   * @param string
   *          to be converted to a char array
   * @return A char array representation of the given string
   */
  private static char[] toChars( final String string )
  {
    char[] chars = string.toCharArray();
    @SuppressWarnings( "cast" ) char c = '\23';
    if( ( chars.length == 1 ) )
    {
      chars[0] = (char)( chars[0] ^ c );
    }
    return chars;
  }

  /**
   * StopException extends RuntimeException to indicate a stopping point in
   * WDDbg.
   */
  public final static class StopException extends RuntimeException
  {
  }
}
