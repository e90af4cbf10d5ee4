package fr.pcsoft.wdjava.beacon;

/**
 * Levée quand la procédure de détection demande d'arrêter la surveillance du groupe (elle a renvoyé Faux).
 */
@SuppressWarnings("serial")
final class PourSortirException extends Exception
{
	PourSortirException()
	{
		super();
	}
}
