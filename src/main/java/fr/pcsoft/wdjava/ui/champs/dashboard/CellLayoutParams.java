/*
 * Grid cell placement for a dashboard child view: a start row and column plus how many rows and
 * columns the cell spans, with width and height always created as WRAP_CONTENT. Spans are
 * inclusive ranges, so the last row or column is start + span - 1. The two overlaps methods test
 * whether two such rectangles share at least one cell.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.ViewGroup;

public class CellLayoutParams extends ViewGroup.LayoutParams {
	int	row;
	int column;
	int rowSpan;
	int columnSpan;

	public final void setColumn(int i) {
		column = i;
	}

	public final void setColumnSpan(int i) {
		columnSpan = i;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CellLayoutParams) {
			CellLayoutParams cellLayoutParams;
			cellLayoutParams = (CellLayoutParams) o;
			return cellLayoutParams.width == width && cellLayoutParams.height == height && cellLayoutParams.column == column && cellLayoutParams.row == row && cellLayoutParams.columnSpan == columnSpan
					&& cellLayoutParams.rowSpan == rowSpan;
		}
		return false;
	}

	/**
	 * Arguments come in the order column, column span, row, row span, which is not the order the
	 * fields are assigned in.
	 */
	public CellLayoutParams(int column, int span, int row, int rspan) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		this.row = row;
		rowSpan = rspan;
		this.column = column;
		columnSpan = span;
	}

	public final void setRowSpan(int i) {
		rowSpan = i;
	}

	public final int getRow() {
		return row;
	}

	public final int getColumn() {
		return column;
	}

	public boolean overlaps(CellLayoutParams params) {
		return overlaps(params.column, params.columnSpan, params.row, params.rowSpan);
	}

	/**
	 * Example: column 2 with span 3 covers columns 2, 3 and 4, so this returns 4.
	 */
	public final int getLastColumn() {
		return column + columnSpan - 1;
	}

	/**
	 * Two inclusive ranges intersect when each one starts no later than the other ends, checked on
	 * both axes. Example: this cell at column 2 span 3 (2..4) overlaps a cell at column 4 span 1
	 * but not one at column 5.
	 */
	public boolean overlaps(int column, int span, int row, int rspan) {
		return row <= this.row + rowSpan - 1 && this.row <= row + rspan - 1 && column <= this.column + columnSpan - 1 && this.column <= column + span - 1;
	}

	public final int getColumnSpan() {
		return columnSpan;
	}

	public final void setRow(int i) {
		row = i;
	}

	/**
	 * Single cell: both spans are 1.
	 */
	public CellLayoutParams(int column, int row) {
		this(column, 1, row, 1);
	}

	public final int getLastRow() {
		return row + rowSpan - 1;
	}

	public CellLayoutParams(CellLayoutParams params) {
		this(params.column, params.columnSpan, params.row, params.rowSpan);
	}

	public final int getRowSpan() {
		return rowSpan;
	}
}
