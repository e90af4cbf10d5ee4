package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.ui.utils.IndexedListView;

/**
 * Vue d'un champ liste : liste à défilement rapide indexé, en sélection simple ou multiple.
 */
class ListeComponent extends IndexedListView
{
	final WDListe liste;

	ListeComponent(WDListe liste, Context contexte)
	{
		super(contexte);
		this.liste = liste;
		setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}
}
