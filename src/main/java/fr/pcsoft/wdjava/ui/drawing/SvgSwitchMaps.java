package fr.pcsoft.wdjava.ui.drawing;

/**
 * Numéros des cas du parseur pour les éléments et les attributs. Ce sont ceux de {@link SvgEnumOrdinalMap},
 * sauf transform (26 : tout noeud transformable) et gradientTransform (25 : les dégradés).
 */
final class SvgSwitchMaps
{
	static final int[] elementCases = SvgEnumOrdinalMap.elementIndex;

	static final int[] attributeCases = SvgEnumOrdinalMap.attributeIndex.clone();
	static
	{
		attributeCases[SvgAttribute.transform.ordinal()] = 26;
		attributeCases[SvgAttribute.gradientTransform.ordinal()] = 25;
	}
}
