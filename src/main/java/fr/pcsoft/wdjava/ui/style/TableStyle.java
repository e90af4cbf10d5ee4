package fr.pcsoft.wdjava.ui.style;

/**
 * Style d'une partie de table (entête de colonnes...), dont les valeurs sont fixées une à une.
 */
public class TableStyle extends StyleProperties
{
	public TableStyle()
	{
		super();
	}
}
