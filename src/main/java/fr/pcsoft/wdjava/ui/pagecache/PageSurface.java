/*
 * A Canvas that renders one cached page into its own bitmap and tracks the image loads feeding it.
 * resize creates or clears the bitmap and makes this page the window's current one. drawView then
 * draws a view into it, marks it drawn and clears current. Images loaded by PageLoadTask go into a
 * map keyed by control name, which takeDrawable hands out. invalidateRect and clearRect clip
 * drawing to a region. reset cancels pending loads, and release also recycles the bitmap.
 */
package fr.pcsoft.wdjava.ui.pagecache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.SafeTask;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.image.DrawableLoadTask;
import fr.pcsoft.wdjava.ui.image.DrawableTask;

import java.util.HashMap;
import java.util.LinkedList;

public class PageSurface extends Canvas {
	final PageWindow window;
	/**
	 * True only after a successful drawView. Set false by resize, reset, invalidateRect and each
	 * completed image load.
	 */
	boolean drawn=false;
	private Bitmap bitmap=null;
	HashMap<String,Drawable> drawables=null;
	private LinkedList<AsyncTask> tasks=null;
	/**
	 * Records that a clip smaller than the full bitmap was applied, so applyClip intersects with
	 * the full bounds later.
	 */
	private boolean needsClip=false;
	private static final String 
	logTag=decode(toChars(""));
	public PageSurface(PageWindow parentPageWindow) {
		super();
		window=parentPageWindow;
	}
		
	private final void applyClip()
	{
		if (needsClip) 
		{
			int w=getWidth();
			int h=getHeight();
			// Without a bitmap the size is 0, and the flag stays set until a sized bitmap exists.
			if (w>0 && h>0) 
			{
				clipRect(0,0,w,h,Region.Op.INTERSECT);
				needsClip=false;
			}
		}
	}
	public Drawable takeDrawable(ChampImageInterface host) {
		Drawable retour=null;
		if (drawables!=null)
		{
			// While loads are pending, the entry is read but kept so it can be taken again. Once
			// no load is pending, it is removed and handed out only once. With no map or no entry,
			// the result is null.
			final boolean visible=tasks==null || tasks.isEmpty();
			if (visible) 
			{
				retour=drawables.remove(((ChampHost)host).getName());				
			}
			else 
			{
				retour=drawables.get(((ChampHost)host).getName());
			}			
		}
		return retour;
	}
	final void removeTask(AsyncTask task) {
		if (tasks!=null) 
		{
			tasks.remove(task);
		}		
	}
	private final void clipTo(int left,int top,int right,int bottom)
	{
		// A rectangle covering the whole bitmap, such as (0,0,w,h) or larger, adds no partial
		// clip. Any smaller rectangle is intersected with the current clip and sets needsClip.
		if (left<=0 && right>=getWidth() && top<=0 && bottom>=getHeight()) 
		{
			applyClip();
		}
		else
		{
			clipRect(left,top,right,bottom,Region.Op.INTERSECT);
			needsClip=true;
		}
	}
	final void clearRect(Rect rect)
	{
		if (bitmap!=null && !bitmap.isRecycled()) 
		{
			// The coordinates are copied first because getClipBounds overwrites rect with the
			// current clip. The area is then cleared to transparent and the saved clip is
			// reapplied. The caller's Rect ends up holding the previous clip bounds.
			int top=rect.top;
			int left=rect.left;
			int right=rect.right;
			int bottom=rect.bottom;
			getClipBounds(rect);
			clipTo(left,top,right,bottom);
			drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            clipTo(rect.left,rect.top,rect.right,rect.bottom);			
		}
	}
	public final void reset() {
		drawn=false;
		applyClip();
		if (drawables!=null) 
		{
			drawables.clear();
		}
		if (tasks!=null) 
		{
			for (AsyncTask task : tasks) 
			{
				if (!task.isCancelled()) 
				{
					// Pending loads are cancelled with interruption and the list is emptied, so
					// isLoading becomes false.
					task.cancel(true);
				}
			}
			tasks.clear();
		}		
	}
	public final void release()
	{
		reset();
		// After release the page has no bitmap, so resize is needed before it can draw again.
		if (bitmap!=null) 
		{
			bitmap.recycle();
			bitmap=null;
		}
	}
	public void loadDrawable(DrawableTask drawableTask,final ChampImageInterface champImage,PageLoadCallback loadCallback) {
		DrawableLoadTask task=new PageLoadTask(this,drawableTask,champImage,loadCallback);
		// The task is registered before it executes, so isLoading is true from the start of the
		// load.
		addTask(task);
		task.execute(false);
	}
	public final void drawView(View view)
	{
		// Drawing happens only into a live bitmap, but window.current is cleared in every case.
		if (bitmap!=null && !bitmap.isRecycled()) 
		{
			view.draw(this);
			drawn=true;
			applyClip();
		}
		window.current=null;
	}
	public final void resize(int width,int height)
	{
		drawn=false;
		// A bitmap of the same size is reused and only cleared to transparent. A new size recycles
		// the old bitmap. A width or height of 0 or less leaves no bitmap, and a creation failure
		// is logged and also leaves none.
		if (bitmap==null || bitmap.getWidth()!=width || bitmap.getHeight()!=height) 
		{
			if (bitmap!=null) 
			{
				bitmap.recycle();
				bitmap=null;
			}

			if (width>0 && height>0) 
			{
		        SafeTask<Bitmap> bitmapCreator=new BitmapCreateTask(this,width,height);
				bitmapCreator.run();
				try
				{
					bitmap=bitmapCreator.getResult();
					setBitmap(bitmap);
				}
				catch(Exception e)
				{
					AssertChecks.logError(logTag, e);
				}
			}
		}
		else
		{
			drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		}
		// Set even when no bitmap could be created.
		window.current=this;
	}
	public final boolean isReady()
	{
		// True only once a draw has completed on a bitmap that is still alive.
		return drawn && bitmap!=null && !bitmap.isRecycled();
	}
	public final Bitmap getBitmap() {
		return bitmap;
	}
	private final void addTask(AsyncTask task) {
		if (tasks==null) 
		{
			tasks=new LinkedList<AsyncTask>();
		}
		tasks.add(task);		
	}
	public final void invalidateRect(Rect rect)
	{
		if (bitmap!=null && !bitmap.isRecycled()) 
		{
			// The page must be redrawn, and the clip limits the next drawView to rect.
			drawn=false;
			clipTo(rect.left,rect.top,rect.right,rect.bottom);
		}
	}
	public boolean hasDrawable(ChampImageInterface host) {
		// False when no image has been stored yet.
		return drawables!=null?drawables.containsKey(((ChampHost)host).getName()):false;
	}
	// Décodage des chaînes de la classe
	private static String decode(char[] chars)
	{
		for (int i=0;i<chars.length;i++) 
		{
			int key;
			switch (i%5) 
			{
			case 0: key=37; break;
			case 1: key=2; break;
			case 2: key=35; break;
			case 3: key=13; break;
			default: key=75; break;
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
			chars[0]^=0x4b;
		}
		return chars;
	}


	/**
	 * @return vrai tant que des chargements de la page sont en cours
	 */
	public final boolean isLoading()
	{
		return tasks!=null && !tasks.isEmpty();
	}
}
