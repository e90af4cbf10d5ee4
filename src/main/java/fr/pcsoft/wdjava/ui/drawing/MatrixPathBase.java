/*
 * Gives a shape node a stored Android Matrix so subclasses satisfy TransformHolder; clear drops
 * the matrix after the superclass cleanup.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;

abstract class MatrixPathBase extends AttributedShapeNode implements TransformHolder {
   private Matrix matrix;

   @Override
   public Matrix getMatrix() {
      return this.matrix;
   }

   @Override
   public void clear() {
      super.clear();
      this.matrix = null;
   }

   @Override
   public void setMatrix(Matrix matrix) {
      this.matrix = matrix;
   }
}
