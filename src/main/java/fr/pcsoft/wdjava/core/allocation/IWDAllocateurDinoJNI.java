package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.poo.WDObjectBase;

/**
 * Interface d√©finissant un allocateur d'objets Dino.
 */
public interface IWDAllocateurDinoJNI extends IWDAllocateur {
	/**
	 * Cr√©√© une instance du objet WDObjectBase sp√©cialis√©.<br>
	 * 
	 * @param id
	 *            Identifiant Dino.
	 * @return Nouvelle instance d'objet WDObjectBase.
	 */
	WDObjectBase creerInstance(final long id);
}
