/*
 * Builds a table, indexed by EWDPropriete ordinal, that turns each date and time component
 * property into a small case number: year 1 through millisecond 7, with every other property left
 * at 0. The array is sized from values().length, so any constant's ordinal is a valid index.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DatePropertyMap
{
    /**
     * Read as dateFieldIndex[p.ordinal()]; for example PROP_JOUR gives 3, while a property outside
     * this table, such as PROP_X, gives 0.
     */
    static final int[] dateFieldIndex;

    static
    {
        dateFieldIndex = new int[EWDPropriete.values()
                .length];
        // Each assignment sits in its own try, so a constant absent from EWDPropriete at run time
        // leaves only its own slot at 0 instead of failing the whole static initialization.
        try
        {
            dateFieldIndex[EWDPropriete.PROP_ANNEE.ordinal()] = 1;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_MOIS.ordinal()] = 2;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_JOUR.ordinal()] = 3;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_HEURE.ordinal()] = 4;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_MINUTE.ordinal()] = 5;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_SECONDE.ordinal()] = 6;
        } catch (NoSuchFieldError _ex)
        {
        }
        try
        {
            dateFieldIndex[EWDPropriete.PROP_MILLISECONDE
                           .ordinal()] = 7;
        } catch (NoSuchFieldError _ex)
        {
        }
    }
}
