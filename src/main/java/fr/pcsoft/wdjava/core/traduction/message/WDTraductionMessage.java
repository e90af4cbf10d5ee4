package fr.pcsoft.wdjava.core.traduction.message;

/**
 * Messages traduits : voir {@link fr.pcsoft.wdjava.core.io.LocalizedMessages}.
 */
public class WDTraductionMessage extends fr.pcsoft.wdjava.core.io.LocalizedMessages
{
}
