package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Exception class for GPW features
 */
public class GpwException
   extends WDBaseException
{
   // GPW error code
   private int iCode;

   /**
    * <p>Constructs a GPW exception.</p>
    * @param message Error message
    */
	GpwException( final String message )
	{
      super( message );
	}

	/**
    * <p>Constructs a GPW exception.</p>
    * @param code Error Code
    * @param message Error message
    */
   GpwException( final int code,final  String message )
   {
      this( message );
      iCode = code;
   }

   /**
    * <p>Gets the exception code of this Exception.</p>
    * @return exception code of this Exception
    */
   @Override
   public int getCode()
   {
      return iCode;
   }
}
