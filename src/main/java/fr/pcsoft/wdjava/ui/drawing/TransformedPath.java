/*
 * A path-segment container that also stores an Android Matrix. clear runs the segment cleanup,
 * then drops the matrix. PathGroup keeps one as its clip path.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;

final class TransformedPath extends PathSegmentsBase implements TransformHolder {
   private Matrix matrix;

   @Override
   public final void setMatrix(Matrix matrix) {
      this.matrix = matrix;
   }

   @Override
   public final Matrix getMatrix() {
      return this.matrix;
   }

   @Override
   public final void clear() {
      super.clear();
      this.matrix = null;
   }
}
