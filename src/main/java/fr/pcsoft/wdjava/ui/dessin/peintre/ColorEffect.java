package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Effet de remplissage par une couleur.
 */
public interface ColorEffect extends Effect
{
	default int getColor()
	{
		return 0;
	}

	/**
	 * Type de l'effet : sa couleur.
	 */
	default int getType()
	{
		return getColor();
	}

	default void reset()
	{
	}

	default boolean isFilled()
	{
		return true;
	}

	default void setValue(int value)
	{
	}

	default int getIndex()
	{
		return 0;
	}
}
