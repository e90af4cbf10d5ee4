/*
 * Rotates each ViewPager page in 3D about its centre, by up to 30 degrees at positions ±1, around
 * X when the owner swipes vertically and around Y otherwise. transformPage derives the angle from
 * the position, gets a compensating offset from computeTranslation, then applies the translation,
 * a centred pivot and the rotation. The Matrix, Camera and points buffer are shared by every call.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotatePageTransformer
      implements ViewPager.PageTransformer
{
   final WDChampFenetreInterneExt owner;

   private final Matrix matrix;
   private final Camera camera;
   private final float[] points;

   // Calcule la translation compensant le décalage produit par la rotation 3D autour du centre de la vue
   protected final float computeTranslation(float rotation, int width, int height)
   {
      matrix.reset();
      camera.save();
      if (owner.isBalayageVertical()) {
         camera.rotateX(Math.abs(rotation));
      } else {
         camera.rotateY(Math.abs(rotation));
      }
      camera.getMatrix(matrix);
      camera.restore();

      // Moving to the centre first and back afterwards makes the camera rotation pivot on the view
      // centre.
      matrix.preTranslate(-0.5f * width, -0.5f * height);
      matrix.postTranslate(0.5f * width, 0.5f * height);

      // The mapped bottom-right corner's shift along the swipe axis, signed like the rotation, is
      // the offset.
      points[0] = width;
      points[1] = height;

      matrix.mapPoints(points);
      if (owner.isBalayageVertical()) {
         return (height - points[1]) * (rotation > 0.0f ? 1.0f : -1.0f);
      } else {
         return (width - points[0]) * (rotation > 0.0f ? 1.0f : -1.0f);

      }
   }

   @Override
   public void transformPage(View view, float position)
   {
      if (!(position >= -1 && position <= 1))
         return;

      // Example: position -0.5 gives 15 degrees, and position 1 gives -30.
      float rotation = (position < 0 ? 30f : -30f) * Math.abs(position);

      float translate = computeTranslation(rotation, view.getWidth(), view.getHeight());

      if (owner.isBalayageVertical()) {
         view.setTranslationY(translate);
      } else {
         view.setTranslationX(translate);
      }

      view.setPivotX(view.getWidth() * 0.5f);
      view.setPivotY(view.getHeight() * 0.5f);
      if (owner.isBalayageVertical()) {
         view.setRotationX(rotation);
      } else {
         view.setRotationY(rotation);
      }
   }

   public RotatePageTransformer(WDChampFenetreInterneExt champ)
   {
      this.owner = champ;
      this.matrix = new Matrix();
      this.camera = new Camera();
      this.points = new float[2];
   }

}
