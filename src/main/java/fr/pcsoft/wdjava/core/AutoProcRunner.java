package fr.pcsoft.wdjava.core;

/**
 * Élément qui exécute ses procédures automatiques.
 */
public interface AutoProcRunner
{
	void runAutoProc();
}
