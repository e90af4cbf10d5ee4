package fr.pcsoft.wdjava.core;

/**
 * <br>
 *         <br>
 *         Interface permettant de g√©rer un objet associ√© √† une clef.
 */
public interface ValueHolder<K, V extends WDObjet> {

	/**
	 * Indique si l'objet est en lecture seule.<br>
	 * 
	 * @return boolean <code>true</code> si la l'objet conserv√© est en lecture seule, sinon
	 *         <code>false</code>.
	 */
	public boolean isReadOnly();

	/**
	 * Indique si la valeur de l'objet est √† <code>null</code>.<br>
	 * 
	 * @return boolean <code>true</code> si la valeur de l'objet est √† <code>null</code>, sinon
	 *         <code>false</code>.
	 */
	public boolean isNull2();

	/**
	 * Renvoie l'identifiant sous lequel est enregistr√© l'objet.
	 * 
	 * @return K identifiant de l'objet.
	 */
	public K getKey();

	/**
	 * Renvoie l'objet conserv√©.
	 * 
	 * @return WDObjet objet conserv√©.
	 */
	public V getValue();

	/**
	 * M√©thode appel√©e lorsque l'objet doit √™tre supprim√©.<br>
	 * Toutes les ressources doivent √™tre lib√©r√©es.
	 */
	public void release();
}
