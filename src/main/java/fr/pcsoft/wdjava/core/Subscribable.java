/*
 * Lets a Listener register to be told when a value changes.
 */
package fr.pcsoft.wdjava.core;

public interface Subscribable<T> {
	void addListener(Listener<T> listener);
}
