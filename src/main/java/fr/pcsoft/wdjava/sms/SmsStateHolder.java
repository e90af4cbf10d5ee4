package fr.pcsoft.wdjava.sms;

/**
 * État des envois de SMS de l'application, remis à zéro quand l'application se termine.
 */
final class SmsStateHolder
{
	private SmsStateHolder()
	{
	}

	/**
	 * Remet l'état à zéro : les envois en cours gardent leur propre receveur, rien d'autre n'est retenu ici.
	 */
	static void reset()
	{
	}
}
