package fr.pcsoft.wdjava.ui.image.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Images aux coins arrondis.
 */
public class RoundedCornerUtils
{
	/**
	 * Renvoie une copie de l'image dont les coins sont arrondis (les coins deviennent transparents).
	 *
	 * @param rayon rayon des coins en pixels.
	 */
	public static Bitmap roundCorners(Bitmap image,int rayon)
	{
		if (image==null || rayon<=0)
			return image;
		final Bitmap res=Bitmap.createBitmap(image.getWidth(),image.getHeight(),Bitmap.Config.ARGB_8888);
		final Canvas canvas=new Canvas(res);
		final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint.setShader(new BitmapShader(image,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0,0,image.getWidth(),image.getHeight()),rayon,rayon,paint);
		return res;
	}
}
