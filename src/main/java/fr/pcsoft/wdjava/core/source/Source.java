package fr.pcsoft.wdjava.core.source;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDNull;

/**
 * Source nommée d'une valeur (colonne d'une requête, rubrique d'un fichier...).
 */
public interface Source
{
	/**
	 * Valeur renvoyée par une source qui n'a pas de valeur courante.
	 */
	WDObjet NO_VALUE = WDNull.getInstance();

	/**
	 * @return la valeur fournie par la source
	 */
	WDObjet getValue();

	/**
	 * @return le nom de la source
	 */
	String getName();

	/**
	 * Oublie ce que désigne la source.
	 */
	void reset();

	void setVisible(boolean visible);

	boolean isVisible();

	/**
	 * Copie la valeur de la source dans val.
	 */
	void fillValue(WDObjet val);

	/**
	 * Donne à la source la valeur val.
	 */
	void setValue(WDObjet val);

	/**
	 * @return true si val désigne une valeur acceptée par la source
	 */
	boolean isValidValue(String val);
}
