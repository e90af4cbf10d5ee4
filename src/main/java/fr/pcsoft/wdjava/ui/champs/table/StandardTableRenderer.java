package fr.pcsoft.wdjava.ui.champs.table;

/**
 * Rendu des lignes d'une table par des vues recyclées (une vue par ligne affichée).
 */
final class StandardTableRenderer extends TableRowAdapter
{
	StandardTableRenderer(WDTable table)
	{
		super(table);
	}
}
