/*
 * Loads the image of one image control of a page and, on success, stores the drawable in the
 * page's map under the control's name. It shows no progress bar. On reset it removes itself from
 * the page's task list, so the page no longer counts it as loading.
 */
package fr.pcsoft.wdjava.ui.pagecache;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.image.DrawableLoadTask;
import fr.pcsoft.wdjava.ui.image.DrawableTask;

import java.util.HashMap;

class PageLoadTask extends DrawableLoadTask {
	final ChampImageInterface champImage;
    final PageSurface pageSurface;
    final PageLoadCallback callback;

    // Pas d'indicateur de progression
    @Override
    protected void styleProgressBar(ProgressBar inProgressBar) {
    }
    @Override
	protected void addProgressBar(ProgressBar inProgressBar) {
		// Pas d'indicateur de progression
	}
	@Override
    protected void reset() {
    	super.reset();
    	pageSurface.removeTask(this);
    }
    @Override
    protected void onPostExecute(Drawable inDrawable) {
    	super.onPostExecute(inDrawable);
        // Results from a cancelled load or for a released control are dropped.
        if (!isCancelled() && !champImage.isReleased()) {
        	if (pageSurface.drawables==null) pageSurface.drawables=new HashMap<>(2);
            pageSurface.drawables.put(((ChampHost)champImage).getName(),inDrawable);
			// The page is no longer ready until it is redrawn with the new image.
			pageSurface.drawn =false;
            
            // indexOf gives the page's number in the window, which is its position plus the
            // window's first index. For example, position 2 with a first index of 10 gives 12. A
            // page no longer in the window gives -1, and no callback is made.
            int pageIndex = pageSurface.window.indexOf(pageSurface);
            if (pageIndex >= 0&& callback!=null) {
            	callback.onPageReady(pageIndex);
            }
        }
    }
	PageLoadTask(PageSurface inPageSurface,DrawableTask inTask, ChampImageInterface host,PageLoadCallback loadCallback) {
        super(inTask);
        pageSurface = inPageSurface;
        champImage=host;
        callback=loadCallback;
    }
}
