/*
 * TransformNode flagged with the TransformMarker interface. It adds no state or behaviour of its
 * own.
 */
package fr.pcsoft.wdjava.ui.drawing;

final class MatrixTransformNode extends TransformNode implements TransformMarker
{

}
