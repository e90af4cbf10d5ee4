package fr.pcsoft.wdjava.ui.drawing;

/**
 * Noeud qui prend place dans un conteneur de l'arbre SVG.
 */
interface ChildNode extends SvgNode
{
}
