package fr.pcsoft.wdjava.ui.utils;

/**
 * Dimensions d'interface usuelles, en pixels de l'écran.
 */
public class UiMetrics
{
	/**
	 * 10 dp en pixels
	 */
	public static final int DP_10 = ScreenUnits.DP_10;
}
