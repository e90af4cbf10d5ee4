package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

/**
 * Utility class to provide assertion facilities for debugging and testing
 * purposes. This class provides various methods to check for certain conditions
 * and record failed assertions.
 */
public class WDAssert
{

  /**
   * messages: Encoded strings used to build the assertion failure messages.
   * They are decoded and interned when the class is loaded.
   */
  private static final String[] messages = { decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern(),
      decrypt( toChars( "" ) ).intern()
  };

  /**
   * active: Boolean flag indicating whether assertion checks are currently
   * active or not.
   */
  private static boolean active = false;

  /**
   * failureCallback: Callback that is executed when an assertion fails.
   */
  private static WDCallback failureCallback = null;

  /**
   * Sets a callback function to be executed when an assertion fails. If a
   * previous callback exists, it is released. If the provided callback source is
   * not empty, it creates a new callback using the source.
   *
   * @param callbackSource
   *            It specifies the source of the callback function.
   */
  public static final void setAssertionFailedCallback( CallbackSource callbackSource )
  {
    if( failureCallback != null )
    {
      failureCallback.release();
      failureCallback = null;
    }
    if( !StringUtils.isEmpty( callbackSource.toString() ) )
    {
      failureCallback = WDCallback.forceAsync( callbackSource, -1, true );
    }
  }

  /**
   * Checks if two objects are equal and triggers the assertion if they are not.
   *
   * @param ref1
   *          The first object to be compared.
   * @param ref2
   *          The second object to be compared.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkEgality( WDObjet ref1, WDObjet ref2, String info, String... params )
  {
    if( active )
    {
      if( !ref1.opEgal( ref2 ) )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[3], ref1.getString(), ref2.getString() ) + "\n" + info, params );
      }
    }
  }

  /**
   * Checks a condition and triggers the assertion if it is false.
   *
   * @param check
   *          True if assertion passed and false otherwise.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkCondition( boolean check, String info, String... params )
  {
    if( active )
    {
      if( !check )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[1] ) + "\n" + info, params );
      }
    }

  }

  /**
   * Checks if the given object is not null and triggers the assertion if it is.
   *
   * @param ref1
   *          The object to be checked for nullity.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkNotNull( WDObjet ref1, String info, String... params )
  {
    if( active )
    {
      if( ref1.isNull() )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[4] ) + "\n" + info, params );
      }
    }
  }

  /**
   * Checks if two objects are not equal (i.e., if they differ). If they are
   * equal, it calls {@code onAssertFailed} with the specified information and
   * parameters.
   *
   * @param ref1
   *          The first object to be compared.
   * @param ref2
   *          The second object to be compared.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkDifference( WDObjet ref1, WDObjet ref2, String info, String... params )
  {
    if( active )
    {
      if( ref1.opEgal( ref2 ) )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[0], ref1.getString() ) + "\n" + info, params );
      }
    }
  }

  /**
   * Handles the failure of an assertion by logging the error and invoking the
   * failure callback, or showing a dialog if no callback is set.
   * 
   * @param message
   *          describing the assertion failure
   * @param params
   *          to be included in the message
   */
  public static final void onAssertFailed( String message, String... params )
  {
    message = StringUtils.replaceParams( message, params );

    DeviceUtils.logWtf( message );

    if( failureCallback != null )
    {
      failureCallback.execute( new WDObjet[] { new WDChaine( message ) } );
    }
    else
    {
      WDContexte contexte = WDAppelContexte.getContexte();
      MsgBoxManager.getInstance().showSimpleDialog( contexte.getDialogTitle( 0, true ), message, contexte.getDialogOwner() );
    }
  }

  /**
   * Checks if the provided WDObjet's value is true. If the value is false, it
   * calls the onAssertFailed method with an appropriate message.
   *
   * @param ref1
   *          The WDObjet to be asserted.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkTrue( WDObjet ref1, String info, String... params )
  {
    if( active )
    {
      if( !ref1.getBoolean() )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[2] ) + "\n" + info, params );
      }
    }
  }

  /**
   * Checks if the provided WDObjet is false and calls the onAssertFailed method
   * if it is not.
   *
   * @param ref1
   *          The WDObjet to be checked.
   * @param info
   *          Additional information about the assertion
   * @param params
   *          Additional parameters specified within the data
   */
  public static final void checkFalse( WDObjet ref1, String info, String... params )
  {
    if( active )
    {
      if( ref1.getBoolean() )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[1] ) + "\n" + info, params );
      }
    }
  }

  /**
   * Checks if the given reference object is null, and if not, triggers an
   * assertion failure.
   * 
   * @param ref1
   *          The reference object to be checked for nullity
   * @param info
   *          Additional information about the assertion's context
   * @param params
   *          Optional parameters to be logged with the failure
   */
  public static final void checkNull( WDObjet ref1, String info, String... params )
  {
    if( active )
    {
      if( !ref1.isNull() )
      {
        onAssertFailed( LocalizedMessages.getMessageFromPrimary( messages[5] ) + "\n" + info, params );
      }
    }
  }

  /**
   * Sets the active status of the assertion.
   * 
   * @param activeStatus
   *          New active status to be assigned
   */
  public static final void setAssertionActive( final boolean activeStatus )
  {
    active = activeStatus;
  }

  /**
   * Returns the current state of the assertion system.
   * 
   * @return The active state of the assertion system
   */
  public static final boolean isAssertionActive()
  {
    return active;
  }

  /**
   * XORs each character of the array with a key depending on its position
   * modulo 5 and returns the resulting string.
   * 
   * @param array
   *          Input char array
   * @return Decoded string
   */
  private static String decrypt( char[] array )
  {
    for( int i = 0, n = array.length; n > i; i++ )
    {
      array[i] = (char)( array[i]
          ^ (char)( ( i % 5 ) == 0 ? 46 : ( ( i % 5 ) == 1 ? 9 : ( ( i % 5 ) == 2 ? 71 : ( ( i % 5 ) == 3 ? 106 : 57 ) ) ) ) );
    }
    return new String( array );
  }

  /**
   * Converts a string to a char array, with a modification to the first
   * character if the array has less than two characters.
   *
   * @param string
   *          to be converted into a char array
   * @return Modified char array representation of the string
   */
  private static char[] toChars( final String string )
  {
    char[] chars = string.toCharArray();
    @SuppressWarnings( "cast" ) char c = '9';
    if( ( chars.length == 1 ) )
    {
      chars[0] = (char)( chars[0] ^ c );
    }
    return chars;
  }
}
