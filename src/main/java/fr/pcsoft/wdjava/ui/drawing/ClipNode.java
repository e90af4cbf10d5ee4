package fr.pcsoft.wdjava.ui.drawing;

interface ClipNode extends SvgNode
{
	void setClipPath(TransformedPath oPath);
	TransformedPath getClipPath();
}
