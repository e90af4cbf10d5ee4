package fr.pcsoft.wdjava.ui.champs;

/**
 * Mode de rendu des lignes d'une table ou d'une zone répétée : vues recyclées, ou dessin dans une image tampon (avec
 * ou sans cache des lignes déjà dessinées).
 */
public enum RenderingMode
{
	VIEWS_RECYCLING,
	DOUBLE_BUFFERING,
	DOUBLE_BUFFERING_WITH_CACHE;

	/**
	 * @return true si les lignes sont dessinées dans une image tampon.
	 */
	public boolean isDoubleBufferedRendering()
	{
		return this != VIEWS_RECYCLING;
	}
}
