package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Message envoyé au service par une opération (sa requête).
 */
public interface HtmlListener
{
}
