package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Remplissage (couleur, dégradé, motif) appliqué au pinceau d'un peintre.
 */
public interface Effect extends Cloneable
{
	/**
	 * Copie de l'effet.
	 */
	Effect copy();

	/**
	 * Opacité forcée (0..255) ou -1 si aucune.
	 */
	int getAlpha();

	default void setAlpha(int alpha)
	{
	}

	/**
	 * Applique l'effet au pinceau.
	 */
	void apply();

	/**
	 * Libère les ressources de l'effet.
	 */
	default void release()
	{
	}

	/**
	 * Indique si l'effet ne dessine rien (couleur ou opacité nulle).
	 */
	default boolean isOpaque()
	{
		return false;
	}

	/**
	 * Indique si l'effet est une couleur unie.
	 */
	default boolean isSolid()
	{
		return false;
	}
}
