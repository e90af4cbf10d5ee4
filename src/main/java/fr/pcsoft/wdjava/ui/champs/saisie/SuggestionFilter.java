package fr.pcsoft.wdjava.ui.champs.saisie;

import android.widget.Filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.reference.ValueReference;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class SuggestionFilter.
 */
class SuggestionFilter extends Filter {

  /** The adapter. */
  final StringListAdapter adapter;
  
  /** The lock. */
  private final Object lock=new Object();

  /**
   * Instantiates a new suggestion filter.
   * 
   * @param paramStringListAdapter
   *          the param string list adapter
   */
  SuggestionFilter(StringListAdapter paramStringListAdapter) {
    super();
    adapter=paramStringListAdapter;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
   */
  @Override
  protected FilterResults performFiltering(CharSequence paramCharSequence) {
    ArrayList<String> liste;
    String texteSaisi;
    FilterResults resultat=new FilterResults();
    if(adapter.owner.getModeSaisieAssistee()==1) {
      /*
       * Si la source de donn?es de la saisie assist?e est une r?f?rence de valeur et qu'elle permette
       * d'obtenir un parcours
       */
      if(adapter.owner.suggestionSource instanceof ValueReference //
          &&                                                               //
          adapter.owner.suggestionSource.isTraversable() //
      ) {
        liste=UiThreadDispatcher.<ArrayList<String>> runAndWait(new FilterCallable(this,
            paramCharSequence));
      }
      else {
        liste=new ArrayList<String>();
      }
      resultat.values=liste;
      resultat.count=((liste!=null)
                        ? liste.size()
                        : 0);
    }
    else {
      texteSaisi=(paramCharSequence!=null)
                   ? paramCharSequence.toString()
                   : null;
      // On synh?tise les donn?es de l'adapater pour ?viter les probl?mes de concurrence d'acc?s
      // lors des modification de la liste par l'interface graphique
      if(adapter.getOriginalValues()==null) {
        synchronized(lock) {
          adapter.setOriginalValues(new ArrayList<String>(adapter.getValues()));
        }
      }
      // On ne retire les valeurs d?j? pr?sentes dans les jetons que si la saisie de jetons est
      // activ?e, que le gestionnaire de jetons v?rifie les doublons et qu'il contient des jetons
      final boolean priseEnCompteJetons= //
        adapter.owner.isTagInputEnabled() && //
          !adapter.owner.tagManager.isReadOnly() && //
          (adapter.owner.tagManager.getCount()>0);
      // Si la valeur saisie ne contient rien ou qu'il n'y a pas de mode de filtrage
      if(StringUtils.isEmpty(texteSaisi) || //
         (adapter.getFilterMode()==0) //
      ) {
        synchronized(lock) {
          // Si l'on doit prendre en compte les doublons des jetons
          if(priseEnCompteJetons) {
            // On prend la copie de l'originale
            liste=new ArrayList<String>(adapter.getOriginalValues());
            Iterator<String> iterateur;
            // Pour tous les ?l?ments
            for(iterateur=liste.iterator();iterateur.hasNext();) {
              // Si un jeton ayant la valeur de l'?l?ment courant existe, on ne le prend pas en
              // compte dans le r?sultat
              if(adapter.owner.tagManager.findTag(iterateur.next())!=null) {
                iterateur.remove();
              }
            }
            resultat.values=liste;
            resultat.count=liste.size();
          }
          else {
            // Alors, l'adapter renvoie la totalit? des donn?es initiales
            resultat.values=adapter.getOriginalValues();
            resultat.count=adapter.getOriginalValues().size();
          }
        }
      }
      else {
        // Dans le cas d'une autocompl?tion, on construit un tableau respectant le texte saisi
        final ArrayList<String> listeEntrant=new ArrayList<String>();
        // On fabrique la cha?ne avec la m?me forme qui respectera les limites d'incertitudes
        // de la saisie
        final String texteComparaison=StringUtils.normalize(texteSaisi,
            adapter.getNormalizationFlags(),0);
        int tailleListe;
        String texteValeur;
        // Pour toutes les saisies enregistr?es
        for(String valeur: adapter.getOriginalValues()) {
          // Si l'on doit prendre en compte les doublons et que la valeur est d?j? dans les jetons, on
          // ne la prend pas en compte dans le r?sultat
          if(priseEnCompteJetons && (adapter.owner.tagManager.findTag(valeur)!=null)) {
            continue;
          }
          // On fabrique la valeur d'incertitude suivant les m?mes r?gles que la valeur saisie
          texteValeur=StringUtils.normalize(valeur,
              adapter.getNormalizationFlags(),0);
          // En fonction du mode de recherche :
          // - soit sur le d?but du texte
          // - soit sur tout le texte
          if(adapter.getFilterMode()==31979) {
            if(texteValeur.startsWith(texteComparaison)) {
              listeEntrant.add(texteValeur);
            }
          }
          else
            // Alors on ajoute la valeur si elle contient le texte saisi
            if(texteValeur.contains(texteComparaison)) {
              listeEntrant.add(texteValeur);
            }
        }
        resultat.values=listeEntrant;
        tailleListe=listeEntrant.size();
        resultat.count=tailleListe;
      }
    }
    return resultat;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
   */
  @Override
  protected void publishResults(CharSequence paramCharSequence,FilterResults paramFilterResults) {
    Object sugestion=paramFilterResults.values;
    if(sugestion!=null) {
      adapter.setValues((List<String>)sugestion);
    }
    else {
      adapter.setValues(new ArrayList<String>());
    }
    if(paramFilterResults.count>0) {
      adapter.notifyDataSetChanged();
    }
    else {
      adapter.notifyDataSetInvalidated();
    }
  }
}
