/*
 * Declares no members, so it puts no requirement on implementers.
 */
package fr.pcsoft.wdjava.geo;

public interface GeoListener
{
}
