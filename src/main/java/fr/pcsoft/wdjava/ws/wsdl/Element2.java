package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Style d'une opération, déduit de l'ordre de son entrée et de sa sortie.
 */
public enum Element2
{
	NONE,
	/** Entrée seule. */
	ONE_WAY,
	/** Entrée puis sortie. */
	REQUEST_RESPONSE,
	/** Sortie puis entrée. */
	SOLICIT_RESPONSE,
	/** Sortie seule. */
	NOTIFICATION
}
