package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Traitement diff?r? du focus de la vue de saisie de jetons.
 */
class DelayedFocusRunnable implements Runnable {
  /**
   * La vue de saisie de jetons propri?taire.
   */
  final TagInputView owner;

  /**
   * Instantiates a new delayed focus runnable.
   * 
   * @param tagInputView
   *          la vue de saisie de jetons
   */
  DelayedFocusRunnable(TagInputView tagInputView) {
    owner=tagInputView;
  }

  @Override
  public void run() {
    // Si le champ a le focus, est visible, actif et qu'aucun jeton n'a ?t? s?lectionn?
    if(owner.editText.isFocused() && owner.editText.isShown() && owner.editText.isEnabled()
       && (owner.selectedTag==null)) {
      ViewUtils.showSoftKeyboard();
    }
  }
}
