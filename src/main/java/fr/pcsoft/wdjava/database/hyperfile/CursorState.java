/*
 * Snapshot of a RowCursor: a position, the current row at that moment and the owning cursor, built
 * by saveState and read back by restoreState.
 */
package fr.pcsoft.wdjava.database.hyperfile;

class CursorState {
	private int position;
	private Object[] row;
	
	final RowCursor cursor;

	public Object[] getRow() {
		return row;
	}

	protected CursorState(RowCursor cursor, final Object[] row, final int position) {
		super();
		this.cursor = cursor;
		this.position = 0;
		this.row = null;
		this.row = row;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
