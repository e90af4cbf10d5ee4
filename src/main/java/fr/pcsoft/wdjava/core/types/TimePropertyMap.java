/*
 * Maps time component properties by EWDPropriete ordinal to case numbers: hour 1, minute 2, second
 * 3, millisecond 4, and 0 for all others. The numbering differs from DatePropertyMap, where hour
 * is 4, so each type must look up its own array.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TimePropertyMap
{
    static final int[] timeFieldIndex;

    static
    {
        timeFieldIndex = new int[EWDPropriete.values()
                .length];
        try
        {
            timeFieldIndex[EWDPropriete.PROP_HEURE.ordinal()] = 1;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            timeFieldIndex[EWDPropriete.PROP_MINUTE.ordinal()] = 2;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            timeFieldIndex[EWDPropriete.PROP_SECONDE.ordinal()] = 3;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            timeFieldIndex[EWDPropriete.PROP_MILLISECONDE
                           .ordinal()] = 4;
        } catch (NoSuchFieldError _ex)
        {
        }
    }
}
