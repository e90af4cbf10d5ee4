/*
 * Callbacks a control sends to its listeners when its value, visibility, position or size changes;
 * the position and size callbacks receive the previous values.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Ecouteur des changements d'un champ.
 */
public interface ChampListener
{
	void onModification(ChampComponent champ);

	void onVisibilityChanged(ChampComponent champ, boolean visible);

	void onPositionChanged(ChampComponent champ, int oldX, int oldY, int unite);

	void onSizeChanged(ChampComponent champ, int oldWidth, int oldHeight, int unite);

	/**
	 * Unlike the other callbacks, this one returns a boolean to the control that reports the
	 * change.
	 */
	boolean onPreferredSizeChanged(ChampComponent champ, int oldWidth, int oldHeight);
}
