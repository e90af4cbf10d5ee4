package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;

public final class ChunkCursor {
	/** Hashcode de la chaine parcourue */
	private int hash;
	/** Taille de la chaine parcourue */
	private int length;
	/** Sens de parcours du curseur */
	boolean forward=true;
	/** Bornes des parties : début dans les 32 bits de poids faible, second argument d'extraction dans les 32 bits de poids fort */
	private long[] bounds;

	/** Position actuelle du curseur */
	private int index=0;

	/**
	 * Un cursor matche quand la longueur de la chaine, son hashcode et le sens de parcours sont identiques.
	 *
	 * @param obj chaine à comparer
	 * @param inverse sens de parcours attendu
	 * @return true si le curseur correspond
	 */
	public final boolean matches(WDObjet obj, boolean inverse){
		return length == obj.getNbCaractere() && hash == obj.hashCode() && forward == inverse;
	}

	public ChunkCursor(final WDObjet phrase, long[] bornes, boolean inverse){
		super();
		this.hash=phrase.hashCode();
		this.length=phrase.getNbCaractere();
		this.forward=inverse;
		this.bounds=bornes;
		if( !forward ){
			index=bounds.length-1;
		}
	}

	public final WDObjet current(final WDObjet phrase){
		return partAt(phrase, index);
	}

	/**
	 * Extrait de la chaine la partie située à la position donnée.
	 *
	 * @param phrase chaine parcourue
	 * @param current position de la partie
	 * @return la partie ou null si la position est hors bornes
	 */
	public final WDObjet partAt(final WDObjet phrase, int current){
		int l=bounds.length;
		if( current >=0 && current<l ){
			return phrase.extrairePartieChaine( ValueConverter.incrementIfNonNegative((int)bounds[current]), (int)(bounds[current]>>32));
		}
		return null;
	}

	/**
	 * Indique si toutes les positions ont été parcourues dans le sens du curseur.
	 * @return boolean
	 */
	public final boolean isExhausted(){
		return forward ? index>bounds.length-1 : index<0;
	}

	/**
	 * Libère les bornes du curseur.
	 */
	public void release(){
		this.bounds=null;
	}

	/**
	 * Avance le curseur puis retourne la partie à la nouvelle position.
	 *
	 * @param phrase chaine parcourue
	 * @return la partie ou null si hors bornes
	 */
	public final WDObjet next(final WDObjet phrase){
		return partAt(phrase,++index);
	}

	/**
	 * Recule le curseur puis retourne la partie à la nouvelle position.
	 *
	 * @param phrase chaine parcourue
	 * @return la partie ou null si hors bornes
	 */
	public final WDObjet previous(final WDObjet phrase){
		return partAt(phrase,--index);
	}
}
