package fr.pcsoft.wdjava.ui.utils;

public interface MessageDialog
{
	/**
	 * Retourne les options associées au messages de statut
	 */
	public int getOptions();

	/**
	 * Affichage de la boite de dialogue de statut
	 * 
	 * @param msg
	 *            message à afficher
	 * @see #show(String,int)
	 */
	void show(String msg);

	/**
	 * Affichage de la boite de dialogue de statut
	 * 
	 * @param msg
	 *            message à afficher
	 * @param options
	 *            options d'affichage supportées :
	 * 
	 * <pre>
	 *            + boîte de dialogue bloquante 
	 *  </pre>
	 * 
	 */
	void show(String msg,int options);

	/**
	 * Cache de la boite de statut
	 */
	void hide();

	/**
	 * Indique si la boite de dialogue de statut est affichée
	 */
	boolean isShown();

	/**
	 * Met à jour le texte associé au statut
	 * 
	 * @param chMess
	 */
	void updateMessage(String chMess);

	/**
	 * Demande au runtime de synchroniser la couche UI en lui demandant de traiter
	 * les messages en attente
	 */
	void updateUI();
	
	/**
	 * Détruit la boite de dialogue (pour le garbage et la libération mémoire)
	 */
	void destroy();

	/**
	 * Retourne la valeur de contrôle pour savoir si la boite de dialogue a été détruite
	 * 
	 * @return TRUE si détruit FALSE sinon
	 */
	boolean isDestroyed();
	
	public final static int DEFAULT_OPTIONS	= 1 ;
}
