package fr.pcsoft.wdjava.core;

/**
 * Reçoit le résultat d'un traitement asynchrone (par exemple l'exécution d'un script).
 */
public interface ResultListener<T>
{
	void onResult(T result);
}
