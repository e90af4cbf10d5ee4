/*
 * Maps each ErrorCategory constant's ordinal to a fixed number from 1 to 5. The table is filled
 * once at class load, and a constant that is not listed, or that is missing at run time, leaves
 * its slot at 0.
 */
package fr.pcsoft.wdjava.core.erreur.report;

class TypeOrdinals
	{
	static final int	typeOrdinals[]	= new int[ErrorCategory.values().length];
	static
		{
		try
			{
			typeOrdinals[ErrorCategory.APPLICATION.ordinal()] = 1;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			typeOrdinals[ErrorCategory.ERROR.ordinal()] = 2;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			typeOrdinals[ErrorCategory.SYSTEM.ordinal()] = 3;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			typeOrdinals[ErrorCategory.DEVICE.ordinal()] = 4;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			typeOrdinals[ErrorCategory.SCREENSHOT.ordinal()] = 5;
			}
		catch( NoSuchFieldError e )
			{
			}
		}
	}
