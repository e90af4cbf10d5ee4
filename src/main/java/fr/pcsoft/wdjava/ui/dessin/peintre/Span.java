package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Segment horizontal rempli d'une ligne de pixels (de left à right inclus, ligne y).
 */
final class Span
{
	final int left;
	final int right;
	final int y;

	Span(int left,int right,int y)
	{
		this.left=left;
		this.right=right;
		this.y=y;
	}
}
