package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;

/**
 * Cadre sans bordure : seul le fond est dessiné.
 */
public class CadreVide extends PaintCadre
{
	/**
	 * @param couleurFond couleur (ARGB) du fond, 0 : transparent
	 */
	public CadreVide(int couleurFond)
	{
		super(couleurFond);
	}

	@Override
	public void drawBorder(Canvas canvas,int originX,int originY,int width,int height)
	{
		// pas de bordure
	}

	@Override
	public boolean hasStroke()
	{
		return false;
	}

	@Override
	public int getCadreType()
	{
		return 0;
	}
}
