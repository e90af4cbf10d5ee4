package fr.pcsoft.wdjava.ui.champs.carte;

/**
 * Request task handing its route result or its error to the RouteTask.
 */
class RouteRequestTask extends AsyncRequestTask {
	final RouteTask routeTask;

	@Override
	protected void onPostExecute(RouteResult result) {
		// Exactly one of result or exception is set, and dispatchResult runs on both paths.
		if(result.isSuccess()) {
			RouteTask.deliverResult(this.routeTask, result);
		} else {
			RouteTask.deliverError(this.routeTask, result.getError());
		}
		this.routeTask.dispatchResult();
	}

	RouteRequestTask(RouteTask routeTask) {
		this.routeTask = routeTask;
	}
}
