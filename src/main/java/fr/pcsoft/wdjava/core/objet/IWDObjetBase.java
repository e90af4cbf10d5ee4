package fr.pcsoft.wdjava.core.objet;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hyperfile.FichierHF;

/**
 * Objet WLangage à membres : accès aux membres et méthodes par leur nom, copie et référence,
 * liaison à un fichier de données.
 */
public interface IWDObjetBase
{
	/** Exécute la méthode {@code nomMethode} avec les paramètres donnés. */
	WDObjet invoquerMethode(String nomMethode, WDObjet... parametres);

	/** Membre {@code nom} (erreur s'il n'existe pas). */
	WDObjet getMembre(String nom);

	boolean hasProperty(String nom);

	/** Instance qui porte une copie de l'objet. */
	WDObjet inferCopie();

	/** Instance qui référence l'objet. */
	WDObjet inferRef();

	/** Indique si l'objet est une instance de {@code classe}. */
	boolean opInstanceOf(Class classe);

	/** Lie les membres de l'objet aux rubriques de même nom du fichier. */
	void binderFichier(FichierHF fichier, boolean option);
}
