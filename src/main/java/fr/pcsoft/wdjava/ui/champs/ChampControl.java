package fr.pcsoft.wdjava.ui.champs;

import android.widget.AbsListView;

/**
 * Champ présentant une liste d'éléments dans une vue liste.
 */
public interface ChampControl extends Champ
{
	AbsListView getListView();

	int getItemCount();
}
