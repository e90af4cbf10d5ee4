package fr.pcsoft.wdjava.ui.dessin;

/**
 * Allocateur des éléments de type Polygone d'un tableau : voir {@link PolygonFactory}.
 */
public class PolygoneCreator extends PolygonFactory
{
}
