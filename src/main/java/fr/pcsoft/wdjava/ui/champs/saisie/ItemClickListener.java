package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Listener des clics sur un ?l?ment de la liste des choix possibles.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Le champ de saisie propri?taire.
   */
  final Descriptor owner;

  /*
   * (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
   * android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView,View paramView,int paramInt,long paramLong) {
    UiThreadDispatcher.post(new ExecutePCodeTask(ItemClickListener.this));
  }

  /**
   * Instantiates a new item click listener.
   * 
   * @param champSaisie
   *          the champ saisie
   */
  ItemClickListener(Descriptor champSaisie) {
    owner=champSaisie;
  }
}
