package fr.pcsoft.wdjava.ui.drawing;

/**
 * Numéros des cas des attributs de longueur des noeuds : positions de texte (x, y, dx, dy), rayons et centres.
 */
final class SwitchMaps
{
	static final int[] attributeSwitchMap = new int[SvgAttribute.values().length];
	static
	{
		attributeSwitchMap[SvgAttribute.x.ordinal()] = 1;
		attributeSwitchMap[SvgAttribute.y.ordinal()] = 2;
		attributeSwitchMap[SvgAttribute.dx.ordinal()] = 3;
		attributeSwitchMap[SvgAttribute.dy.ordinal()] = 4;
		attributeSwitchMap[SvgAttribute.rx.ordinal()] = 7;
		attributeSwitchMap[SvgAttribute.ry.ordinal()] = 8;
		attributeSwitchMap[SvgAttribute.cx.ordinal()] = 9;
		attributeSwitchMap[SvgAttribute.cy.ordinal()] = 10;
		attributeSwitchMap[SvgAttribute.r.ordinal()] = 11;
	}
}
