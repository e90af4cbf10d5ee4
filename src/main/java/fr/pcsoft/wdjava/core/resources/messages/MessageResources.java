package fr.pcsoft.wdjava.core.resources.messages;

/**
 * Messages localisés : voir {@link fr.pcsoft.wdjava.core.io.LocalizedMessages}.
 */
public class MessageResources extends fr.pcsoft.wdjava.core.io.LocalizedMessages
{
}
