package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <br>
 *         <br>
 *         Interface définissant un allocateur de données WLangage.
 */
public interface IWDAllocateur {

   /**
    * Indique si le type de variable est dynamique.<br>
    * 
    * @return boolean <code>true</code> si le type de variable est dynamique, sinon
    *         <code>false</code>.
    */
   public boolean isDynamique();

   /**
    * Renvoie le type de la variable (WLangage).
    * 
    * @return int le type de la variable (WLangage).
    */
   public int getTypeWL();

   /**
    * Renvoie la classe java du type de variable.
    * 
    * @return Class classe java du type de variable.
    */
   public Class getClasseWD();

   /**
    * Créé une instance de la classe d'allocation.
    * 
    * @return WDObjet Instance de la classe d'allocation.
    */
   public WDObjet creerInstance();
}
