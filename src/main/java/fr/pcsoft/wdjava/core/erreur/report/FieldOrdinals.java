/*
 * Builds a lookup table from each ErrorReportField constant's ordinal to a fixed number from 1 to
 * 25, so code can branch on stable numbers instead of raw ordinals. The table is filled once, when
 * the class is first loaded. A constant with no line here keeps its slot at 0. Each assignment
 * sits in its own try block, so a constant missing from the enum seen at run time leaves only its
 * own slot at 0 and does not stop the class from loading.
 */
package fr.pcsoft.wdjava.core.erreur.report;

class FieldOrdinals
	{
	/**
	 * Sized from the enum's current constant count so every ordinal is a valid index; for example,
	 * the slot at APP_NAME's ordinal receives 1 and the slot at SCREENSHOT_PATH's ordinal receives
	 * 25.
	 */
	static final int	fieldOrdinals[]					= new int[ErrorReportField.values().length];
	static
		{
		try
			{
			// NoSuchFieldError is raised when the enum class loaded at run time lacks this
			// constant; the empty handler keeps that slot at 0 and lets the remaining assignments
			// run.
			fieldOrdinals[ErrorReportField.APP_NAME.ordinal()] = 1;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.APP_VERSION.ordinal()] = 2;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.APP_PACKAGE_NAME.ordinal()] = 3;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.APP_START_DATETIME.ordinal()] = 4;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.APP_FRAMEWORK_VERSION.ordinal()] = 5;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.DEVICE_MODEL.ordinal()] = 6;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.DEVICE_MANUFACTURER.ordinal()] = 7;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.DEVICE_BRAND.ordinal()] = 8;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ANDROID_VERSION_NUM.ordinal()] = 9;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ANDROID_API_LEVEL.ordinal()] = 10;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.TOTAL_MEMORY_SIZE.ordinal()] = 11;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.AVAILABLE_MEM_SIZE.ordinal()] = 12;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.DISPLAY_DENSITY.ordinal()] = 13;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.DISPLAY_RESOLUTION.ordinal()] = 14;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_DATETIME.ordinal()] = 15;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_MESSAGE.ordinal()] = 16;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_SYSTEM_MESSAGE.ordinal()] = 17;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_DEBUG_MESSAGE.ordinal()] = 18;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_CODE.ordinal()] = 19;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_THREAD.ordinal()] = 20;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_STACK_TRACE.ordinal()] = 21;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_WL_STACK_TRACE.ordinal()] = 22;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_WL_FUNCTION.ordinal()] = 23;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			fieldOrdinals[ErrorReportField.ERROR_WL_PROCESS.ordinal()] = 24;
			}
		catch( NoSuchFieldError e )
			{
			}
		try
			{
			// Last mapped constant; a field added to ErrorReportField without a matching line here
			// keeps the value 0 in this table.
			fieldOrdinals[ErrorReportField.SCREENSHOT_PATH.ordinal()] = 25;
			}
		catch( NoSuchFieldError e )
			{
			}
		}
	}
