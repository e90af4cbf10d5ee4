package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.Arrays;

/**
 * A String deque backed by an array that is grown on demand.
 */
public class StringDeque implements Cloneable
{

	String	fillValue	= "";

	/**
	 * Refers to the first list position.
	 */
	int				head		= 0;

	/**
	 * Refers to the last list position.
	 */
	int				tail		= -1;

	/**
	 * The underlying array that holds the values.
	 */
	String[]		items;

	/**
	 * Creates a String deque with an initial size which uses an empty string as padding value.
	 * 
	 * @param pInitialSize
	 *            size of the underlying array
	 */
	public StringDeque(int pInitialSize)
	{
		this(pInitialSize, "");
	}

	/**
	 * Creates a string deque with a given size and padded with the given padding value.
	 * 
	 * @param pInitialSize
	 *            size of the deque
	 * @param pFillValue
	 *            value with which the underlying array is filled
	 */
	public StringDeque(int pInitialSize, String pFillValue)
	{
		int size = Math.max(4, pInitialSize);
		items = new String[size];
		fillValue = pFillValue;
		if (fillValue != null)
		{
			Arrays.fill(items, 0, items.length, fillValue);
		}
	}

	/**
	 * Adds a value to the tail of the deque and increases the internal array by half if required.
	 * 
	 * @param pValue
	 *            the string to add to the deque
	 */
	public void add(String pValue)
	{
		if (tail == items.length - 1)
		{
			grow(0);
		}
		items[++tail] = pValue;
	}

	/**
	 * Clears the array list and sets head and tail to their inital values 0 and -1.
	 * <p/>
	 * Note: This does not reset the size of the underlying array.
	 */
	public void clear()
	{
		head = 0;
		tail = -1;
	}

	/**
	 * Sets a value at the given index relative to the head. The underlying array is grown when the
	 * position lies beyond its end, and the tail is moved up when the position lies after it.
	 * 
	 * @param pIndex
	 *            position added to the head, must be >= 0
	 * @param pValue
	 *            value to be set
	 */
	public final void set(String pValue, int pIndex)
	{
		if (pIndex < 0)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		if (head + pIndex >= items.length)
		{
			int newCapacity = Math.max(pIndex + 1, items.length + (items.length / 2));
			grow(newCapacity);
			items[pIndex] = pValue;
			tail = pIndex;
		}
		else
		{
			int i = pIndex + head;
			items[i] = pValue;
			if (i > tail)
			{
				tail = i;
			}
		}
	}

	/**
	 * Returns the value at the given position relative to the head.
	 * <p/>
	 * Note: This method checks the bounds and throws an exception on violation.
	 * 
	 * @param pIndex
	 *            the index of the position to get
	 * @return value at the position
	 * @see #read()
	 */
	public String get(int pIndex)
	{
		if ((pIndex >= 0) && (pIndex < size()))
		{
			return items[pIndex + head];
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public int size()
	{
		return tail - head + 1;
	}

	/**
	 * Moves the content to the start of the array, growing it when the new capacity is larger. A
	 * capacity of 0 means the current size plus half of it.
	 */
	private void grow(int newCapacity)
	{
		if (newCapacity == 0)
		{
			newCapacity = size();
			newCapacity += (newCapacity / 2);
		}
		if (newCapacity > items.length)
		{
			String[] newArray = new String[newCapacity];
			System.arraycopy(items, head, newArray, 0, size());
			items = newArray;
		}
		else
		{
			System.arraycopy(items, head, items, 0, size());
		}
		tail -= head;
		head = 0;
		if (fillValue != null)
		{
			Arrays.fill(items, tail + 1, items.length, fillValue);
		}
	}

	public final String remove()
	{
		throw new UnsupportedOperationException();
	}

	public final int capacity()
	{
		throw new UnsupportedOperationException();
	}

	public String peekLast()
	{
		if (head <= tail)
		{
			return items[tail];
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public String peekFirst()
	{
		if (head <= tail)
		{
			return items[head];
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Removes the first element of the deque and returns it. This moves up the internal head value.
	 * <p/>
	 * Note: This method checks the bounds and throws an exception on violation.
	 * <p/>
	 * Note: Unless it is the last element, the vacated position is set to an empty string.
	 * 
	 * @return the string from the head position
	 * @see #get(int)
	 */
	public String read()
	{
		if (head < tail)
		{
			String ret = items[head];
			items[head] = "";
			head++;
			return ret;
		}

		if (head == tail)
		{
			String ret = items[head];
			head = 0;
			tail = -1;
			return ret;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Removes the last element of the deque and returns it. This reduces the internal tail.
	 * <p/>
	 * Note: This method checks the bounds and throws an exception on violation.
	 * <p/>
	 * Note: Unless it is the last element, the vacated position is set to an empty string.
	 * 
	 * @return the string from the tail position
	 * @see #get(int)
	 */
	public String pollLast()
	{
		if (head < tail)
		{
			String ret = items[tail];
			items[tail] = "";
			tail--;
			return ret;
		}
		if (head == tail)
		{
			String ret = items[tail];
			head = 0;
			tail = -1;
			return ret;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public StringDeque copy()
	{
		try
		{
			StringDeque copy = (StringDeque) clone();
			copy.items = items.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			AssertChecks.logError(TAG, e);
			return this;
		}
	}

	/**
	 * Returns the content as typed array ready for iteration operations.
	 * 
	 * @return deque as array
	 */
	public final String[] toArray()
	{
		String[] ret = new String[size()];
		// current pointer position
		System.arraycopy(items, head, ret, 0, ret.length);
		return ret;
	}

	private static final String	TAG;

	static
	{
		TAG = decodeString(toKeyChars(""));
	}

	/**
	 * Decodes a character array that has been encoded by XOR with different key bytes per position.
	 * 
	 * @param chars
	 *            the character array to decode (mutated in place)
	 * @return the decoded string
	 */
	private static String decodeString(char[] chars)
	{
		int charsLength = chars.length;
		for (int i = 0; i < charsLength; i++)
		{
			char value = chars[i];
			int rem = i % 5;
			switch (rem)
			{
			case 0:
				value ^= 35;
				break;
			case 1:
				value ^= 10;
				break;
			case 2:
				value ^= 49;
				break;
			case 3:
				value ^= 25;
				break;
			default:
				value ^= 68;
				break;
			}
			chars[i] = value;
		}

		return new String(chars).intern();
	}

	/**
	 * Converts a string into a character array, XORing the first character with the key when the
	 * array holds fewer than two characters.
	 * 
	 * @param input
	 *            the masked string
	 * @return the in-place mutated character array
	 */
	private static char[] toKeyChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'D';

		return chars;
	}

}
