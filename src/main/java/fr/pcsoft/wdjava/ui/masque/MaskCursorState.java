/*
 * Holds a cursor position, limit and size for a DateTimeMask owner. Limit and size are fixed by
 * the constructor, while the position starts at 0 and changes only through setPosition.
 */
package fr.pcsoft.wdjava.ui.masque;

class MaskCursorState {
	private int position=0;
	private int limit=15;
	private int size=0;
	final DateTimeMask owner;
	public MaskCursorState(DateTimeMask p_owner,String pInputText,int pPosition,int pLimit,int pSize)
	{
		owner=p_owner;
		limit=pLimit;
		size=pSize;
	}
	public int getPosition() {
		return this.position;
	}
	public int getLimit() {
		return this.limit;
	}
	public int getSize() {
		return this.size;
	}
	public void setPosition(int pPosition) {
		this.position=pPosition;
	}
}
