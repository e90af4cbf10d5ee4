/*
 * Stores the field's notes as an array of per-note fill levels and converts between them and a
 * single total rating. getTotalValue reads from the left and stops after the first note that is
 * not full. updateNotes goes the other way: it fills note i with the part of the total above i,
 * rounded according to the mode bits of rating.id. The saved flag picks whether the live values or
 * the saved values are read or written.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

final class RatingNoteList
{
	private RatingNoteValue[] notes;
	
	final WDChampRating rating;

	RatingNoteList(WDChampRating _parent)
	{
		rating = _parent;
		notes = null;
	}

	public final int getNoteCount()
	{
		return notes != null ? notes.length : 0;
	}

	public final void setNoteCount(int _nombre)
	{
		// At least two notes are kept; a count of 0, 1 or less becomes 2.
		if (_nombre < 2)
		{
			_nombre = 2;
		}
		int nbNotes = getNoteCount();
		if (nbNotes != _nombre)
		{
			RatingNoteValue[] nouvellesNotes = new RatingNoteValue[_nombre];
			if (nbNotes > 0)
			{
				// Shrinking keeps the first _nombre notes; growing keeps every old note and adds
				// empty ones after them.
				System.arraycopy(notes, 0, nouvellesNotes, 0, Math.min(notes.length, nouvellesNotes.length));
			}
			for (; nbNotes < _nombre; nbNotes++)
			{
				nouvellesNotes[nbNotes] = new RatingNoteValue();
			}
			notes = nouvellesNotes;

			// Redraws only when the count actually changed.
			rating.rafraichir();
		}
	}

	public final RatingNoteValue getNote(int position)
	{
		// No bounds check: notes must exist and position must be in 0..getNoteCount()-1.
		return notes[position];
	}

	public final boolean matchesValue(RatingNoteValue note, float valeur)
	{
		// Converts to a 1-based position; a note not in the list gives -1 + 1 = 0 and so false.
		int index = rating.modele.indexOfNote(note) + 1;
		if (index > 0)
		{
			// True only when the whole part of valeur equals that position, e.g. valeur 3.7
			// matches only the third note.
			int noteRound = (int) valeur;
			return noteRound < index || noteRound > index ? false : true;
		}
		return false;
	}

	public final int indexOfNote(RatingNoteValue note)
	{
		for (int i = 0, l = notes.length; i < l; i++)
		{
			// Compares references, so only the same object matches.
			if (notes[i] == note)
			{
				return i;
			}
		}
		return -1;
	}

	public float getTotalValue(boolean saved)
	{
		float result = 0;
		if (notes != null)
		{
			final int length = notes.length;
			for (int id = 0; id < length; id++)
			{
				RatingNoteValue note = notes[id];
				float noteValue = saved ? note.getSavedValue() : note.getValue();

				result += noteValue;
				// The sum stops after the first note that is not full, so levels 1, 1, 0.5, 1 give
				// 2.5 and ignore the last note.
				if (noteValue < 1)
				{
					break;
				}
			}
		}
		return result;
	}
	
	public boolean updateNotes(float newValue, boolean saved)
	{
		boolean hasted = false;
		int i = 0;
		for (RatingNoteValue note : notes)
		{
			// Example with newValue 2.3: notes 0 and 1 get 1, note 2 gets 0.3, which is rounded to
			// 1, 0.5 or left at 0.3 depending on the mode, and note 3 gets -0.7, so 0.
			float noteValue = newValue - i;
			float valeur = 0;
			if (noteValue >= 1)
			{
				valeur = 1;
			}
			else if (noteValue > 0)
			{
				// mode 0: whole notes, mode 1: half notes, otherwise the exact value
				switch (rating.id & 3)
				{
					case 0:
					{
						valeur = 1;
					}
					break;
					case 1:
					{
						valeur = (float) (Math.ceil(noteValue * 2) / 2);
					}
					break;
					default:
					{
						valeur = noteValue;
					}
					break;
				}
			}
			// Only notes whose value really changed are redrawn, and the result reports whether
			// any did.
			boolean changed = saved ? note.setSavedValue(valeur) : note.setValue(valeur);
			if (changed)
			{
				rating.mettreAJourAffichage(note);
				hasted = true;
			}
			i++;
		}
		return hasted;
	}
	
	public void clearNotes()
	{
		notes = null;
	}
}
