/*
 * Maps each CollectionKind ordinal to a small fixed code: 1 for STACK, 2 for QUEUE and 3 for LIST.
 * Kinds not listed stay 0. Each assignment has its own NoSuchFieldError catch, so one failing
 * lookup does not stop the others.
 */
package fr.pcsoft.wdjava.core.types.collection;

/**
 * <p>Table de correspondance des ordinaux de {@link CollectionKind}.</p>
 */
class CollectionTypeOrdinalMap{

    static final int[] ordinals = new int[CollectionKind.values().length];

    static{
        try{
            ordinals[CollectionKind.STACK.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored){
        }
        try{
            ordinals[CollectionKind.QUEUE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored){
        }
        try{
            ordinals[CollectionKind.LIST.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored){
        }
    }
}
