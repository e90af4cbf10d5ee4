package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Interface implémentée pour fournir des callbacks associés aux actions de l'utilisateur.
 *
 */
public interface CallbackProvider extends CallbackSource {
	/**
	 * Obtient le callback associé à l'identifiant indiqué.
	 * @param idCallback identifiant du callback.
	 * @return le callback associé
	 */
	public WDCallback getCallback(int idCallback);
}
