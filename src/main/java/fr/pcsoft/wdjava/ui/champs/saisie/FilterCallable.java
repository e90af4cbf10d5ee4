package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.database.hf.reference.ValueReference;

import java.util.ArrayList;

/**
 * The Class FilterCallable.
 */
class FilterCallable extends NotifyingTask<ArrayList<String>> {
  
  /** The suggestion filter. */
  final SuggestionFilter suggestionFilter;
  
  /** The filter value. */
  final CharSequence filterValue;

  /**
   * Instantiates a new filter callable.
   * 
   * @param paramSuggestionFilter
   *          the param suggestion filter
   * @param paramCharSequence
   *          the param char sequence
   */
  FilterCallable(SuggestionFilter paramSuggestionFilter,CharSequence paramCharSequence) {
    super();
    suggestionFilter=paramSuggestionFilter;
    this.filterValue=paramCharSequence;
  }

  /*
   * (non-Javadoc)
   * @see java.util.concurrent.Callable#call()
   */
  @Override
  public ArrayList<String> call() throws Exception {
    final ArrayList<String> list=new ArrayList<String>();
    // Le mode de recherche du parcours d?pend du mode de filtrage de l'adapter
    IWDParcours parcours=((ValueReference)(suggestionFilter.adapter.owner.suggestionSource))
        .createTraversal(
            true,
            (this.filterValue!=null)
                    ? (this.filterValue).toString()
                    : null,
            (suggestionFilter.adapter.getFilterMode()==31979)
                      ? 2
                      : 64,
            true);
    try {
      // Pour tous les ?l?ments de la liste
      while(parcours.testParcours()) {
        // Pour un maximun de 100 ?l?ments
        if(list.size()<100) {
          // On ajoute l'?l?ment courant
          list.add(parcours.getElementCourant().toString());
        }
        else
          break;
      }
    }
    finally {
      if(parcours!=null) {
        parcours.finParcours();
      }
    }
    return list;
  }
}
