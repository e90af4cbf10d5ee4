/*
 * Generic key-value cache contract for lookup, insertion, removal and clearing by key.
 */
package fr.pcsoft.wdjava.core.cache;

public interface Cache<C, V>{

	public V remove(C key);

	public V put(C key, V value);

	public void clear();

	public V get(C key);
}
