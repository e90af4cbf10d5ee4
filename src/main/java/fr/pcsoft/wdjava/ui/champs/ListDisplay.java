package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ liste rempli par un gestionnaire de pages (liste, combo ou zone répétée lié à un fichier) : accès à ses
 * éléments chargés et rafraîchissement de son affichage.
 */
public interface ListDisplay
{
	String getName();

	/**
	 * @return le nombre d'éléments chargés dans le modèle du champ
	 */
	int getModelItemCount();

	/**
	 * @return le nombre d'éléments affichés
	 */
	int getItemCount();

	/**
	 * @return le nombre de lignes du champ
	 */
	int getRowCount();

	Object getItemAt(int indice);

	/**
	 * Positionne le champ sur la ligne donnée (à partir de 1).
	 */
	void getPosition(int indice);

	/**
	 * Réaffiche le contenu du champ.
	 */
	void listeAffiche(int mode);

	void invalidateDrawCache();

	void notifyDataSetChanged();

	void onValueChanged();
}
