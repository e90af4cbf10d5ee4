/*
 * Handles the broadcast that carries the picker outcome. It passes the resolved path, or the
 * failure, to its PickTask, then unregisters itself and dispatches the task's result.
 */
package fr.pcsoft.wdjava.mediapick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PickResultReceiver extends BroadcastReceiver
{
	final PickTask task;

	PickResultReceiver(PickTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context pContext, Intent pServiceIntent)
	{
		try
		{
			task.deliverResult(MediaPicker.getPickedPath(pServiceIntent, task.type));
		}
		catch (Exception e)
		{
			task.deliverError(e);
		}
		finally
		{
			// This runs even when resolving the path failed, so the waiting task is always
			// dispatched.
			pContext.unregisterReceiver(this);
			task.dispatchResult();
		}
	}
}
