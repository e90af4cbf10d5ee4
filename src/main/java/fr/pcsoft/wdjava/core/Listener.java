/*
 * Callback that receives a changed value; Subscribable registers these.
 */
package fr.pcsoft.wdjava.core;

public interface Listener<T> {
	void onChanged(T value);
}
