/*
 * Wraps the launch of the chooser in an AsyncOperation so that MediaPicker.pickMediaPath can call
 * execute and then read getResult. A PickResultReceiver later fills in the result or the error.
 */
package fr.pcsoft.wdjava.mediapick;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.media.MediaException;

final class PickTask extends AsyncOperation
{
	final int type;

	PickTask(int type)
	{
		this.type = type;
	}

	@Override
	protected void work()
	{
		PickResultReceiver receiver = new PickResultReceiver(this);
		try
		{
			MediaPicker.startChooser(type, receiver);
		}
		catch (MediaException e)
		{
			// startChooser throws only when no activity can handle the pick, and that happens
			// before the receiver is registered, so no broadcast follows.
			setException(e);
		}
	}

	// Accès depuis le receiver aux méthodes protégées de l'opération
	void deliverResult(Object result)
	{
		setResult(result);
	}

	void deliverError(Exception e)
	{
		setException(e);
	}

}
