/*
 * A launcher callback whose onFinish closes the cursor held by ContactStore.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class ContactShutdownTask extends LanceurCallbackAdapter {
  ContactShutdownTask() {
  }

  @Override
  public void onFinish() {
    ContactStore.closeCursor();
  }
}
