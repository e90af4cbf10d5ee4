/*
 * Keeps key-value items in a list for order and in a parallel key-to-item map for lookup. initList
 * must run before use: it creates both the list and the map, and subclasses can pick the map type
 * through createMap. Only JSON serialization writes anything; the binary and deserialize methods
 * do nothing. razVariable and release drop both containers.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.WDSerializable;
import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;
import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serialization.json.JsonDeserializer;
import fr.pcsoft.wdjava.core.serialization.json.JsonSerializer;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class WDKeyValueCollection<K,V extends WDObjet,T extends WDObjet & ValueHolder<K, V>>
extends AbstractWDCollection<T> 
implements WDSerializable
{
	/**
	 * Indexes the same items as the list by their key; getClone rebuilds it from the list.
	 */
	protected Map<K,T> itemMap;
	private List<T> items;

	@Override
	public void deserialize(JsonDeserializer deserializer) throws SerializationException 
	{
	}
	
	@Override
	public void deserialize(BinaryDeserializer deserializer) throws SerializationException 
	{
	}
	
	@Override
	public void serialize(BinarySerializer serializer) throws IOException 
	{
		
	}
	
	@Override
	public void serialize(JsonSerializer serializer) throws SerializationException 
	{
		serializer.beginObject();
		try
		{
			for (T value : items)
			{
				// An item is written only when both isReadOnly and isNull2 are true; its key's
				// toString becomes the JSON name.
				if (value.isReadOnly() && ((ValueHolder<K,V>)value).isNull2())
				{
					serializer.writeValue(value.getKey().toString(),((ValueHolder<K,V>)value).getValue());
				}		
			}
		} catch (SerializationException e)
		{
			throw e;
		}
		serializer.endObject();
	}

	/**
	 * Clears the clone's map and re-indexes each item of the clone's list under getKey, so lookups
	 * follow the clone's own items. When two items share a key, the later one wins.
	 */
	@Override
	public WDObjet getClone() 
	{
		@SuppressWarnings("unchecked")
		WDKeyValueCollection<K, V, T> clone = (WDKeyValueCollection<K, V, T>) super.getClone();
		clone.itemMap.clear();
		@SuppressWarnings("unchecked")
		T item = (T) null;
		for (Iterator<T> iterator = clone.items.iterator(); iterator.hasNext();) 
		{
			item = iterator.next();
			clone.itemMap.put(item.getKey(), item);
		}
		return clone;
	}

	@Override
	public List<T> getList() 
	{
		return items;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initList() 
	{
		// The list gets this collection as its argument.
		items = new PopupWindow2(this);
		itemMap = createMap(); 
	}
	
	/**
	 * Hook for subclasses that need another Map, for example an ordered one.
	 */
	protected Map<K, T> createMap()
	{
		return new HashMap<K, T>();
	}	
	
	/**
	 * Returns null when no item has that key.
	 */
	public final T getByKey(K key)
	{
		return itemMap.get(key);
	}
	
	@Override
	public void release() 
	{
		razVariable();
	}
	
	/**
	 * Sets both containers to null after clearing, so initList is needed before the collection is
	 * used again.
	 */
	@Override
	public void razVariable()
	{
		if(items != null)
		{
			items.clear();
			items = null;
		}
		if(itemMap != null)
		{
			itemMap.clear();
			itemMap = null;
		}
	}
	
	@Override
	public int getTypeVar() 
	{
		return 143;
	}
	
	public abstract  T findItem(K key);
	
	/**
	 * Checks newKey first so an existing entry is never overwritten; only the map changes, and
	 * neither the list nor the item's own key is touched.
	 */
	protected void renameKey(K oldKey,K newKey)
	{
		if(itemMap.containsKey(newKey))
		{
			throw new IllegalArgumentException();
		}
		T item = itemMap.remove(oldKey);		
		itemMap.put(newKey, item);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}
