package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Fenêtre vue par le reste du framework : ouverture, fermeture, affichage et écouteurs.
 */
public interface FenetreComponent
{
	String getNomFenetre();

	String getTitreFenetre();

	/**
	 * Ouvre la fenêtre avec ses paramètres.
	 */
	void ouvre(ModeOuverture mode, WDObjet... parametres);

	/**
	 * Ferme la fenêtre. Renvoie vrai si la fenêtre a été fermée.
	 */
	boolean ferme(boolean appelManuel, boolean forcerCreation, WDException exception);

	boolean estOuverte();

	boolean estOuverteEtAffichee();

	/**
	 * Indique si l'ouverture de la fenêtre est terminée (traitements d'initialisation exécutés).
	 */
	boolean getFinOuverture();

	/**
	 * Indique si les champs de la fenêtre ont été créés.
	 */
	boolean isFenetreCree();

	void setFenetreCree(boolean cree);

	void afficherPremierPlan();

	WDObjet getValeurRenvoyee();

	int getDisplayUnit();

	/**
	 * Composant d'interface Android de la fenêtre (son activité).
	 */
	Object getUIComp();

	void setNightMode(boolean actif);

	void ajouterEcouteurFenetre(EcouteurFenetre ecouteur);

	void supprimerEcouteurFenetre(EcouteurFenetre ecouteur);
}
