/*
 * Maps the EWDPropriete ordinals of PROP_X and PROP_Y to 1 and 2, and every other property to 0; a
 * constant missing at run time only leaves its own slot at 0.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PointPropertyMap
{
    static final int[] pointFieldIndex;

    static
    {
        pointFieldIndex = new int[EWDPropriete.values()
                .length];
        try
        {
            pointFieldIndex[EWDPropriete.PROP_X.ordinal()] = 1;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            pointFieldIndex[EWDPropriete.PROP_Y.ordinal()] = 2;
        } catch (NoSuchFieldError _ex)
        {
        }
    }
}
