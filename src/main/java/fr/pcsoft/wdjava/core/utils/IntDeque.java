/*
 * A growable int array with the same layout as the double version: live values in
 * elements[head..tail], tail == head - 1 when empty, and indexes relative to head. add appends and
 * calls grow(0) when tail hits the last slot, while setAt calls grow with a larger size when an
 * index lies past the array. grow compacts the live range to index 0, reallocating only when the
 * requested size exceeds the current length, and refills the slots after tail with fillValue when
 * it is non-zero. clear and the remove methods reset head and tail directly instead of refilling
 * the array.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.Arrays;

public class IntDeque implements Cloneable
{
	
	/**
	 * Log tag used when copy fails.
	 */
	private static final String	logTag	= decrypt(toKeyChars(""));
	int[] elements;
	int head = 0;
	int tail = -1;
	/**
	 * Zero by default; Java already zeroes new int arrays, so the explicit fill is needed only for
	 * other values.
	 */
	int fillValue = 0;
	
	public IntDeque(int capacity) {
		this(capacity, 0);
	}// IntDeque

	public IntDeque(int capacity, int fillValue) {
		super();
		// At least four slots, so that grow(0) with head 0 always requests more than the current
		// length (4 gives 6).
		elements = new int[Math.max(4, capacity)];
		this.fillValue = fillValue;
		if(fillValue != 0)
		{
			Arrays.fill(elements, 0, elements.length, fillValue);
		}// if
	}// IntDeque
	
	/**
	 * Clones the array separately from the shallow clone; on failure it logs and returns this
	 * instance.
	 */
	public IntDeque copy()
	{
		try
		{
			final IntDeque iA = (IntDeque) clone();
			iA.elements = elements.clone();
			return iA;
		}// try
		catch(CloneNotSupportedException e)
		{
			AssertChecks.logError(logTag, e);
		}// catch
		return this;
	}// copy
	
	private final void grow(int new_size)
	{
		// Example: length 6, head 2, tail 5 gives size 4 and new_size 6, which is not above 6, so
		// the four values shift in place to 0..3 and tail becomes 3.
		if(new_size == 0)
		{
			int size = size();
			new_size = size + size / 2;
		}// if
		if(new_size > elements.length)
		{
			final int[] new_elements = new int[new_size];
			System.arraycopy(elements, head, new_elements, 0, size());
			elements = new_elements;
		}// if
		else
		{
			System.arraycopy(elements, head, elements, 0, size());
		}// else

		try
		{
			tail -= head;
			head = 0;
			if(fillValue != 0)
			{
				// Slots after the moved range are refilled with fillValue so they do not keep
				// stale copies.
				Arrays.fill(elements, tail + 1, elements.length, fillValue);
			}// if
		}// try
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			throw aioobe;
		}// catch
	}// grow
	
	public final void setAt(int elt, int index) {
		if(index >= 0)
		{
			// Beyond the array: grow to max(index + 1, 1.5 × length), e.g. length 4 and index 7
			// gives 8 slots, after which head is 0 and index is absolute.
			if(head + index >= elements.length)
			{
				// Il faut créer un nouveau tableau
				grow(Math.max(index + 1, elements.length + elements.length / 2));
				elements[index] = elt;
				tail = index;
			}// if
			else
			{
				index += head;
				elements[index] = elt;
				// Writing past tail extends the live range; skipped slots keep whatever they held.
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
	
	public int get(int index)
	{
		if(index<0 || index>=size())
		{
			throw new ArrayIndexOutOfBoundsException();
		}// if
		return elements[(index + head)];
	}// get
	
	public void add(int elt)
	{
		// A full right end first compacts or enlarges, so ++tail stays in bounds.
		if(tail == elements.length - 1)
		{
			grow(0);
		}// if
        elements[++tail] = elt;
	}// add
	
	public int size()
	{
		return tail - head + 1;
	}// size
	
	public void clear()
	{
		// Only resets the indexes; the array contents are left as they were.
		head = 0;
		tail = -1;
	}// clear

	public final int max()
	{
		final int size = size();
		if(size == 0)
		{
			// Empty returns 0.
			return 0;
		}// if
		// Starts at Integer.MIN_VALUE so the first element always replaces it.
		int max = Integer.MIN_VALUE;
		for(int i = head; i <= tail; i++)
		{
			if(elements[i] > max)
			{
				max = elements[i];
			}// if
		}// for
		return max;
	}// max
	
	public final int min()
	{
		final int size = size();
		if(size == 0)
		{
			return 0;
		}// if
		int min = Integer.MAX_VALUE;
		for(int i = head; i <= tail; i++)
		{
			if(elements[i] < min)
			{
				min = elements[i];
			}// if
		}// for
		return min;
	}// min
	
	public int first()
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

	public int last()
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
	
	public int removeLast()
	{
		// With two or more values, the tail slot is zeroed and tail moves down; a single value
		// resets head and tail, and empty throws.
		if(head < tail)
		{
			final int removed = elements[tail];
			elements[tail]=0;
			tail--;
			return removed;
		}// if
		else
		{
			final int last = head;
			if(last == tail)
			{
				final int elt;
				elt = elements[last];
				head = 0;
				tail = -1;
				return elt;
			}// if
			else
			{
				throw new ArrayIndexOutOfBoundsException();
			}// else

		}// else
	}// removeLast
	
	public int removeFirst()
	{
		// Advances head past the removed slot; removing the last value resets head to 0, and empty
		// throws.
		if(head < tail)
		{
			final int removed = elements[head];
			elements[head]=0;
			head++;
			return removed;
		}// if
		else
		{
			final int last = head;
			if(last == tail)
			{
				final int elt;
				elt = elements[last];
				head = 0;
				tail = -1;
				return elt;
			}// if
			else
			{
				throw new ArrayIndexOutOfBoundsException();
			}// else

		}// else
	}// removeFirst

	public final int[] toArray()
	{
		final int[] result = new int[size()];
		// Copies just the live range; empty gives a zero-length array.
		System.arraycopy(elements, head, result, 0, result.length);
		return result;
	}// toArray

	private static char[] toKeyChars(String b){
			char[] data = b.toCharArray();
			if (data.length == 1) {
				data[0] ^= 91;
			}
			return data;
		}
	/**
	 * XORs each character with a key cycling over five values and interns the string.
	 */
	private static String decrypt(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            int ks;
            switch (i % 5) {
                case 0:
                    ks = 99;
                    break;
                case 1:
                    ks = 89;
                    break;
                case 2:
                    ks = 127;
                    break;
                case 3:
                    ks = 19;
                    break;
                default:
			        ks =91;
                    break;
            }
            data[i] ^= ks;
        }
        return new String(data).intern();
    }

}// class
