package fr.pcsoft.wdjava.ui.champs.html;

/**
 * Evénements d'une {@link WDWebView} transmis au champ qui l'affiche.
 */
public interface WebEvent
{
	/**
	 * Fin du chargement de la page.
	 */
	void onPageLoaded(WDWebView view, String url);

	/**
	 * Navigation vers une nouvelle page.
	 *
	 * @return true pour autoriser le changement de page.
	 */
	boolean onPageChanged(String urlFinale);

	/**
	 * Clic sur un lien.
	 *
	 * @return true pour annuler la navigation vers le lien.
	 */
	boolean onLinkClick(String lien);

	/**
	 * Chargement d'une ressource de la page (CSS, image...), appelé hors du thread UI.
	 *
	 * @return true pour autoriser le chargement.
	 */
	boolean onRequestResourceLoading(WDWebView view, String urlFinale, int nativeRequest);

	/**
	 * La hauteur du contenu de la page a changé.
	 */
	void onContentHeightChanged(int newHeight);

	/**
	 * Appel d'une procédure WLangage depuis le javascript de la page.
	 */
	void onExecProcedureWLFromJS(String procedureWL, String... params);
}
