package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Holds the product and the completion callback of a purchase in progress.
 */
final class PendingPurchase
{
	private WDIABProduct product;
	private WDCallback callback;

	PendingPurchase( WDIABProduct pProduit, WDCallback pCallbackApres)
	{
		product = pProduit;
		callback = pCallbackApres;
	}

	/**
	 * Releases the callback at most once, because the field is nulled afterwards, so repeated
	 * calls are harmless.
	 */
	final void clear() {
		if( callback != null) {
			callback.liberer();
			callback = null;
		}
		product = null;
	}

	final WDCallback getCallback() {
		return callback;
	}

	final WDIABProduct getProduct() {
		return product;
	}
}
