package fr.pcsoft.wdjava.core;

/**
 * Variable dont la valeur est lue et écrite ailleurs (moteur, fichier...) : voir {@link WDObjetProxy}.
 */
public abstract class VariableProxy extends WDObjetProxy
{
}
