package fr.pcsoft.wdjava.ui.drawing;

/**
 * Interface gérant un noeud SVG.
 */
public interface SvgNode
{

	/**
	 * Accesse à la racine de l'arbre SVG.
	 * @return la racine de l'arbre SVG.
	 */
	Document2 getRoot();

	/**
	 * Initialise le conteneur du noeud.
	 * @param parentNode le conteneur du noeud
	 * @throws SvgException si une exception d'interprétation s'est produite pendant le parsing
	 */
	void setOwner(ChildHolder parentNode) throws SvgException;

	/**
	 * Méthode permettant de récupérer le parent du noeud.
	 * @return le parent du noeud.
	 */
	public SvgNode getParent();
	
	/**
	 * Méthode permettant de libérer les données associées au noeud.
	 */
	public void clear();
}
