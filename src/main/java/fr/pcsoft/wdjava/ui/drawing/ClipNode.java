/*
 * Contract for SVG nodes that take a transformed path and supply a clip path.
 */
package fr.pcsoft.wdjava.ui.drawing;

interface ClipNode extends SvgNode
{
	void setTransform(TransformedPath oPath);
	TransformedPath getClipPath();
}
