package fr.pcsoft.wdjava.ui.champs.chart.layout;

/**
 * Disposition (mise en page) de la zone de tracé d'un graphe ; ZRLayoutManager est la disposition qui
 * permet de faire défiler et de zoomer le tracé.
 */
public interface Descriptor
{
}
