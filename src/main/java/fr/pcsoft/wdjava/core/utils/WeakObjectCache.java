/*
 * Caches objects per key through weak references, so the cache alone does not keep them alive.
 * getOrCreate returns a cached object that is still reachable and not released; otherwise it asks
 * the subclass to create one and caches it when usable. The map is built lazily by the subclass's
 * createMap on the first store.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class WeakObjectCache<K,T extends WDObjet> {

	private Map<K,WeakReference<T>> cache = null;
	
	private T lookup(K key) {
		if(cache != null) {
			WeakReference<T> ref = cache.get(key);
			if(ref != null) {
				T it = ref.get();
				if(it != null && !it.isReleased()) {
					return it;
				}// if
				// Collected or released entries are removed when they are looked up.
				cache.remove(key);
			}// if
		}// if
		return null;
	}// lookup
	
	public T getOrCreate(K key) {
		T it = lookup(key);
		if(it != null) {
			return it;
		}// if
		
		it = create(key);
		// A null or already released result is returned to the caller but not cached.
		if(it != null && !it.isReleased()) {
			if(cache == null) {
				cache = createMap();
			}// if
			cache.put(key, new WeakReference<T>(it));
		}// if
		return it;
	}// getOrCreate
	
	protected abstract T create(K key);
	
	protected abstract Map<K,WeakReference<T>> createMap();
	
	public final void clear() {
		if(cache != null) {
			cache.clear();
		}// if
	}// clear
	
}// class
