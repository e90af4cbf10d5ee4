package fr.pcsoft.wdjava.ui.effects;

/**
 * Effet animé en cours sur un élément : on peut savoir s'il tourne et le terminer immédiatement.
 */
public interface AnimationEffect
{
	boolean isRunning();

	/**
	 * Termine immédiatement l'effet (état final appliqué).
	 */
	void end();
}
