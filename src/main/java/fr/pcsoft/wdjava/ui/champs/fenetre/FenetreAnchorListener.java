/*
 * Callback that FenetreLayout calls on each registered listener right after it reapplies anchoring
 * for a new size.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

public interface FenetreAnchorListener {
	void onAnchored(WDFenetre fenetre);
}
