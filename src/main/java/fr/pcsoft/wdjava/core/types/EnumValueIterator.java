/*
 * Walks the EnumValue constants declared as public static fields of an enumeration's class, in
 * sorted order with duplicate ordinals removed. The list is built once in the constructor. Each
 * testParcours call moves one step and writes the 1-based position into the optional counter and
 * key variables. getVariableParcours is valid only after testParcours has returned true.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedList;

class EnumValueIterator implements IWDParcours
{
	final WDEnumeration enumeration;
	final boolean ascending;
	final WDObjet counter;
	final WDObjet key;
	/**
	 * Starts at -1 so the first testParcours call lands on element 0; reset returns it there.
	 */
	private int index;
	private LinkedList<WDEnumeration.EnumValue> values;

	EnumValueIterator(final WDEnumeration enumeration, final boolean ascending, final WDObjet counter, final WDObjet key)
			throws Error
	{
		this.enumeration = enumeration;
		this.ascending = ascending;
		this.counter = counter;
		this.key = key;
		index = -1;
		values = new LinkedList<WDEnumeration.EnumValue>();
		try
		{
			// getFields returns only public fields, inherited ones included; instance fields are
			// then skipped.
			for (final Field field : this.enumeration.getClass().getFields())
			{
				if (Modifier.isStatic(field.getModifiers()) == false)
				{
					continue;
				}
				final Class clazz = field.getType();
				if (clazz == WDEnumeration.EnumValue.class)
				{
					final WDEnumeration.EnumValue value = (WDEnumeration.EnumValue)field.get(null);
					// Collections.sort is stable, so entries the comparator ranks equal keep this
					// insertion order, which the direction flag reverses.
					if (this.ascending)
					{
						values.addLast(value);
					}
					else
					{
						values.addFirst(value);
					}
				}
			}
			Collections.sort(values, new EnumValueComparator(this));
			// drop duplicates left next to each other by the sort
			for (int i = values.size() - 1; i >= 1; --i)
			{
				if (values.get(i).ordinal == values.get(i - 1).ordinal)
				{
					values.remove(i);
				}
			}
		}
		catch (final Exception _ex)
		{
			// keep the values collected so far
		}
	}

	@Override
	public void release()
	{
		if (values != null)
		{
			values.clear();
		}
	}

	@Override
	public void reset()
	{
		index = -1;
	}

	@Override
	public boolean testParcours()
	{
		++index;
		if (index < 0 || index >= values.size())
		{
			return false;
		}
		if (counter != null)
		{
			// Counter and key both receive the same 1-based position, e.g. 1 for the first
			// element.
			counter.setValeur(ObjetAllocator.entier4(index + 1));
		}
		if (key != null)
		{
			key.setValeur(ObjetAllocator.entier4(index + 1));
		}
		return true;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getSource()
	{
		return enumeration;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return values.get(index);
	}

	@Override
	public Object getElementCourant()
	{
		return getVariableParcours();
	}

	@Override
	public void finParcours()
	{
	}
}
