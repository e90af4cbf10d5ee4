package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/**
 * Task sending the route request built from the url and the builder.
 */
class RouteTask extends AsyncOperation {
	final WDChampCarteV2 champCarte;
	final StringBuilder url;
	final RouteBuilder builder;

	@Override
	protected void work() {
		final RouteTask fThis = this;
		// work only starts the request. The result or error is set later by RouteRequestTask,
		// which then dispatches it.
		new RouteRequestTask(fThis).executeRequest(this.url.toString(), this.builder);
	}

	// Gives the request task access to the protected result setters.
	static void deliverResult(RouteTask task, Object result) {
		task.setResult(result);
	}

	RouteTask(WDChampCarteV2 champCarte, StringBuilder url, RouteBuilder builder) {
		this.champCarte = champCarte;
		this.url = url;
		this.builder = builder;
	}

	/**
	 * Failure counterpart of deliverResult, giving the request task access to setException.
	 */
	static void deliverError(RouteTask task, Exception error) {
		task.setException(error);
	}
}
