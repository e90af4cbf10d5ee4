package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintShape;

/**
 * Codes des styles de trait (par rang des énumérations du dessin) lus par {@link LineStyle} :
 * bout (1 plat, 2 arrondi, 3 carré), pointillé (1 plein, 2 tirets, 3 court-long, 4 long-court),
 * jointure (1 en pointe, 2 arrondie, 3 biseautée).
 */
final class GraphicsStyleMap
{
	static final int[] capMap = new int[ColorFilter2.values().length];
	static final int[] dashMap = new int[DashStyle.values().length];
	static final int[] joinMap = new int[PaintShape.values().length];

	static
	{
		capMap[ColorFilter2.BUTT.ordinal()] = 1;
		capMap[ColorFilter2.ROUNDED.ordinal()] = 2;
		capMap[ColorFilter2.SQUARE.ordinal()] = 3;

		dashMap[DashStyle.CONTINUOUS.ordinal()] = 1;
		dashMap[DashStyle.DASH.ordinal()] = 2;
		dashMap[DashStyle.DOTTED.ordinal()] = 3;
		dashMap[DashStyle.DASH_AND_DOT.ordinal()] = 4;
		dashMap[DashStyle.DASH_AND_DOUBLE_DOT.ordinal()] = 4;
		dashMap[DashStyle.DOT_AND_DASH.ordinal()] = 3;
		dashMap[DashStyle.INVISIBLE.ordinal()] = 1;

		joinMap[PaintShape.MITER.ordinal()] = 1;
		joinMap[PaintShape.ROUND.ordinal()] = 2;
		joinMap[PaintShape.BEVEL.ordinal()] = 3;
	}

	private GraphicsStyleMap()
	{
	}
}
