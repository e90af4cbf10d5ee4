/*
 * Declares an empty interface with no methods or constants.
 */
package fr.pcsoft.wdjava.etat;

public interface EtatMarker
{

}
