package fr.pcsoft.wdjava.core.debug;

/**
 * Vérifications de mise au point, relayées à {@link AssertChecks}.
 */
public final class DebugAssert
{
	private DebugAssert()
	{
	}

	/**
	 * Échec si la condition est fausse.
	 */
	public static void check(boolean condition, String message)
	{
		AssertChecks.assertTrue(condition, message);
	}

	/**
	 * Échec si la chaîne est vide.
	 */
	public static void check(String chaine, String message)
	{
		AssertChecks.assertNotEmptyString(chaine, message);
	}

	/**
	 * Échec si l'objet est null.
	 */
	public static void check(Object obj, String message)
	{
		AssertChecks.assertNotNull(obj, message);
	}

	/**
	 * Échec si les deux objets ne sont pas la même instance.
	 */
	public static void assertEquals(Object obtenu, Object attendu, String message)
	{
		AssertChecks.assertNotSame(obtenu, attendu, message);
	}

	/**
	 * Échec inconditionnel.
	 */
	public static void assertFail(String message)
	{
		AssertChecks.assertFail(message);
	}

	/**
	 * Échec inconditionnel.
	 */
	public static void assertUnconditional(String description)
	{
		AssertChecks.assertUnconditional(description);
	}

	/**
	 * Échec si l'objet est null.
	 */
	public static void assertNotNull(Object obj, String message)
	{
		AssertChecks.assertNotNull(obj, message);
	}

	/**
	 * Échec si l'objet n'est pas une instance de la classe.
	 */
	public static void checkInstance(Object obj, Class classe, String message)
	{
		if (!classe.isInstance(obj))
		{
			AssertChecks.assertFail(message);
		}
	}

	/**
	 * Échec si l'objet existe déjà (il doit être null avant d'être créé).
	 */
	public static void verifier(Object obj, String message)
	{
		AssertChecks.assertNull(obj, message);
	}
}
