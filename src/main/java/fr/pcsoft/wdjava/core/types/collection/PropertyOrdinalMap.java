package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * <p>Table de correspondance des ordinaux de {@link EWDPropriete}.</p>
 */
class PropertyOrdinalMap{

    static final int[] ordinals = new int[EWDPropriete.values().length];

    static{
        try{
            ordinals[EWDPropriete.PROP_NOM.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored){
        }
    }
}
