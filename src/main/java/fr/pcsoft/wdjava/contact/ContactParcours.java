/*
 * Traverses a contact account collection. Before the walk it checks that the loop variable has the
 * collection's element type, and reports a localized error naming both types when it does not.
 * Element access itself comes from CollectionTraversal.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ContactParcours extends CollectionTraversal {
  /**
   * This is kept apart from the generic collection so that validate can call getTypeElement.
   */
  private final ContactAccountCollection accountCollection;

  ContactParcours(ContactAccountCollection contactAccountCollection, IWDCollection collection, WDObjet variable, WDObjet second, WDObjet third, boolean firstOption, boolean secondOption) {
    super(collection, variable, second, third, firstOption, secondOption);
    this.accountCollection = contactAccountCollection;
  }

  @Override
  protected void validate() {
    // The base checks run first. The type check then compares the variable's type code with the
    // element code, which is 111 for ContactAccountCollection.
    super.validate();
    if (this.variable.getTypeVar() != this.accountCollection.getTypeElement()) {
      WDErreurManager.reportError(LocalizedMessages.getMessage(errorMessage, this.variable.getNomType(), ValueConverter.getTypeLabel(this.accountCollection.getTypeElement())));
    }
  }

  /**
   * The message key takes two arguments: the variable's type name and the label of the expected
   * element type.
   */
  private static final String errorMessage = ContactParcours.decryptString(ContactParcours.toKeyChars(""));

  // Decodes an obfuscated string with a five-character XOR key.
  private static String decryptString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int keyIndex = i % 5;
      chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 7 : 60 : 100 : 98 : 19));
    }
    return new String(chars).intern();
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    // Only single-character input is altered; longer input passes through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 7;
    }
    return chars;
  }
}
