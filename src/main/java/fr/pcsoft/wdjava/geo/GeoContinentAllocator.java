/*
 * Runtime allocator for WDContinent. It builds an instance either around an existing native handle
 * or empty, and reports WDContinent as its class, a fixed type code and non-dynamic allocation.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateurDinoJNI;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;

public class GeoContinentAllocator implements IWDAllocateurDinoJNI
{
    public Class getClasseWD()
    {
        return WDContinent.class;
    }

    public WDObjectBase creerInstance(long lInstance)
    {
        return new WDContinent(lInstance);
    }

    public int getTypeWL()
    {
        return 111;
    }

    public WDObjet creerInstance()
    {
        return new WDContinent();
    }

    public boolean isDynamique()
    {
        return false;
    }

}
