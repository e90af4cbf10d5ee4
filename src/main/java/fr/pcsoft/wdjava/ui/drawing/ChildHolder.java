/*
 * Contract for SVG nodes that accept child shape nodes and return them as a list.
 */
package fr.pcsoft.wdjava.ui.drawing;

import java.util.List;

interface ChildHolder extends SvgNode
{
	void addChild(ShapeNode oNode) throws SvgException;

	List<ShapeNode> getChildren();

}
