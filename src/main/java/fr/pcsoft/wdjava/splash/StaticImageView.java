/*
 * An ImageView whose image, once set, and whose visibility cannot be changed afterwards; alpha,
 * tint, level, matrix, state and the other image setters are ignored.
 */
package fr.pcsoft.wdjava.splash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

final class StaticImageView extends ImageView
{
   StaticImageView(Context context)
   {
      super(context);
   }
   @Override
   public void setAlpha(float alpha){}
   @Override
   public void setImageAlpha(int alpha){}
   @Override
   public void setImageBitmap(Bitmap bm){}
   @Override
   public void setImageDrawable(Drawable drawable)
   {
      // Only the first non-null drawable is accepted; later calls, including ones passing null,
      // are dropped.
      if(getDrawable()!=null)return;
      super.setImageDrawable(drawable);
   }
   @Override
   public void setImageLevel(int level){}
   @Override
   public void setImageMatrix(Matrix matrix){}
   @Override
   public void setImageResource(int resId){}
   @Override
   public void setImageState(int[] state, boolean merge){}
   @Override
   public void setImageTintList(ColorStateList tint){}
   @Override
   public void setImageTintMode(PorterDuff.Mode tintMode){}
   @Override
   public void setImageURI(Uri uri){}
   @Override
   public void setVisibility(int visibility)
   {
      // Any requested visibility is replaced by VISIBLE, so the view cannot be hidden.
      super.setVisibility(VISIBLE);
   }
}
