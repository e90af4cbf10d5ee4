/*
 * Asynchronous operation that, when work() runs and the owning field has not been released, hands
 * the stored URI to the field's VideoView. It installs the error and prepared listeners before
 * setVideoURI, so callbacks raised by loading the URI find them in place. accesSignalerErreur lets
 * other classes in the package post an exception on a given task.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.net.Uri;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class PrepareVideoTask extends AsyncOperation
{
	final WDChampMultimedia owner;
	final boolean bLectureAuto;
	final Uri uri;

	@Override
	protected void work()
	{
		if (!owner.isReleased())
		{
			owner.videoLayout.getVideoView().setOnErrorListener(new ErrorListener(this));

			owner.videoLayout.getVideoView().setOnPreparedListener(new PreparedCallback(this));
			owner.videoLayout.getVideoView().setVideoURI(uri);
		}
	}

	// Permet aux écouteurs de signaler une erreur sur la tâche
	static void accesSignalerErreur(PrepareVideoTask task, Exception e)
	{
		task.postException(e);
	}

	PrepareVideoTask(WDChampMultimedia owner, boolean bLectureAuto, Uri uri)
	{
		super();
		this.owner = owner;
		this.bLectureAuto = bLectureAuto;
		this.uri = uri;
	}
}
