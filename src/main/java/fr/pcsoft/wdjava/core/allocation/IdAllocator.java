package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.poo.WDObjectBase;

/**
 * <br>
 *         <br>
 *         Interface définissant un allocateur de données WLangage permettant de définir la méthode
 *         d'allocation par identifiant.
 */
public interface IdAllocator<T extends WDObjectBase> extends ObjetFactory<T> {

   /**
    * Demande une création d'instance par indentifiant.
    * 
    * @return T instance de la classe d'allocation par identifiant.
    */
   public T allocateById(long lIdMetier);
}
