package fr.pcsoft.wdjava.core.application;

import android.provider.BaseColumns;

/**
 * Interface contenant la structure actuelle de l'historique des recherches.
 */
public interface SearchHistoryColumns extends BaseColumns {
	/**
	 * Chemin d'accès du contenu.
	 */
	public static final String path = "/wm_fmk_internal/search_history";
	/**
	 * Nom des champs de l'historique des recherches.
	 */
	public static final String query       = "query";
	public static final String windowName  = "window_name";
	public static final String date        = "date";
	/**
	 * Nom de la table contenant l'historique des recherches.
	 */
	public static final String tableName   = "search_history";
}
