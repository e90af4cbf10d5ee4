package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

/**
 * Vue d'une ligne de table : elle porte le contenu de la ligne (ses cellules) et connaît l'indice de la ligne affichée.
 */
public class RowHolder extends WDAbstractZRRenderer.AbstractRepetitionView
{
	public RowHolder(Context context, WDAbstractZRRenderer renderer, ItemViewHolder contenu)
	{
		super(context, renderer, contenu);
	}

	/**
	 * Indice (de vue, à partir de 0) de la ligne affichée.
	 */
	public final int getRowIndex()
	{
		return getLineIndex();
	}
}
