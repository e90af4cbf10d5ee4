package fr.pcsoft.wdjava.print.font;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Police standard à chasse variable : ses métriques (en millièmes de la taille, comme dans un
 * document PDF) sont mesurées sur la police d'Android de même dessin.
 */
abstract class AndroidMetricsFont extends StandardFont
{
	private static final float TAILLE = 1000f;

	/**
	 * Police d'Android mesurée (famille et style).
	 */
	protected abstract Typeface getTypeface();

	@Override
	public String getFontName()
	{
		return getFontId().getName();
	}

	@Override
	public FontData getFontData()
	{
		return getFontId().getEncoding();
	}

	@Override
	protected void loadMetrics()
	{
		Paint paint = new Paint();
		paint.setTypeface(getTypeface());
		paint.setTextSize(TAILLE);
		widths = new int[MAX_CHAR - MIN_CHAR + 1];
		int largeurMax = 0;
		for (int code = MIN_CHAR; code <= MAX_CHAR; code++)
		{
			int largeur = Math.round(paint.measureText(String.valueOf((char) code)));
			widths[code - MIN_CHAR] = largeur;
			largeurMax = Math.max(largeurMax, largeur);
		}
		Paint.FontMetrics metriques = paint.getFontMetrics();
		ascent = -metriques.ascent;
		descent = -metriques.descent;
		Rect cadre = new Rect();
		paint.getTextBounds("Hg", 0, 2, cadre);
		xMin = 0;
		xMax = largeurMax;
		yMin = -cadre.bottom;
		yMax = -cadre.top;
		if (!hasMetrics())
		{
			// Police non mesurable : boîte de la taille de la police
			xMax = TAILLE;
			yMax = TAILLE;
		}
	}
}
