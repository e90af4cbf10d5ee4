/*
 * Creates an ARGB_8888 bitmap of the given size inside a SafeTask. PageSurface runs it
 * synchronously and reads getResult inside a try block, so a failed allocation is logged rather
 * than thrown.
 */
package fr.pcsoft.wdjava.ui.pagecache;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.SafeTask;

class BitmapCreateTask extends SafeTask<Bitmap>
{
	final PageSurface pageSurface;
	final int width,height;
    @Override
    public Bitmap call() throws Exception {
        return Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
    }
	BitmapCreateTask(PageSurface _pageSurface,int pageWidth,int pageHeight)
	{
		super();
		pageSurface=_pageSurface;
		width=pageWidth;
		height=pageHeight;
	}

}
