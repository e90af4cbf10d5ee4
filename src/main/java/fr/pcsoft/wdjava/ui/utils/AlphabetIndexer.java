package fr.pcsoft.wdjava.ui.utils;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;
import java.util.Arrays;

public abstract class AlphabetIndexer extends DataSetObserver implements
		SectionIndexer
{
	private SparseIntArray mSectionCache;

	private String[] mSections =
	{
			"#","","","","","","","","","","","","","",
			"","","","","","","","","","","","",""
	};

	private Collator mCollator; // Used to compare Strings

	public abstract int getItemCount();
	
	/**
	 * The user of this class needs to override this to return the text
	 * of the given row position.
	 * 
	 * @param row
	 */
	public abstract String getSectionText(int row);
	
	/**
	 * Constructs the AlphabetIndexer object.
	 */
	public AlphabetIndexer()
	{
		mSectionCache = new SparseIntArray(mSections.length);
		mCollator = Collator.getInstance();
		mCollator.setStrength(Collator.PRIMARY);
	}

	@Override
	public void onChanged()
	{
		mSectionCache.clear();
	}

	@Override
	public void onInvalidated()
	{
		mSectionCache.clear();
	}

	public void release()
	{
		mSections = null ;
		if(mSectionCache!=null)
		{
			mSectionCache.clear();
			mSectionCache = null ;
		}
		mCollator = null ;
	}


	/**
	 * Performs a binary search or cache lookup to find the first row that
	 * matches a given section's starting letter.
	 * 
	 * @param sectionIndex
	 *            the section to search for
	 * @return the row index of the first occurrence, or the nearest next letter.
	 *         For instance, if searching for "T" and no "T" is found, then "U" or "V"
	 *         will be returned.
	 */
	@Override
	public int getPositionForSection(int sectionIndex)
	{
		if(sectionIndex<0)
		{
			sectionIndex = 0 ;
		}
		else if(sectionIndex>=mSections.length)
		{
			sectionIndex = mSections.length-1 ;
		}
		final int count = getItemCount();
		int start = 0;
		int end = count;
		int pos;

		final String letter = mSections[sectionIndex];
		// Check map
		pos = mSectionCache.get(letter.charAt(0), -1);
		if (pos != -1)
		{
			return pos;
		}

		// Not found: check if immediately preceeding index letter has used the
		// cache, to restrict bounds for binary search.
		if (sectionIndex > 0)
		{
			String prevLetter = mSections[sectionIndex - 1];
			int prevLetterPos = mSectionCache.get(prevLetter.charAt(0), -1);
			if (prevLetterPos != -1)
			{
				start = prevLetterPos;
			}
		}

		pos = (end + start) / 2;

		while (start < end)
		{
			// Get letter at pos
			String curLetter = getSectionText(pos);

			final int diff = compareSections(curLetter,letter);

			if (diff != 0)
			{
				if (diff < 0)
				{
					start = pos + 1;
					if (start >= count)
					{
						pos = count; // Reached the end of the list, and didn't
										// find a match
						break;
					}
				}
				else
				{
					end = pos;
				}

				pos = (end + start) / 2;
			}
			else
			{
				// They're the same. But we might not be at the first item with
				// this letter. Go backwards to find the first one
				end = pos;
				pos = (end + start) / 2;
			}
		}

		mSectionCache.put(letter.charAt(0), pos);

		return pos;
	}

	@Override
	public Object[] getSections()
	{
		return mSections;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Get the first letter of this row, and find that section
		String curLetter = getSectionText(position);
		if (curLetter.length() > 0)
		{
			curLetter = curLetter.substring(0, 1);
		}
		else
		{
			curLetter = "";  // No letter for this row: so consider it as empty/start an empty section with this item
		}

		// Now find the index of this letter
		position = Arrays.binarySearch(mSections, curLetter);

		return position < 0 ? 0 : position;
	}

	/**
	 * Compares the first letter of a string to a section letter using the current
	 * locale's collation rules. An empty string is compared as a space.
	 * 
	 * @param dataValue
	 *            the data value at the current list position
	 * @param sectionLetter
	 *            the letter or phrase to compare the data value against
	 * @return the comparison result - less than 0, 0 or greater than 0
	 */
	private final int compareSections(String dataValue, String sectionLetter)
	{
		if (dataValue.length() > 0)
		{
			dataValue = String.valueOf(dataValue.charAt(0));
		}
		else
		{
			dataValue = " ";
		}
		return mCollator.compare(dataValue, sectionLetter);
	}
}
