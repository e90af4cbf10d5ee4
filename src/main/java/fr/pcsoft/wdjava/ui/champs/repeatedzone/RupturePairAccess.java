package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Jeton du constructeur des liaisons de rupture : seules les classes du paquetage créent une {@link RupturePair}.
 */
final class RupturePairAccess
{
	static final RupturePairAccess INSTANCE = new RupturePairAccess();

	private RupturePairAccess()
	{
	}
}
