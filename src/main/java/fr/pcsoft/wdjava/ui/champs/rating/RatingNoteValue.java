/*
 * Holds one note's fill level as a live value and a saved value, both clamped to 0..1. The note
 * counts as changed while the two values differ.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

final class RatingNoteValue
{
	private float value = 0;
	
	private float savedValue = 0;	

	public final float getValue()
	{
		return value;
	}

	public final float getSavedValue()
	{
		return savedValue;
	}
	
	public final boolean hasChanged()
	{
		return value != savedValue;
	}
	
	public final boolean setValue(float _value)
	{
		try
		{
			// The check happens before clamping, so passing 1.5 when the value is already 1 still
			// returns true.
			if (value == _value)
			{
				return false;
			}
			if (_value < 0)
			{
				_value = 0;
			}
			else if (_value > 1)
			{
				_value = 1;
			}
			value = _value;
		}
		finally
		{
			// Runs on both paths, so savedValue always ends equal to value, even when false is
			// returned.
			savedValue = value;
		}
		return true;
	}

	public final boolean setSavedValue(float _savedValue)
	{
		if (savedValue != _savedValue)
		{
			if (_savedValue < 0)
			{
				_savedValue = 0;
			}
			else if (_savedValue > 1)
			{
				_savedValue = 1;
			}
			savedValue = _savedValue;

			return true;
		}
		return false;
	}
}
