package fr.pcsoft.wdjava.ui.effects;

/**
 * Animation dont chaque étape reçoit le rapport d'avancement (de 0 à 1).
 */
public abstract class AnimationBase extends Animation
{
	/**
	 * @param ratioIncrementation avancement de 0 à 1
	 * @return faux pour arrêter l'animation
	 */
	protected abstract boolean applyStep(float ratioIncrementation);

	@Override
	protected final boolean applyProgress(float pourcent)
	{
		return applyStep(pourcent);
	}
}
