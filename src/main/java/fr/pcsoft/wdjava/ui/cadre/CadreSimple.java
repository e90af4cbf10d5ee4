package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Cadre rectangulaire : un fond (couleur, dégradé ou motif) et un trait de même couleur sur les quatre bords.
 */
public class CadreSimple extends PaintCadre
{
	/**
	 * Couleur (ARGB) du trait
	 */
	protected int couleurTrait;
	/**
	 * Type de trait (1 continu, 2 tirets, 3 points, 4 tirets et points)
	 */
	protected int trait=1;

	/**
	 * @param couleurTrait couleur (ARGB) du trait
	 * @param couleurFond couleur (ARGB) du fond, 0 : transparent
	 */
	public CadreSimple(int couleurTrait,int couleurFond)
	{
		super(couleurFond);
		this.couleurTrait=couleurTrait;
	}

	@Override
	public void drawBorder(Canvas canvas,int originX,int originY,int width,int height)
	{
		final int epaisseur=getBorderWidth();
		if(epaisseur<=0 || couleurTrait==0)
		{
			return;
		}
		// le trait est centré sur sa ligne : on le décale d'une demi épaisseur vers l'intérieur
		final float demi=epaisseur/2f;
		preparerTrait();
		canvas.drawRect(originX+demi,originY+demi,originX+width-demi,originY+height-demi,paint);
	}

	/**
	 * Passe le pinceau en mode trait, dans la couleur du trait.
	 */
	protected final void preparerTrait()
	{
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(couleurTrait);
		paint.setAlpha(Math.round(Math.min(255,Math.max(0,alpha))*(couleurTrait>>>24)/255f));
	}

	@Override
	public void setDashStyle(int style)
	{
		trait=style;
		super.setDashStyle(style);
	}

	@Override
	public int getTrait()
	{
		return trait;
	}

	@Override
	public void setStrokeWidth(int width)
	{
		super.setStrokeWidth(width);
		// les tirets dépendent de l'épaisseur
		super.setDashStyle(trait);
	}

	@Override
	public int getTopColor()
	{
		return couleurTrait;
	}

	@Override
	public void setBorderColor(int color)
	{
		couleurTrait=color;
	}

	@Override
	public int getCadreType()
	{
		return 1;
	}
}
