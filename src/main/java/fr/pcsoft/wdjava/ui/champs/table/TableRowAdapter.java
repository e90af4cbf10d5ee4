package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.champs.repeatedzone.RepeteeControl;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RowHolder;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAbstractZRRenderer;

/**
 * Rendu des lignes d'une table : chaque ligne est une {@link RowHolder} dont le contenu est une {@link HeaderRow}
 * (une cellule par colonne, placée à la position de sa colonne).
 */
abstract class TableRowAdapter extends WDAbstractZRRenderer
{
	final WDTable table;

	/**
	 * Couleurs des textes des cellules (celles de la table).
	 */
	final RepeteeControl style;

	/**
	 * Dessin de la sélection des lignes, null sans sélecteur.
	 */
	Drawable selector;

	TableRowAdapter(WDTable table)
	{
		super(table);
		this.table = table;
		this.style = table;
	}

	@Override
	public void initialize()
	{
		super.initialize();
		selector = table.getSelectorDrawable();
	}

	@Override
	public AbstractRepetitionView createRepetitionView(Context context, boolean pleinEcran)
	{
		return new RowHolder(context, this, new HeaderRow(this, context));
	}
}
