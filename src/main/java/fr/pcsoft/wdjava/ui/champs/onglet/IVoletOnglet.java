package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * Volet d'un onglet : conteneur des champs du volet, repéré par sa position dans l'onglet.
 */
public interface IVoletOnglet extends IVoletContainer
{
	/**
	 * @param indice position du volet dans l'onglet (à partir de 0)
	 */
	void setIndice(int indice);
}
