package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RepetitionEditor;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

/**
 * Edition des cellules d'une table : la cellule éditée est celle du champ de la colonne dans la ligne courante.
 */
final class TableEditor extends RepetitionEditor
{
	TableEditor(WDTable table)
	{
		super(table);
	}

	/**
	 * Colonne de la cellule en cours d'édition, null sans édition.
	 */
	ColumnApi getEditingColumn()
	{
		final ChampHost champ = getChamp();
		return champ != null && getPosition() >= 0 ? champ.getTableColumn() : null;
	}
}
