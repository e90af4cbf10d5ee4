/*
 * Container node whose only extra state is a transform matrix, set and read through
 * TransformHolder and dropped on clear() after the children are cleared.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;

class TransformNode extends ContainerNode implements TransformHolder
{

	private Matrix matrix;

	@Override
	public void clear()
	{
		super.clear();
		matrix = null;
	}

	@Override
	public void setMatrix(final Matrix matrix)
	{
		this.matrix = matrix;
	}

	@Override
	public Matrix getMatrix()
	{
		return matrix;
	}

}
