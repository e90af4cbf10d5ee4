/*
 * Mutable holder for one value, stored untyped in a single-slot array.
 */
package fr.pcsoft.wdjava.core;

public class ValueBox<T> {
    Object[] items = new Object[1];
    @SuppressWarnings("unchecked")
    public T getValue(){
        return (T) items[0];
    }
    public void setValue(T value){
        items[0] = value;
    }
}
