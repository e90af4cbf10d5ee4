/*
 * Exposes statistical functions (correlation, covariance, standard deviation, mean absolute
 * deviation, sum, min, max, mean, variance, last error code) as static methods that return WDObjet
 * wrappers. Each full-argument method opens a WDContexte under its own STRINGS key, passes the
 * series name, the adjusted ranks and a boolean population flag to Statistics, wraps the result in
 * a WDReel, and releases the context in a finally block. The shorter overloads only fill in
 * default ranks and a population flag of 1 before delegating. Paired functions such as
 * statEcartType/statEcartTypeP and statMax/statMin share one Statistics method and differ only in
 * a trailing boolean and their context key.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.stats.Statistics;

public class WDAPIStat {

	protected static final int DEFAULT_VALUE = 0;

	/**
	 * Twelve context keys, each built at class load by passing a literal through toChars and then
	 * decode. Every entry is used by exactly one function, and the index order does not follow
	 * method order: statCorrelation uses 0, statMin 1, statErreur 2, statVariance 3, statMax 4,
	 * statEcartMoyen 5, statMoyenne 6, statSomme 7, statEcartTypeP 8, statCovariance 9,
	 * statVarianceP 10 and statEcartType 11.
	 */
	private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		                                     decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
	
	
	/// <summary>
	/// Cette fonction calcule le coefficient de corrélation linéaire entre
	/// deux séries d'éléments.
	/// </summary>
	public final static WDObjet statCorrelation(final String p_serie, final int p_rang_abscisses, final int p_rang_ordonnees, final int p_pop) {
	  // The context is opened before any work and released in the finally, so it is released even
	  // when Statistics throws. Every full-argument method here repeats this open/try/finally
	  // pattern with its own STRINGS index and a second argument of 0.
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[0], 0);
	  try {
	    // Both ranks go through ValueConverter.decrementIfPositive before Statistics sees them.
	    // The int p_pop becomes a boolean where any non-zero value, negative ones included, means
	    // true.
	    return new WDReel(Statistics.correlation(p_serie, ValueConverter.decrementIfPositive(p_rang_abscisses), ValueConverter.decrementIfPositive(p_rang_ordonnees), p_pop != 0));
	  } finally {
	    contexte.release();
	  }
	}

	/**
	 * Default chain: statCorrelation(s) calls (s,1,2), which calls (s,1,2,1). The defaults are
	 * therefore abscissa rank 1, ordinate rank 2 and p_pop 1, which becomes true.
	 */
	public final static WDObjet statCorrelation(final String p_serie, final int p_rang_abscisses, final int p_rang_ordonnees) {
		return statCorrelation(p_serie,p_rang_abscisses,p_rang_ordonnees,1); 
	}

	public final static WDObjet statCorrelation(final String p_serie, final int p_rang_abscisses) {
		return statCorrelation(p_serie,p_rang_abscisses,2,1);
	}

	public final static WDObjet statCorrelation(final String p_serie) {
		return statCorrelation(p_serie,1,2);
	}

	/// <summary>
	/// Cette fonction calcule la covariance entre deux séries d'éléments.
	/// </summary>
	public final static WDObjet statCovariance(final String p_serie, final int p_rang_abscisses, final int p_rang_ordonnees, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[9], 0);
	  try {
	    // Arguments are handled exactly as in statCorrelation; only the Statistics method and the
	    // context key differ.
	    return new WDReel(Statistics.covariance(p_serie, ValueConverter.decrementIfPositive(p_rang_abscisses), ValueConverter.decrementIfPositive(p_rang_ordonnees), p_pop != 0));
	  } finally {
	    contexte.release();
	  }
	}

	public final static WDObjet statCovariance(final String p_serie, final int p_rang_abscisses, final int p_rang_ordonnees) {
		return statCovariance(p_serie, p_rang_abscisses, p_rang_ordonnees, 1);
	}

	/**
	 * The single-argument form goes through the three-argument overload, which adds p_pop = 1, so
	 * (s) ends as (s,1,2,1), the same defaults as statCorrelation.
	 */
	public final static WDObjet statCovariance(final String p_nom_nfds_occurrence) {
		return statCovariance(p_nom_nfds_occurrence,1, 2); 
	}

	public final static WDObjet statCovariance(final String p_nom_nfds_occurrence, final int p_rang_abscisses) {
		return statCovariance(p_nom_nfds_occurrence, p_rang_abscisses, 2 );
	}

	/// <summary>
	/// Cette fonction retourne l'écart type d'une série d'éléments.
	/// </summary>
	public final static WDObjet statEcartType(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[11], 0);
	  try {
	    // The trailing false is the only difference from statEcartTypeP, which passes true to the
	    // same Statistics.stdDeviation call with otherwise identical arguments.
	    return new WDReel(Statistics.stdDeviation(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0, false));
	  } finally {
	    contexte.release();
	  }
	}

	public final static WDObjet statEcartType(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statEcartType(p_nom_nfds_occurrence, p_rang_data, 1);
	}

	public final static WDObjet statEcartType(final String p_nom_nfds_occurrence) {
		return statEcartType( p_nom_nfds_occurrence,1, 1);
	}

	/// <summary>
	/// Cette fonction retourne l'écart type de la population d'une série d'éléments.
	/// </summary>
	public final static WDObjet statEcartTypeP(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[8], 0);
	  try {
	    return new WDReel(Statistics.stdDeviation(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0, true));
	  } finally {
	    contexte.release();
	  }
	}

	public final static WDObjet statEcartTypeP(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statEcartTypeP(p_nom_nfds_occurrence,p_rang_data,1);
		
	}

	
	public final static WDObjet statEcartTypeP(final String p_nom_nfds_occurrence) {
		return statEcartTypeP(p_nom_nfds_occurrence,1, 1);
		
	}

	
	/// <summary>
	/// Cette fonction retourne l'écart moyen d'une série d'éléments
	/// </summary>
	public final static WDObjet statEcartMoyen(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[5], 0);
	  try {
	    // The data rank and p_pop are converted as in the other single-series functions, and no
	    // extra variant flag is passed.
	    return new WDReel(Statistics.meanAbsoluteDeviation(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0));
	  } finally {
	    contexte.release();
	  }
	}

	public final static WDObjet statEcartMoyen(final String p_nom_nfds_occurrence) {
		return statEcartMoyen(p_nom_nfds_occurrence,1, 1);
	}

	public final static WDObjet statEcartMoyen(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statEcartMoyen(p_nom_nfds_occurrence,p_rang_data, 1);
	}

	/// <summary>
	/// Cette fonction retourne la somme des données de la série
	/// </summary>
	public final static WDObjet statSomme(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[7], 0);
	  try {
	    return new WDReel(Statistics.sum(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0));
	  } finally {
	    contexte.release();
	  }
	}

	public final static WDObjet statSomme(final String p_nom_nfds_occurrence) {
		return statSomme(p_nom_nfds_occurrence, 1, 1);
	}

	public final static WDObjet statSomme(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statSomme(p_nom_nfds_occurrence, p_rang_data, 1);
	}

	/**
	 * The one- and two-argument overloads of statMax and statMin default the data rank to 1 and
	 * p_pop to 1 before reaching the three-argument form.
	 */
	public final static WDObjet statMax(final String p_nom_nfds_occurrence) {
		return statMax(p_nom_nfds_occurrence,1, 1);
		 
	}

	
	public final static WDObjet statMax(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statMax(p_nom_nfds_occurrence,p_rang_data, 1);
		 
	}

	
	/// <summary>Cette fonction retourne la donnée la plus élevée d'une série de données</summary>
	public final static WDObjet statMax(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[4], 0);
	  try {
	    // Statistics.extremum is shared with statMin. This method passes false and statMin passes
	    // true, with the other arguments identical.
	    return new WDReel(Statistics.extremum(p_nom_nfds_occurrence,ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0,false));
	  } finally {
	    contexte.release();
	  }
	}

	
	public final static WDObjet statMin(final String p_nom_nfds_occurrence) {
		return statMin(p_nom_nfds_occurrence,1, 1);
		 
	}

	public final static WDObjet statMin(final String p_nom_nfds_occurrence, final int p_rang_data) {
		return statMin(p_nom_nfds_occurrence,p_rang_data, 1);
		 
	}

	/// <summary>
	/// Cette fonction retourne la donnée la moins élevée d'une série d'éléments
	/// </summary>
	public final static WDObjet statMin(final String p_nom_nfds_occurrence, final int p_rang_data, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[1], 0);
	  try {
	    return new WDReel(Statistics.extremum(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_data), p_pop != 0,true));
	  } finally {
	    contexte.release();
	  }
	}

	/**
	 * A four-argument form sits under statMoyenne because it takes a codification rank in addition
	 * to the data rank; this overload defaults both the codification rank and p_pop to 1.
	 */
	public final static WDObjet statMoyenne(final String p_nom_nfds_occurrence, final int p_rang_donnee) {
		return statMoyenne(p_nom_nfds_occurrence,p_rang_donnee, 1, 1);
		 
	}

	
	public final static WDObjet statMoyenne(final String p_nom_nfds_occurrence, final int p_rang_donnee,	final int p_rang_codifications) {
		return statMoyenne(p_nom_nfds_occurrence,p_rang_donnee, p_rang_codifications, 1);
		
	}

	public final static WDObjet statMoyenne(final String p_nom_nfds_occurrence) {
		// Unlike the other single-argument overloads in this class, the default data rank here is
		// 0 rather than 1, while the codification rank and p_pop default to 1.
		return statMoyenne(p_nom_nfds_occurrence,0, 1, 1);
	}

	/// <summary>
	/// Cette fonction retourne la moyenne d'une série d'éléments
	/// </summary>
	public final static WDObjet statMoyenne(final String p_nom_nfds_occurrence, final int p_rang_donnee, final int p_rang_codifications, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[6], 0);
	  try {
	    // Only the codification rank goes through decrementIfPositive; p_rang_donnee reaches
	    // Statistics.mean as given.
	    return new WDReel(Statistics.mean(p_nom_nfds_occurrence, p_rang_donnee, ValueConverter.decrementIfPositive(p_rang_codifications), p_pop != 0));
	  } finally {
	    contexte.release();
	  }
	}


    /// <returns>Le code de l'erreur de traitement.</returns>
	public final static WDObjet statErreur() {
      WDContexte contexte=ContextRegistry.openContext(STRINGS[2], 0);
      try {
         // Takes no series; it wraps the value from Statistics.lastError in a WDEntier4 instead of
         // the WDReel used by the other functions.
         return new WDEntier4(Statistics.lastError());
      } finally {
        contexte.release();
      }
    }
	
	/**
	 * Rewrites the array in place: each character is XORed with one of five constants chosen by
	 * its index modulo 5. For a 7-character array, indices 0 to 4 use the five cases in order,
	 * then 5 and 6 reuse the keys of cases 0 and 1.
	 */
	private final static String decode(final char[] p_v){
	  final int t=p_v.length;
	  for(int i=0;t>i;i++){
	    switch(i%5){
	    case 0:
	      p_v[i]^=38l;
	      break;
	    case 1:
	      p_v[i]^=65l;
	      break;
	    case 2:
	      p_v[i]^=105l;
	      break;
	    case 3:
	      p_v[i]^=58l;
	      break;
	    default:
	      p_v[i]^=85l;
	    }
	  }
	  // Interning makes equal keys share one String instance.
	  return new String(p_v).intern();
	}

	/**
	 * toCharArray returns a new array, so the in-place changes made later by decode never touch
	 * the source literal.
	 */
	private final static char[] toChars(final String p_s){
	  final char[] v=p_s.toCharArray();
	  // Only a one-character input gets this extra XOR before decode; longer inputs pass through
	  // unchanged.
	  if(v.length==1){
	    v[0]^=0x55;
	  }
	  return v;
	}

	public static WDObjet statVariance(final String p_nom_nfds_occurrence, final int p_rang_donnee) {
		return  statVariance(p_nom_nfds_occurrence, p_rang_donnee, 1);
	}

	public static WDObjet statVariance(final String p_nom_nfds_occurrence) {
		return statVariance(p_nom_nfds_occurrence,1, 1);
	}

	/// <summary>
	/// Cette fonction retourne la variance d'une série d'éléments.
	/// </summary>
	public static WDObjet statVariance(final String p_nom_nfds_occurrence,final int p_rang_donnee, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[3], 0);
	  try {
	    // The trailing false here and true in statVarianceP pick between the two forms of
	    // Statistics.variance; ranks and p_pop are handled as in the other functions.
	    return new WDReel(Statistics.variance(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_donnee), p_pop != 0,false));
	  } finally {
	    contexte.release();
	  }
	}

	public static WDObjet  statVarianceP(final String p_nom_nfds_occurrence, final int p_rang_donnee) {
		return statVarianceP(p_nom_nfds_occurrence,p_rang_donnee,1);
	}

	public static WDObjet  statVarianceP(final String p_nom_nfds_occurrence) {
		return statVarianceP(p_nom_nfds_occurrence,1, 1);
	}

	/// <summary>
	/// Cette fonction retourne la variance de la population d'une série d'éléments.
	/// </summary>
	public static WDObjet  statVarianceP(final String p_nom_nfds_occurrence, final int p_rang_donnee, final int p_pop) {
	  WDContexte contexte=ContextRegistry.openContext(STRINGS[10], 0);
	  try {
	    return new WDReel(Statistics.variance(p_nom_nfds_occurrence, ValueConverter.decrementIfPositive(p_rang_donnee), p_pop != 0,true));
	  } finally {
	    contexte.release();
	  }
	}

}
