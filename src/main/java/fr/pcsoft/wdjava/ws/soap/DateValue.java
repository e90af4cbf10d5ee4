package fr.pcsoft.wdjava.ws.soap;

/**
 * Valeur de type date d'un message SOAP : elle est écrite par son texte ({@link #toString()}).
 */
public class DateValue
{
}
