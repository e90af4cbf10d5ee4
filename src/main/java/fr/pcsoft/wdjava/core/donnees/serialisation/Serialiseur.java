package fr.pcsoft.wdjava.core.donnees.serialisation;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.IOException;

/**
 * Flux de sérialisation des membres d'une classe.
 */
public interface Serialiseur
{
	/**
	 * Membre en cours d'écriture ({@code null} en dehors d'une écriture de membre).
	 */
	void setMembreCourant(String nom);

	/**
	 * Écrit le membre {@code nom} et sa valeur.
	 */
	void ecrireMembre(String nom, WDObjet valeur) throws IOException;
}
