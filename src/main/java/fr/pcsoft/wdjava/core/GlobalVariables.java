package fr.pcsoft.wdjava.core;

public interface GlobalVariables {
   /**
    * Ajoute une variable globale libre.
    * 
    * @param nom
    *           Nom de la variable globale.
    * @param obj
    *           Objet concerne.
    */
   public void ajouterVariableGlobale( String nom, WDObjet obj );

   
   
   /**
    * M√©thode permettant de rechercher une variable globale libre.
    * @param name Nom de la variable recherch√©e.
    * @return Retourne l'objet correspondant au valeur recherch√©. <code>null</code> si non trouv√©.
    */
   public WDObjet findGlobalVar(final String name);

	   
}
