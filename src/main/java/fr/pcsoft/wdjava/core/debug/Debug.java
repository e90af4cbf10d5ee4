package fr.pcsoft.wdjava.core.debug;

/**
 * Journal de débogage : voir {@link AssertChecks}.
 */
public class Debug extends AssertChecks
{
}
