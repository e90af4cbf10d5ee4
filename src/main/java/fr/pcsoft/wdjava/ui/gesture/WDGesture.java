/*
 * Holds swipe-direction codes, horizontal from 1 and vertical from 11, and three shared static
 * WDEntier4 values for direction, distance and speed. Direction starts at 1, the left-to-right
 * code.
 */
package fr.pcsoft.wdjava.ui.gesture;

import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDGesture {
	// Direction des swipes
	public static final int GAUCHE_A_DROITE = 1;
	public static final int DROITE_A_GAUCHE = 2;

	public static final int BAS_EN_HAUT = 11;
	public static final int HAUT_EN_BAS = 12;

	// Propriétés globales des gestures.
	public static final WDEntier4 Direction = new WDEntier4(1);
	public static final WDEntier4 Distance = new WDEntier4(0);
	public static final WDEntier4 Vitesse = new WDEntier4(0);
}
