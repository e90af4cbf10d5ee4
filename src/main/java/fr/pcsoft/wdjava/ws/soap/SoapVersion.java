package fr.pcsoft.wdjava.ws.soap;

/**
 * Version du protocole SOAP d'un port de service (déduite de l'espace de noms de sa liaison).
 */
public enum SoapVersion
{
	VERSION_11,
	VERSION_12
}
