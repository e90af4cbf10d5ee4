/*
 * Interface for a selection described by start, length, end and caret. Its setters take a start
 * with a length or end, and it offers query, select and clear operations.
 */
package fr.pcsoft.wdjava.ui.champs;

public interface SelectionRange {
	int getStart();

	void setStart(int start, int length);

	int getLength();

	void setLength(int start, int length);

	void setCaret(int start, int length);

	boolean isSelected(int index);

	int getEnd();

	void setEnd(int start, int end);

	int getCaret();

	void clear();

	void select(int start, int end);

	int[] getRange();

	boolean hasSelection();

	boolean isEmpty();
}
