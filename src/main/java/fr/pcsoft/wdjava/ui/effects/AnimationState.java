package fr.pcsoft.wdjava.ui.effects;

/**
 * Animation d'une ligne de liste : la ligne animée et l'annulation éventuelle de l'animation.
 */
public interface AnimationState
{
	/**
	 * @return vrai si l'animation a été annulée
	 */
	boolean isCancelled();

	/**
	 * @return la position de la ligne animée
	 */
	int getRow();
}
