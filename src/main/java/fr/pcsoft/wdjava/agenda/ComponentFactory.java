/*
 * Creates properties of type T, either empty or from a value and its parameters.
 */
package fr.pcsoft.wdjava.agenda;

interface ComponentFactory<T extends PropertyBase> {

    T create();

    T create(String value, ParameterMap parameters, ParameterMap2 parameters2);
}
