package fr.pcsoft.wdjava.ui.effects;

/**
 * Paramètres d'animation d'un champ : durée (ms) et type de courbe (0 : pas d'animation).
 */
public class AnimationParams
{
	private final int duration;
	private final int animationType;

	public AnimationParams(int duration, int animationType)
	{
		this.duration = duration;
		this.animationType = animationType;
	}

	public final int getDuration()
	{
		return duration;
	}

	public final int getAnimationType()
	{
		return animationType;
	}

	/**
	 * Libère les paramètres (rien à libérer).
	 */
	public final void release()
	{
	}
}
