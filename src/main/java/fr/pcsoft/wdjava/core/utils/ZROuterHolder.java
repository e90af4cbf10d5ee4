/*
 * Growable list of floats: add appends and enlarges the backing array when it is full, and toArray
 * returns a copy of the first size elements.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Liste extensible de réels simples (float).
 */
public class ZROuterHolder
{
	float[] elements;
	int size = 0;

	public ZROuterHolder(int capacity)
	{
		elements = new float[Math.max(4, capacity)];
	}// ZROuterHolder

	public void add(float elt)
	{
		if(size == elements.length)
		{
			// Grows by half, so a full array of 4 becomes 6, then 9; the minimum capacity of 4
			// keeps size / 2 above zero.
			final float[] new_elements = new float[size + size / 2];
			System.arraycopy(elements, 0, new_elements, 0, size);
			elements = new_elements;
		}// if
		elements[size++] = elt;
	}// add

	public final float[] toArray()
	{
		final float[] result = new float[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
	}// toArray
}
