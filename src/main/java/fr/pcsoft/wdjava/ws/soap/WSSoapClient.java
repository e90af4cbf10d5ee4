package fr.pcsoft.wdjava.ws.soap;

/**
 * Client SOAP d'un webservice, auquel appartiennent les enveloppes de ses messages.
 */
class WSSoapClient
{
}
