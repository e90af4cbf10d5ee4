/*
 * A view whose content is the fields of the layout's rupture: populate hands the rupture's field
 * iterator to addViews.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

class ChampRepeteeView extends BaseChampView
{
	final AbstractRuptureLayout2 layout;

	ChampRepeteeView( AbstractRuptureLayout2 abstractRuptureLayout2, Context context )
	{
		super(abstractRuptureLayout2.owner, context);
		layout=abstractRuptureLayout2;
	}

	@Override
	protected void populate()
	{
		addViews( layout.rupture.getChampIterator() );
	}
}
