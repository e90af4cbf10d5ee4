package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Sélection des lignes d'une table ou d'une zone répétée (indices à partir de 0) selon le mode de sélection : 0 sans
 * sélection, 1 sélection simple, 99 sélection multiple.
 */
public class SelectionModel
{
	public static final int SELECTION_AUCUNE = 0;
	public static final int SELECTION_SIMPLE = 1;
	public static final int SELECTION_MULTIPLE = 99;

	private int selectionMode = SELECTION_SIMPLE;
	private final TreeSet<Integer> selection = new TreeSet<Integer>();

	/**
	 * Sélection par coche (1) ou par clic sur la ligne (0).
	 */
	private int checkMode = 0;

	public final int getCheckMode()
	{
		return checkMode;
	}

	/**
	 * L'édition demandée vient d'une action sur la cellule (vue active : clic sur une coche, un bouton...) et non
	 * d'une saisie.
	 */
	public final boolean isCellAction(int typeEdition)
	{
		return typeEdition == 2;
	}

	public final int getSelectionMode()
	{
		return selectionMode;
	}

	public final void setSelectionMode(int mode)
	{
		selectionMode = mode;
		if (mode == SELECTION_AUCUNE)
		{
			selection.clear();
		}
		else if (mode != SELECTION_MULTIPLE && selection.size() > 1)
		{
			final int premier = selection.first();
			selection.clear();
			selection.add(premier);
		}
	}

	public final boolean isSelected(int indice)
	{
		return selection.contains(indice);
	}

	/**
	 * La sélection devient la plage d'indices (une seule ligne, la dernière, hors sélection multiple).
	 */
	public final void setSelection(int debut, int fin)
	{
		selection.clear();
		selectRange(debut, fin);
	}

	/**
	 * Ajoute la plage d'indices à la sélection (hors sélection multiple, elle remplace la sélection).
	 */
	public final void selectRange(int debut, int fin)
	{
		if (selectionMode == SELECTION_AUCUNE || debut < 0)
		{
			return;
		}
		if (selectionMode != SELECTION_MULTIPLE)
		{
			selection.clear();
			selection.add(Math.max(debut, fin));
			return;
		}
		for (int i = Math.min(debut, fin); i <= Math.max(debut, fin); i++)
		{
			selection.add(i);
		}
	}

	public final void deselect(int indice)
	{
		selection.remove(indice);
	}

	public final void clearSelection()
	{
		selection.clear();
	}

	public final int getSelectionCount()
	{
		return selection.size();
	}

	/**
	 * Indice de la rang-ième ligne sélectionnée (rang à partir de 0, dans l'ordre des lignes), -1 s'il n'existe pas.
	 */
	public final int getSelectedIndex(int rang)
	{
		if (rang < 0 || rang >= selection.size())
		{
			return -1;
		}
		return new ArrayList<Integer>(selection).get(rang);
	}

	/**
	 * Une ligne est insérée à l'indice : les lignes sélectionnées qui la suivent sont décalées.
	 */
	public final void onItemInserted(int indice)
	{
		final TreeSet<Integer> decalee = new TreeSet<Integer>();
		for (int i : selection)
		{
			decalee.add(i >= indice ? i + 1 : i);
		}
		selection.clear();
		selection.addAll(decalee);
	}

	/**
	 * La ligne de l'indice est supprimée : elle sort de la sélection et celles qui la suivent sont décalées.
	 */
	public final void onItemRemoved(int indice)
	{
		final TreeSet<Integer> decalee = new TreeSet<Integer>();
		for (int i : selection)
		{
			if (i != indice)
			{
				decalee.add(i > indice ? i - 1 : i);
			}
		}
		selection.clear();
		selection.addAll(decalee);
	}
}
