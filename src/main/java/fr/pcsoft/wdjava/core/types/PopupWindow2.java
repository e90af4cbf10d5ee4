package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;

/**
 * Liste des éléments d'une {@link WDKeyValueCollection}, dans l'ordre ; la table des clés de la collection
 * suit les ajouts et les suppressions.
 */
class PopupWindow2<K, V extends WDObjet, T extends WDObjet & ValueHolder<K, V>> extends ArrayList<T>
{
	final WDKeyValueCollection<K, V, T> owner;

	PopupWindow2(WDKeyValueCollection<K, V, T> owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean add(T item)
	{
		if (owner.itemMap != null)
		{
			owner.itemMap.put(item.getKey(), item);
		}
		return super.add(item);
	}

	@Override
	public void add(int index, T item)
	{
		if (owner.itemMap != null)
		{
			owner.itemMap.put(item.getKey(), item);
		}
		super.add(index, item);
	}

	@Override
	public T remove(int index)
	{
		final T item = super.remove(index);
		if (owner.itemMap != null && item != null)
		{
			owner.itemMap.remove(item.getKey());
		}
		return item;
	}

	@Override
	public void clear()
	{
		if (owner.itemMap != null)
		{
			owner.itemMap.clear();
		}
		super.clear();
	}
}
