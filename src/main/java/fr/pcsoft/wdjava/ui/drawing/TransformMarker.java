/*
 * Adds no methods to SvgNode; implementing it only marks a type.
 */
package fr.pcsoft.wdjava.ui.drawing;

interface TransformMarker extends SvgNode {
}
