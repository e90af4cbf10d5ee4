/*
 * A growable array of doubles whose live values sit in elements[head..tail] inclusive, with tail
 * == head - 1 when empty. add appends at tail, removeFirst and removeLast shrink from either end,
 * and get, setAt, min, max and toArray index relative to head. grow moves the live range back to
 * index 0, enlarging the array when needed; add calls it when tail reaches the last slot, and
 * setAt calls it when an index falls past the array. Slots outside the live range are meant to
 * hold fillValue, written by the constructor, grow, clear and removeLast.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.Arrays;

public class DoubleDeque implements Cloneable
{
	
	/**
	 * Tag passed to AssertChecks.logError when copy fails.
	 */
	private static final String	logTag	= decrypt(toKeyChars(""));
	/**
	 * Backing store; only indexes head..tail hold live values.
	 */
	double[]    elements;
	int head = 0;
	/**
	 * With head at 0, -1 means empty, since size() is tail - head + 1.
	 */
	int tail = -1;
	/**
	 * Value written into unused slots, so positions skipped by setAt read as fillValue.
	 */
	double fillValue = 0.0;
	
	
	public DoubleDeque(int capacity) {
		this(capacity, 0.0);
	}// DoubleDeque

	public DoubleDeque(int capacity, double fillValue) {
		super();
		// The minimum of four slots lets grow(0) enlarge a full array: with head 0 and size 4 it
		// asks for 6, whereas a size of 1 would ask for 1 + 0 = 1 and never grow.
		elements = new double[Math.max(4, capacity)];
		this.fillValue = fillValue;
		if(fillValue != 0.0)
		{
			Arrays.fill(elements, 0, elements.length, fillValue);
		}// if
	}// DoubleDeque
	
	/**
	 * clone copies the fields shallowly, so the array is cloned separately to keep the two deques
	 * independent; if cloning throws, the error is logged and this same instance is returned.
	 */
	public DoubleDeque copy() {
		try
		{
			final DoubleDeque s = (DoubleDeque)clone();
			s.elements = (double[])elements.clone();
			return s;
		}// try
		catch(CloneNotSupportedException e)
		{
			AssertChecks.logError(logTag, e);
		}// catch
		return this;
	}// copy
	
	/**
	 * A new_size of 0 means 1.5 times the current size. Example: length 4, head 0, tail 3 gives
	 * size 4 and new_size 6, so a new 6-slot array is allocated; with head 2 and tail 3, new_size
	 * is 3, and the two values shift in place to 0..1.
	 */
	private final void grow(int new_size) {
		final int size = size();
		if(new_size == 0)
		{
			new_size = size + size / 2;
		}// if
		if(new_size > elements.length)
		{
			final double[] new_elements = new double[new_size];
			System.arraycopy(elements, head, new_elements, 0, size());
			elements = new_elements;
		}// if
		else
		{
			// System.arraycopy handles the overlapping source and destination correctly.
			System.arraycopy(elements, head, elements, 0, size());
		}// else

		try
		{
			tail -= head;
			head = 0;
			// Refills every slot after the new tail: zeros in a fresh array, or stale copies left
			// behind by the in-place shift.
			if(fillValue != 0.0)
			{
				Arrays.fill(elements, tail + 1, elements.length, fillValue);
			}// if
		}// try
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			throw aioobe;
		}// catch
	}// grow
	
	/**
	 * Stores elt at a position relative to head and moves tail up when the index lies past it; the
	 * slots in between keep their current contents. A negative index throws.
	 */
	public final void setAt(double elt, int index) {
		if(index >= 0)
		{
			// Example: length 4, head 0, index 9 calls grow(max(10, 6)), giving 10 slots; elt then
			// goes to slot 9 and tail becomes 9.
			if(head + index >= elements.length)
			{
				// Il faut créer un nouveau tableau
				grow(Math.max(index + 1, elements.length + elements.length / 2));
				// grow has reset head to 0, so index is already absolute here.
				elements[index] = elt;
				tail = index;
			}// if
			else
			{
				index += head;
				elements[index] = elt;
				if(index > tail)
				{
					tail = index;
				}// if
			}// else
		}// if
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}// else
	}// setAt
	
	public void add(double elt)
	{
		// The right end is full: grow(0) compacts or enlarges, so ++tail stays in bounds.
		if(tail == elements.length - 1)
		{
			grow(0);
		}// if
		elements[++tail] = elt;
	}// add

	public void clear() {
		// Resets the whole array, not only the live range.
		Arrays.fill(elements, fillValue);
		head = 0;
		tail = -1;
	}// clear

	public final double max() {
		final int size = size();
		if(size == 0)
		{
			// An empty deque reports 0.
			return 0;
		}// if
		// -Double.MAX_VALUE is the most negative finite double, so any finite element replaces it.
		double max = -Double.MAX_VALUE;
		for(int i = head; i <= tail; i++)
		{
			if(elements[i] > max)
			{
				max = elements[i];
			}// if
		}// for
		return max;
	}// max
	
	public final double min() {
		final int size = size();
		if(size == 0)
		{
			return 0.0;
		}// if
		double min = Double.MAX_VALUE;
		for(int i = head; i <= tail; i++)
		{
			if(elements[i] < min)
			{
				min = elements[i];
			}// if
		}// for
		return min;
	}// min
	
	
	public int size()
	{
		return tail - head + 1;
	}// size
	
	public double first()
	{
		if(head <= tail)
		{
			return elements[head];
		}// if
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}// else
	}// first

	public double last()
	{
		if(head <= tail)
		{
			return elements[tail];
		}// if
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}// else
	}// last

	public double get(int index)
	{
		if(index < 0 || index >= size())
		{
			throw new ArrayIndexOutOfBoundsException();
		}// if
		return elements[(index + head)];
	}// get

	public double removeLast()
	{
		// With two or more values, the tail slot is reset to fillValue; removing the only value
		// calls clear so head returns to 0, and an empty deque throws.
		if(head < tail)
		{
			final double removed = elements[tail];
			elements[tail]=fillValue;
			tail--;
			return removed;
		}// if
		else
		{
			final int last = head;
			if(last == tail)
			{
				final double elt;
				elt = elements[last];
				clear();
				return elt;
			}// if
			else
			{
				throw new ArrayIndexOutOfBoundsException();
			}// else

		}// else
	}// removeLast

	public double removeFirst()
	{
		// Advances head, leaving the freed slot unused until grow or clear reuses it; removing the
		// last value restarts at index 0.
		if(head < tail)
		{
			final double removed = elements[head];
			elements[head]=0;
			head++;
			return removed;
		}// if
		else
		{
			final int last = head;
			if(last == tail)
			{
				final double elt;
				elt = elements[last];
				clear();
				return elt;
			}// if
			else
			{
				throw new ArrayIndexOutOfBoundsException();
			}// else

		}// else
	}// removeFirst

	public final double[] toArray()
	{
		final double[] result = new double[size()];
		// Copies only head..tail; an empty deque gives an empty array.
		System.arraycopy(elements, head, result, 0, result.length);
		return result;
	}// toArray

	private static char[] toKeyChars(String b){
			char[] data = b.toCharArray();
			if (data.length == 1) {
				data[0] ^= 125;
			}
			return data;
		}
	/**
	 * XORs each character with a key that repeats every five positions and interns the result.
	 */
	private static String decrypt(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            int ks;
            switch (i % 5) {
                case 0:
                    ks = 54;
                    break;
                case 1:
                    ks = 100;
                    break;
                case 2:
                    ks = 62;
                    break;
                case 3:
                    ks = 77;
                    break;
                default:
			        ks =125;
                    break;
            }
            data[i] ^= ks;
        }
        return new String(data).intern();
    }

}// class
