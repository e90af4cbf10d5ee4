package fr.pcsoft.wdjava.ws.soap;

/**
 * Valeur de type heure d'un message SOAP : elle est écrite par son texte ({@link #toString()}),
 * comme les valeurs {@link DateValue} et {@link DateTimeValue}.
 */
public class HtmlCallback
{
}
