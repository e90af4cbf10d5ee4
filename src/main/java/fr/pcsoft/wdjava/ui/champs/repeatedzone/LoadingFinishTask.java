/*
 * Runnable that ends the control's loading only if, when it runs, the control is not released and
 * is still in loading state.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

class LoadingFinishTask implements Runnable
{
	final LoadingCheckTask checkTask;

	LoadingFinishTask(LoadingCheckTask loadingCheckTask)
	{
		checkTask = loadingCheckTask;
	}

	@Override
	public void run()
	{
		if (!checkTask.control.isReleased() && checkTask.control.loadingState.isLoadingState())
		{
			checkTask.control.onFinishLoading();
		}
	}
}
