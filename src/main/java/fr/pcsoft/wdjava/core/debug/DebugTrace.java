package fr.pcsoft.wdjava.core.debug;

/**
 * Contrôles et traces de débogage : relaie {@link AssertChecks}.
 */
public final class DebugTrace
{
	private DebugTrace()
	{
	}

	public static void assertGreater(long actual, long expected, String message)
	{
		AssertChecks.assertGreater(actual, expected, message);
	}

	public static void logError(String message, Throwable throwable)
	{
		AssertChecks.logError(message, throwable);
	}

	/**
	 * Trace l'exception survenue (sans contrôle).
	 */
	public static void trace(String message, Throwable throwable)
	{
		Trace.e(message, throwable);
	}
}
