/*
 * Common contract for fields: name, main Android view, parent window, display unit, release state,
 * position in the window and interface refresh.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Interface commune des champs.
 */
public interface Champ
{
	String getName();

	View getCompPrincipal();

	FenetreComponent getFenetreMere();

	int getDisplayUnit();

	boolean isReleased();

	/**
	 * Fills the caller's array with x at index 0 and y at index 1, so it needs at least two slots.
	 */
	void getLocationInWindow(int[] position);

	void updateUI_WL(WDObjet... parametres);

	<T> T checkType(Class<T> classe);

	<T> T getParentOfType(Class<T> classe);
}
