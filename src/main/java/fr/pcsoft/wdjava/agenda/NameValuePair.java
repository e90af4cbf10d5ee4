package fr.pcsoft.wdjava.agenda;

/**
 * <p>
 * Classe encapsulant un couple nom/valeur générique.
 * </p>
 *
 */
final class NameValuePair {
   private String name;
   private String value;

   /**
    * <p>
    * Positionne le nom du couple.
    * </p>
    *
    * @param name
    *           <p>
    *           Le nom du couple.
    *           </p>
    */
   public final void setName(String name) {
      this.name = name;
   }

   /**
    * <p>
    * Positionne la valeur du couple.
    * </p>
    *
    * @param value
    *           <p>
    *           La valeur du couple.
    *           </p>
    */
   public final void setValue(String value) {
      this.value = value;
   }

   /**
    * <p>
    * Constructeur pour joindre en une paire un nom et une valeur donnée.
    * </p>
    *
    * @param name
    *           <p>
    *           Le nom de la paire.
    *           </p>
    * @param value
    *           <p>
    *           La valeur de la paire.
    *           </p>
    */
   public NameValuePair(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * <p>
    * Retourne la valeur de la paire.
    * </p>
    *
    * @return <p>
    *         Valeur de la paire
    *         </p>.
    */
   public final String getValue() {
      return value;
   }

   /**
    * <p>
    * Retourne le nom de la paire.
    * </p>
    *
    * @return <p>
    *         Le nom de la paire.
    *         </p>
    */
   public final String getName() {
      return name;
   }
}
