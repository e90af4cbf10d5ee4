/*
 * Routes property writes of strings, booleans and numbers into the one abstract setProp that takes
 * a WDObjet. Each primitive is wrapped in its matching WLangage type first, so a subclass only
 * implements that method.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

public abstract class PropertySetter {
    public abstract void setProp(EWDPropriete property, WDObjet value, boolean bIgnorerLectureSeule);
    
    /**
     * Strings go through ObjetAllocator.chaine, not a direct constructor.
     */
    public final void setProp(EWDPropriete property, String value, boolean bIgnorerLectureSeule){
        setProp(property, ObjetAllocator.chaine(value), bIgnorerLectureSeule);
    }
    
    public final void setProp(EWDPropriete property, boolean value, boolean bIgnorerLectureSeule){
        setProp(property, new WDBooleen(value), bIgnorerLectureSeule);
    }
    
    /**
     * Java picks the overload at the call site, so an int argument is wrapped as WDEntier4 and a
     * long as WDEntier8.
     */
    public final void setProp(EWDPropriete property, int value, boolean bIgnorerLectureSeule){
        setProp(property, new WDEntier4(value), bIgnorerLectureSeule);
    }
    
    public final void setProp(EWDPropriete property, long value, boolean bIgnorerLectureSeule){
        setProp(property, new WDEntier8(value), bIgnorerLectureSeule);
    }
    
    public final void setProp(EWDPropriete property, double value, boolean bIgnorerLectureSeule){
        setProp(property, new WDReel(value), bIgnorerLectureSeule);
    }
}
