/*
 * Builds a half-transparent snapshot of a view and floats it in a separate window above the
 * activity so it can follow a drag. The constructor captures the view into a bitmap. show adds the
 * image to the window manager at a position, moveTo shifts that window, and hide frees the bitmap
 * and removes the window. The layout params created in show are shared by moveTo and the position
 * getters, so show must run before them, and clearParams sets the params back to null.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.pagecache.PageSource;

final class DragImageView extends ImageView {
	/**
	 * Stays null until show builds it, and is reused by moveTo, getWindowX and getWindowY.
	 */
	private WindowManager.LayoutParams layoutParams=null;
	private static final String TAG[]={decode(toChars("")),
		decode(toChars(""))};
	
	DragImageView(View view)
	{
		super(view.getContext());
		

		Bitmap viewBmp = captureView(view);
		AssertChecks.assertNotNull(viewBmp, TAG[0]);
		if (viewBmp!=null) 
		{
			setImageBitmap(viewBmp);
		}

		// 128 out of 255 gives roughly half opacity. Older SDKs use setAlpha(int), and JELLY_BEAN
		// and later use setImageAlpha with the same range.
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN))
		{
			setAlpha(128);
		}
		else
		{
			setImageAlpha(128);
		}
	}
	public final void moveTo(int x,int y)
	{
		layoutParams.x=x;
		layoutParams.y=y;
		WindowManager windowManager = getWindowManager();
		if (windowManager!=null) 
		{
			windowManager.updateViewLayout(this,layoutParams);
		}
	}
	private WindowManager getWindowManager() {
		return (WindowManager)ActivityContext.getCurrentActivity().getSystemService(TAG[1]);		
	}	
	public final void hide()
	{
		final Drawable drawable = getDrawable();
		// Detaching the callback and recycling the bitmap frees its pixel memory at once. A
		// recycled bitmap cannot be drawn, so this view must not be shown again after hide.
		if(drawable != null && (drawable instanceof BitmapDrawable)) {
			drawable.setCallback(null);
			unscheduleDrawable(drawable);
			BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
			final Bitmap bitmap = bitmapDrawable.getBitmap();
			if(bitmap != null) {
				bitmap.recycle();
			}
		}
		// removeView throws for a view that was never added, so removal happens only while the
		// view is attached.
		if (getParent()!=null) 
		{
			WindowManager windowManager = getWindowManager();
			if (windowManager!=null) 
			{
				windowManager.removeView(this);
			}
		}
	}
	public final void show(int windowX,int windowY)
	{
		// A view that is already attached is not added a second time; addView would throw for it.
		if (getParent()!=null) 
		{
			return;
		}
		layoutParams=new WindowManager.LayoutParams();
		layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		layoutParams.x=windowX;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format=PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations=0;
        layoutParams.y=windowY;
        // With these flags the window neither takes focus nor receives touches, so events keep
        // going to the window beneath during the drag. With TOP|LEFT gravity, x and y are offsets
        // from the top-left corner of the whole screen.
        layoutParams.flags=
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		setLayoutParams(layoutParams);

		WindowManager windowManager = getWindowManager();
		if (windowManager!=null) 
		{
			windowManager.addView(this,layoutParams);
		}
	}
	private Bitmap captureView(View view)
	{
		Bitmap b=null;
		// PageSource views are drawn straight into a new bitmap of their current size. A width or
		// height of 0 leaves the result null.
		if (view instanceof PageSource)
		{
			int w=view.getWidth();
			int h=view.getHeight();
			if (w>0 && h>0) {
				b=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
				Canvas c=new Canvas(b);
				view.draw(c);
			}
		}
		else
		{
			// The caller's drawing-cache setting is saved and restored in finally, so the capture
			// leaves the view as it was.
			boolean cacheEnabled = view.isDrawingCacheEnabled();
			view.setDrawingCacheEnabled(true);
			try
			{
				// Destroying the cache first makes getDrawingCache rebuild it from the view's
				// current state, so an older capture is not returned.
				view.destroyDrawingCache();
				// Créé une copie affranchie de référence
				b=Bitmap.createBitmap(view.getDrawingCache());
			}
			finally
			{
				view.setDrawingCacheEnabled(cacheEnabled);
			}
		}
		return b;
	}
	/**
	 * Valid only between show and clearParams, while layoutParams is set.
	 */
	public final int getWindowX() {
		return layoutParams.x;
	}
	public final int getWindowY() {
		return layoutParams.y;
	}
	public final void clearParams()
	{
		layoutParams=null;
	}
	// Décodage des chaînes de la classe
	private static String decode(char[] chars)
	{
		for (int i=0;i<chars.length;i++) 
		{
			int key;
			switch (i%5) 
			{
			case 0: key=5; break;
			case 1: key=24; break;
			case 2: key=4; break;
			case 3: key=62; break;
			default: key=45; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	private static char[] toChars(String s)
	{
		char[] chars=s.toCharArray();
		if (chars.length==1) 
		{
			chars[0]^=0x2d;
		}
		return chars;
	}
}
