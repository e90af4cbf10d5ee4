/*
 * Exception for SMS operations that can carry a numeric code. getCode returns 0 unless the (code,
 * message) constructor supplied one.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Exception pouvant porter un code d'erreur.
 *
 */
public class SmsException extends WDBaseException
{
    /**
     * Remains 0 for the message-only and message-with-detail constructors.
     */
    private int code = 0;
    
	public SmsException(String pMessage)
    {
        super(pMessage);
    }
	
	@Override
	public int getCode()
	 { return code; }
	 
    public SmsException(String pMessage,String pDetail)
     { super(pMessage,pDetail); }
    
    public SmsException(int pCode,String pMessage)
     { 
    	super(pMessage);
       	code = pCode; 
     }
	
}
