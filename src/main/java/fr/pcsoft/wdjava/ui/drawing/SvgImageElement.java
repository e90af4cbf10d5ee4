package fr.pcsoft.wdjava.ui.drawing;

/**
 * Élément polygon : une polyline dont le dernier point est relié au premier.
 */
final class SvgImageElement extends SvgPathElement
{
}
