package fr.pcsoft.wdjava.ui.drawing;

/**
 * Systèmes de coordonnées d'un dégradé (valeurs de l'attribut gradientUnits).
 */
enum Unit
{
	userSpaceOnUse,
	objectBoundingBox
}
