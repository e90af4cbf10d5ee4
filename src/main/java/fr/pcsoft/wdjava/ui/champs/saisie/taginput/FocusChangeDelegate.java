package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.view.View;

/**
 * D?l?gu? du changement de focus de la zone de saisie des jetons.
 */
class FocusChangeDelegate implements View.OnFocusChangeListener {
  /**
   * La vue de saisie de jetons propri?taire.
   */
  final TagInputView owner;

  /**
   * The previous listener.
   */
  private View.OnFocusChangeListener previousListener;

  /**
   * Instantiates a new focus change delegate.
   * 
   * @param tagInputView
   *          la vue de saisie de jetons
   */
  FocusChangeDelegate(TagInputView tagInputView) {
    owner=tagInputView;
    // Utilisation d'un d?l?guate, pour appeler l'ancien gestionnaire avant le changement de focus
    // sur la liste de jetons
    previousListener=owner.editText.getOnFocusChangeListener();
  }

  @Override
  public void onFocusChange(View paramView,boolean paramBoolean) {
    // Si l'ancien gestionnaire existe
    if(previousListener!=null) {
      // On le notifie
      previousListener.onFocusChange(paramView,paramBoolean);
    }
    // Si l'on passe le champ en perte de focus
    if(!paramBoolean) {
      // On d?s?lectionne le jeton s?lectionn?
      owner.deselectTag();
    }
  }
}
