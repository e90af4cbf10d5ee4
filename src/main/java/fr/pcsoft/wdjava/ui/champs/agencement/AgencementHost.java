/*
 * Contract for a control that owns layout variants. It reports its display size, comparison flags
 * and current index, and is told when the chosen variant changes.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface AgencementHost extends Champ {

	void getDisplaySize(Point pDimension);

	AgencementManager getAgencementManager();

	int getAgencementComparisonFlags();

	void onAgencementChanged(AgencementItem aiOldItem, AgencementItem aiNewItem, int aNewIndex);

	int getIndexAgencement();
}
