/*
 * Declares a single compile-time debug switch, set to false.
 */
package fr.pcsoft.wdjava.splash;

public interface DebugFlags
{
   boolean DEBUG_MODE=false;
}
