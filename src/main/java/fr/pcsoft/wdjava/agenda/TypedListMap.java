/*
 * Groups elements by their exact runtime class. Classes keep their first-add order, and elements
 * keep their add order within each class.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Éléments d'un composant rangés par classe, dans l'ordre d'ajout : chaque entrée donne une classe et la liste de ses
 * éléments.
 */
class TypedListMap<V> implements Iterable<Map.Entry<Class<?>, List<V>>>
{
	private final LinkedHashMap<Class<?>, List<V>> elements = new LinkedHashMap<Class<?>, List<V>>();

	final void add(V element)
	{
		// Elements are keyed by getClass, so a subclass gets its own entry, and get on a parent
		// class does not return it.
		List<V> liste = elements.get(element.getClass());
		if (liste == null)
		{
			liste = new ArrayList<V>();
			elements.put(element.getClass(), liste);
		}
		liste.add(element);
	}

	final void replace(V element)
	{
		// Removing first drops every earlier element of that class and moves the class to the end
		// of the order.
		elements.remove(element.getClass());
		add(element);
	}

	final List<V> get(Class<?> classe)
	{
		List<V> liste = elements.get(classe);
		// The result is a read-only view; an unknown class gives an empty list rather than null.
		return liste != null ? Collections.unmodifiableList(liste) : Collections.<V>emptyList();
	}

	final List<V> all()
	{
		// The result is a new list, so callers may change it without touching the map.
		List<V> tous = new ArrayList<V>();
		for (List<V> liste : elements.values())
		{
			tous.addAll(liste);
		}
		return tous;
	}

	@Override
	public Iterator<Map.Entry<Class<?>, List<V>>> iterator()
	{
		return elements.entrySet().iterator();
	}
}
