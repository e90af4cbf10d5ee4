package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Cadre aux coins arrondis : le fond et le trait suivent des coins elliptiques de rayons arrondiX et arrondiY.
 */
public class CadreArrondi extends CadreSimple
{
	private final RectF rect=new RectF();
	private int arrondiX;
	private int arrondiY;
	/**
	 * Vrai quand le champ dessine lui-même le cadre et découpe son contenu selon l'arrondi ;
	 * faux quand le cadre sert de Drawable de fond (le contenu n'est alors pas découpé).
	 */
	private boolean drawableMode;

	/**
	 * @param couleurTrait couleur (ARGB) du trait
	 * @param couleurFond couleur (ARGB) du fond, 0 : transparent
	 * @param arrondiX rayon horizontal des coins (pixels)
	 * @param arrondiY rayon vertical des coins (pixels)
	 * @param drawableMode vrai si le contenu est découpé selon l'arrondi
	 */
	public CadreArrondi(int couleurTrait,int couleurFond,int arrondiX,int arrondiY,boolean drawableMode)
	{
		super(couleurTrait,couleurFond);
		this.arrondiX=arrondiX;
		this.arrondiY=arrondiY;
		this.drawableMode=drawableMode;
		paint.setAntiAlias(true);
	}

	public final int getArrondiX()
	{
		return arrondiX;
	}

	public final int getArrondiY()
	{
		return arrondiY;
	}

	public final void setDrawableMode(boolean drawableMode)
	{
		this.drawableMode=drawableMode;
	}

	@Override
	public boolean isClipped()
	{
		return drawableMode;
	}

	@Override
	public void drawBackground(Canvas canvas,int originX,int originY,int width,int height,Path rectangularPath)
	{
		rect.set(originX,originY,originX+width,originY+height);
		boolean rempli=true;
		if(degrade!=null)
		{
			paint.setShader(degrade.createShader(width,height));
		}
		else if(pattern instanceof Shader)
		{
			paint.setShader((Shader) pattern);
		}
		else if(color!=0)
		{
			paint.setShader(null);
			paint.setColor(color);
		}
		else
		{
			rempli=false;
		}
		if(rempli)
		{
			paint.setAlpha(degrade==null && !(pattern instanceof Shader) ? ((color>>>24)*alpha)/255 : alpha);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(rect,arrondiX,arrondiY,paint);
			paint.setShader(null);
		}
		if(rectangularPath!=null)
		{
			rectangularPath.addRoundRect(rect,arrondiX,arrondiY,Path.Direction.CW);
		}
	}

	@Override
	public void drawBorder(Canvas canvas,int originX,int originY,int width,int height)
	{
		final int epaisseur=getBorderWidth();
		if(epaisseur<=0 || couleurTrait==0)
		{
			return;
		}
		final float demi=epaisseur/2f;
		rect.set(originX+demi,originY+demi,originX+width-demi,originY+height-demi);
		preparerTrait();
		canvas.drawRoundRect(rect,Math.max(0,arrondiX-demi),Math.max(0,arrondiY-demi),paint);
	}

	@Override
	public boolean hasRadius()
	{
		return arrondiX>0 || arrondiY>0;
	}

	@Override
	public int getCadreType()
	{
		return 2;
	}
}
