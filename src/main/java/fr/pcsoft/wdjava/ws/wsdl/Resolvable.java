package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Définition dont les références (types de base, types des éléments) ne sont résolues qu'une fois
 * tout le document WSDL lu.
 */
public interface Resolvable
{
	void resolve();
}
