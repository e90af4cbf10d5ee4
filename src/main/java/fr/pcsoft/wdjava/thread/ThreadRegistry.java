/*
 * Accepts threads to record and to remove; ManagedThread keeps one through setRegistry.
 */
package fr.pcsoft.wdjava.thread;

public interface ThreadRegistry {
		void enregistrerThread(WDThread thread);
		void supprimerThread(WDThread thread);
}
