/*
 * Lets an SvgNode expose and replace an Android Matrix through a getter and a setter.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;

interface TransformHolder extends SvgNode {
   Matrix getMatrix();

   void setMatrix(Matrix matrix);
}
