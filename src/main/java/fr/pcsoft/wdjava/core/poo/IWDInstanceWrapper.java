package fr.pcsoft.wdjava.core.poo;

/**
 * Objet qui se place dans une instance ({@link WDInstance}) qui l'enveloppe.
 */
public interface IWDInstanceWrapper extends HtmlCallback
{
}
