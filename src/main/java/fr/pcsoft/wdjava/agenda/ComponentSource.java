/*
 * Creates components of type T, either empty or filled with defaults.
 */
package fr.pcsoft.wdjava.agenda;

interface ComponentSource<T extends CalendarComponent> {

    T createEmpty();

    T createDefault();
}
