/*
 * Iterates a collection through CollectionParcours and ties it to a PlanningResourceCollection.
 * Once the base setup in initialize has run, the loop's element variable is checked against that
 * resource collection's element class. A mismatch is reported through WDErreurManager with a
 * localized message that names both types.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ElementTypeValidator extends CollectionParcours {

  // Vérifie que la variable de parcours est compatible avec les éléments de la collection.
  @Override
  protected void initialize() {
    super.initialize();
    // A null result from checkType marks an incompatible variable; the message arguments are the
    // variable's type name and the collection's element type name.
    if (elementVariable.checkType(resourceCollection.getElementClass()) == null)
      WDErreurManager.reportError(LocalizedMessages.getMessage(messageKey, elementVariable.getNomType(),
        ValueConverter.getTypeName(resourceCollection.getTypeElement())));
  }

  ElementTypeValidator(PlanningResourceCollection resources, IWDCollection collection, WDObjet element, WDObjet key, WDObjet index, boolean reverse,
      boolean keepOrder) {
    super(collection, element, key, index, reverse, keepOrder);
    resourceCollection = resources;
  }

  // Déchiffrage de texte.
  private static String decodeText(char[] tableauCaractere) {
    // XORs each character with one of five fixed values picked by its index modulo 5, then interns
    // the result.
    int longueur = tableauCaractere.length;
    for (int i = 0; longueur > i; i++) {
      char c = tableauCaractere[i];
      int v1 = i % 5;
      tableauCaractere[i] = (char) (c ^ (v1 == 0 ? 68 : (v1 == 1 ? 104 : (v1 == 2 ? 50 : (v1 == 3 ? 28 : 46)))));
    }
    return new String(tableauCaractere).intern();
  }

  // Prépare le tableau de caractères à déchiffrer.
  private static char[] stringToChars(String texteClair) {
    char[] tableauCaractere = texteClair.toCharArray();
    if (tableauCaractere.length == 1)
      tableauCaractere[0] ^= 46;
    return tableauCaractere;
  }

  /**
   * Computed once at class load and used as the message key in initialize.
   */
  private static final String messageKey = decodeText(stringToChars(""));
  
  final PlanningResourceCollection resourceCollection;
}
