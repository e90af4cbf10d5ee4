package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;

import java.util.Collection;

/**
 * AssertChecks is a utility class that provides a set of assertion methods to
 * perform various checks and report assertion failures. It can be configured to
 * either throw errors or log messages when assertions fail. It also allows
 * logging errors with detailed information.
 */
public class AssertChecks
{
  /**
   * MODE_OFF: Assertion checks are off
   */
  private static final int MODE_OFF = 0;

  /**
   * MODE_LOG: Assertion checks log failure messages
   */
  private static final int MODE_LOG = 1;

  /**
   * MODE_THROW: Assertion checks throw AssertionError on failure
   */
  private static final int MODE_THROW = 2;

  /**
   * messages: Array of encoded strings used when logging errors
   */
  private static final String[] messages = {
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern()
  };

  /**
   * mode: The mode in which AssertChecks operates. Can be set to MODE_LOG to
   * enable logging or MODE_THROW to throw an error on failure.
   */
  private static int mode = MODE_OFF;
  /**
   * loggingEnabled: A boolean flag that indicates whether error logging is
   * enabled or not.
   */
  private static boolean loggingEnabled = false;

  /**
   * Throws or logs an assertion error based on the current mode of the
   * AssertChecks class. If the mode is MODE_LOG, logs the message and continues
   * execution. Otherwise, throws an AssertionError with the provided message.
   * 
   * @param message
   *          to display with the assertion error or log
   */
  private static void raise( final String message )
  {
    if( mode == MODE_LOG )
    {
      DeviceUtils.logWtf( message );
    }
    else
    {
      throw new AssertionError( message );
    }
  }

  /**
   * Raises a failure if the two objects are the same instance when assertion
   * is enabled.
   *
   * @param actual
   *          The actual object.
   * @param expected
   *          The expected object.
   * @param message
   *          The message to display if the assertion fails.
   */
  public static void assertSame( Object actual, Object expected, String message )
  {
    if( mode > MODE_OFF && actual == expected )
    {
      raise( message );
    }
  }

  /**
   * Logs an error message and throwable information if logging is enabled.
   * 
   * @param message
   *          description of the error
   * @param throwable
   *          to be logged, if applicable
   */
  public static void logError( final String message, final Throwable throwable )
  {
    if( loggingEnabled )
    {
      final StringBuilder sb = new StringBuilder( message );
      if( throwable != null )
      {
        sb.append( messages[2] );
        sb.append( throwable.getClass() );
        sb.append( messages[1] );
        sb.append( throwable.getMessage() );
        if( throwable.getStackTrace() != null && throwable.getStackTrace().length > 0 )
        {
          sb.append( messages[3] ).append( throwable.getStackTrace()[0] );
        }
      }
      DeviceUtils.logError( sb.toString() );
    }
  }

  /**
   * Raises a failure if the input string is empty and the mode is greater
   * than MODE_OFF.
   *
   * @param string
   *          The input string to be checked.
   * @param message
   *          The message to be raised if the input string is empty.
   */
  public static void assertNotEmptyString( String string, String message )
  {
    if( mode > MODE_OFF && StringUtils.isEmpty( string ) )
    {
      raise( message );
    }
  }

  /**
   * Raise a failure if the given two long values are not equal.
   *
   * @param actual
   *          The actual long value.
   * @param expected
   *          The expected long value.
   * @param message
   *          The message to include if the values are not equal.
   */
  public static void assertEquals( long actual, long expected, String message )
  {
    if( mode > MODE_OFF && actual != expected )
    {
      raise( message );
    }
  }

  /**
   * Checks if the actual value is less than or equal to the expected value and
   * raises a failure if it is not.
   *
   * @param actual
   *          The actual value to be checked.
   * @param expected
   *          The expected value to be checked against.
   * @param message
   *          The message to be raised if the check fails.
   */
  public static void assertLessEqual( long actual, long expected, String message )
  {
    if( mode > MODE_OFF && actual > expected )
    {
      raise( message );
    }
  }

  /**
   * Asserts that a given boolean value is true and raises a failure if it is
   * not.
   *
   * @param condition
   *          The boolean value to be checked.
   * @param message
   *          The message to display if the assertion fails.
   */
  public static void assertTrue( boolean condition, String message )
  {
    if( mode > MODE_OFF && !condition )
    {
      raise( message );
    }
  }

  /**
   * Checks if the actual value is less than the expected value and raises a
   * failure if it is not. The mode needs to be greater than MODE_OFF for the
   * check to be executed.
   *
   * @param actual
   *          The actual value to check.
   * @param expected
   *          The value the actual value must be less than.
   * @param message
   *          The message to be shown if the actual value is not less than the
   *          expected value.
   */
  public static void assertLess( long actual, long expected, String message )
  {
    if( mode > MODE_OFF && actual >= expected )
    {
      raise( message );
    }
  }

  /**
   * Raises an assertion failure if the actual value is less than the expected
   * value, while the mode is greater than MODE_OFF.
   *
   * @param actual
   *          The actual value that must be greater than or equal to the
   *          expected value.
   * @param expected
   *          The expected minimum value.
   * @param message
   *          A message to display if the assertion fails.
   */
  public static void assertGreaterEqual( long actual, long expected, String message )
  {
    if( mode > MODE_OFF && actual < expected )
    {
      raise( message );
    }
  }

  /**
   * Raises an assertion failure unconditionally when assertions are enabled.
   * 
   * @param message
   *          assertion error message that will be displayed
   */
  public static void assertFail( final String message )
  {
    if( mode > MODE_OFF )
    {
      raise( message );
    }
  }

  /**
   * Compares the actual value to the expected value and raises an assertion
   * failure if the actual value is less than the expected value.
   *
   * @param actual
   *          The actual value being checked.
   * @param expected
   *          The expected value for comparison.
   * @param message
   *          A message to display if the assertion fails.
   */
  @SuppressWarnings( "unchecked" )
  public static void assertAtLeast( Comparable actual, Comparable expected, String message )
  {
    if( mode > MODE_OFF && actual.compareTo( expected ) < 0 )
    {
      raise( message );
    }
  }

  /**
   * Raise an assertion failure if the given actual object is not the same
   * instance as the expected object.
   *
   * @param actual
   *          The actual object.
   * @param expected
   *          The expected object.
   * @param message
   *          The message to display if the assertion fails.
   */
  public static void assertNotSame( Object actual, Object expected, String message )
  {
    if( mode > MODE_OFF )
    {
      if( actual != expected )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises an assertion failure with the given message when assertions are
   * enabled.
   *
   * @param description
   *          The description of the failure.
   */
  public static void assertAlways( final String description )
  {
    if( mode > MODE_OFF )
    {
      raise( description );
    }
  }

  /**
   * Raises an assertion failure with the given message when assertions are
   * enabled.
   *
   * @param description
   *          The description of the failure
   */
  public static void assertUnconditional( final String description )
  {
    if( mode > MODE_OFF )
    {
      raise( description );
    }
  }

  /**
   * assertEmpty: Validation method to check if the given collection is empty or
   * not. If the collection is not empty, it raises a failure.
   * 
   * @param collection
   *          The collection to be checked
   * @param message
   *          The message to be displayed if the collection is not empty
   */
  public static void assertEmpty( final Collection collection, final String message )
  {
    if( mode > MODE_OFF )
    {
      if( !collection.isEmpty() )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises a failure if two values are equal.
   *
   * @param actual
   *          The actual value.
   * @param unwanted
   *          The unwanted value.
   * @param message
   *          The message to be shown when raising the failure.
   */
  public static void assertNotEquals( long actual, long unwanted, String message )
  {
    if( mode > MODE_OFF )
    {
      if( actual == unwanted )
      {
        raise( message );
      }
    }
  }

  /**
   * This function checks if an array of objects is empty and raises a failure
   * if it is.
   * 
   * @param array
   *          The array of objects to be checked
   * @param message
   *          The error message to be displayed if the array is empty
   */
  public static void assertNotEmptyArray( Object[] array, String message )
  {
    if( mode > MODE_OFF )
    {
      if( ArrayUtils.isEmptyObjects( array ) )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises a failure if the two given strings are equal.
   *
   * @param actual
   *          The actual string.
   * @param expected
   *          The expected string.
   * @param message
   *          The error message to display.
   */
  public static void assertStringNotEqual( String actual, String expected, String message )
  {
    if( mode > MODE_OFF )
    {
      if( actual.equals( expected ) )
      {
        raise( message );
      }
    }
  }

  /**
   * Validates if the actual value is strictly greater than the expected value
   * and raises a failure if not.
   *
   * @param actual
   *          The actual value to compare
   * @param expected
   *          The expected value to be compared against
   * @param message
   *          The message displayed when the failure is raised
   */
  public static void assertGreater( long actual, long expected, String message )
  {
    if( mode > MODE_OFF )
    {
      if( actual <= expected )
      {
        raise( message );
      }
    }
  }

  /**
   * Asserts that an object is null and raises a failure with a specified
   * message if it is not.
   *
   * @param obj
   *          The object to be checked for nullity.
   * @param message
   *          A descriptive message to include if the object is not null.
   */
  public static void assertNull( Object obj, String message )
  {
    if( mode > MODE_OFF )
    {
      if( obj != null )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises an assertion failure if the given object is an instance of the
   * provided class.
   *
   * @param obj
   *          The object to be checked.
   * @param cls
   *          The class to be compared with.
   * @param message
   *          The error message to be displayed if the object is an instance of
   *          the provided class.
   */
  public static void assertNotInstance( Object obj, Class cls, String message )
  {
    if( mode > MODE_OFF )
    {
      if( cls.isInstance( obj ) )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises a failure if the given object is null.
   * 
   * @param obj
   *          The object to check for null value.
   * @param message
   *          The message to display if the assertion fails.
   */
  public static void assertNotNull( Object obj, String message )
  {
    if( mode > MODE_OFF )
    {
      if( obj == null )
      {
        raise( message );
      }
    }
  }

  /**
   * Raises a failure with a custom message when the given condition is true
   * and assertions are enabled.
   *
   * @param condition
   *          The condition to be checked
   * @param message
   *          The custom message for the failure
   */
  public static void assertFalse( boolean condition, String message )
  {
    if( mode > MODE_OFF )
    {
      if( condition )
      {
        raise( message );
      }
    }
  }

  /**
   * Logs a throwable instance with a default message.
   * 
   * @param throwable
   *          to be logged
   */
  public static void logException( final Throwable throwable )
  {
    logError( messages[0], throwable );
  }

  /**
   * XORs each element of the array with a key depending on its position
   * modulo 5 and returns the resulting string.
   * 
   * @param array
   *          with elements to be XORed
   * @return String representation of the XORed array
   */
  private static String decrypt( final char[] array )
  {
    for( int i = 0, n = array.length; n > i; i++ )
    {
      array[i] = (char)( array[i]
          ^ (char)( ( i % 5 ) == 0 ? 37 : ( ( i % 5 ) == 1 ? 18 : ( ( i % 5 ) == 2 ? 74 : ( ( i % 5 ) == 3 ? 54 : 58 ) ) ) ) );
    }
    return new String( array );
  }

  /**
   * toChars: Converts a string to char array; if its length is less than 2,
   * the first character is XORed with the ':' character.
   * 
   * @param string
   *          The input string
   * @return char array representation of the input string, possibly modified
   */
  private static char[] toChars( final String string )
  {
    char[] chars = string.toCharArray();
    @SuppressWarnings( "cast" ) char c = ':';
    if( ( chars.length == 1 ) )
    {
      chars[0] = (char)( chars[0] ^ c );
    }
    return chars;
  }

  // Autres noms des contrôles ci-dessus

  /** @see #assertFail(String) */
  public static void fail( final String message )
  {
    assertFail( message );
  }

  /** @see #logError(String, Throwable) */
  public static void fail( final String message, final Throwable throwable )
  {
    logError( message, throwable );
  }

  /** @see #logError(String, Throwable) */
  public static void reportException( final String message, final Throwable throwable )
  {
    logError( message, throwable );
  }

  /** @see #logException(Throwable) */
  public static void printException( final Throwable throwable )
  {
    logException( throwable );
  }

  /** @see #assertNotNull(Object, String) */
  public static void checkNotNull( Object obj, String message )
  {
    assertNotNull( obj, message );
  }

  /** @see #assertNotNull(Object, String) */
  public static void verifierNonNul( Object obj, String message )
  {
    assertNotNull( obj, message );
  }

  /** @see #assertNotNull(Object, String) */
  public static void assertValue( Object obj, String message )
  {
    assertNotNull( obj, message );
  }

  /** @see #assertTrue(boolean, String) */
  public static void assertValue( boolean condition, String message )
  {
    assertTrue( condition, message );
  }

  /** @see #assertGreaterEqual(long, long, String) */
  public static void checkGreaterOrEqual( long actual, long expected, String message )
  {
    assertGreaterEqual( actual, expected, message );
  }

  /** @see #logError(String, Throwable) */
  public static void logException( final String message, final Throwable throwable )
  {
    logError( message, throwable );
  }
}
