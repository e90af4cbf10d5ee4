package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import java.util.ArrayList;

/**
 * Ligne d'affichage d'une zone répétée disposée en lignes de répétitions : les répétitions de la ligne, la largeur
 * du champ principal de chacune et la hauteur de la ligne.
 */
final class RowGroup extends ArrayList<ItemRecord>
{
	private final int largeurCellule;
	private final int hauteurLigne;

	RowGroup(int largeurCellule, int hauteurLigne)
	{
		this.largeurCellule = largeurCellule;
		this.hauteurLigne = hauteurLigne;
	}

	/**
	 * Largeur du champ principal dans la répétition d'indice <code>indice</code> de la ligne.
	 */
	int getCellWidth(int indice)
	{
		return largeurCellule;
	}

	/**
	 * Hauteur du champ principal dans les répétitions de la ligne.
	 */
	int getRowHeight()
	{
		return hauteurLigne;
	}

	/**
	 * Rang (ligne d'affichage) de la répétition d'indice <code>indice</code> de la ligne.
	 */
	int getRow(int indice)
	{
		return get(indice).getRow();
	}
}
