package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

/**
 * Cadre arrondi dont le trait est adouci (flou) ; le flou demande un dessin logiciel sur les anciennes versions
 * d'Android.
 */
public class CadreBorderDecoration extends CadreArrondi
{
	public CadreBorderDecoration(int couleurTrait,int couleurFond,int arrondiX,int arrondiY)
	{
		super(couleurTrait,couleurFond,arrondiX,arrondiY,true);
	}

	@Override
	public void drawBorder(Canvas canvas,int originX,int originY,int width,int height)
	{
		final int epaisseur=getBorderWidth();
		if(epaisseur<=0)
		{
			return;
		}
		paint.setMaskFilter(new BlurMaskFilter(epaisseur,BlurMaskFilter.Blur.NORMAL));
		super.drawBorder(canvas,originX,originY,width,height);
		paint.setMaskFilter(null);
	}
}
