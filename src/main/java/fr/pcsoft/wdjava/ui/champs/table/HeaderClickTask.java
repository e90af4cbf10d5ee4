package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;

/**
 * Clic sur une cellule de l'entête (traité après le toucher) : une colonne triable est triée, dans l'ordre croissant
 * puis décroissant à chaque clic.
 */
final class HeaderClickTask implements Runnable
{
	private final TableHeaderView header;
	private final AbstractColumn column;
	private final HeaderCell cell;
	private final int[] coordsXY;

	HeaderClickTask(TableHeaderView header, AbstractColumn column, HeaderCell cell, int[] coordsXY)
	{
		this.header = header;
		this.column = column;
		this.cell = cell;
		this.coordsXY = coordsXY;
	}

	@Override
	public void run()
	{
		final WDTable table = header.table;
		if (table == null || !column.isSortable())
		{
			return;
		}
		final boolean croissant = table.getSortOrder(column) != 1;
		table.addSortColumn(column, croissant, false);
		header.invalidateHeader();
	}
}
