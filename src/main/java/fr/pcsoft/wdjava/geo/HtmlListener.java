package fr.pcsoft.wdjava.geo;

import android.content.Context;

/**
 * Service de suivi de position : donne son contexte Android au fournisseur de position
 * et est prévenu quand le suivi se termine.
 */
public interface HtmlListener
{
	/**
	 * @return le contexte Android du service
	 */
	Context getContext();

	/**
	 * Appelée par le fournisseur de position quand le suivi se termine (sans traitement par défaut).
	 */
	default void onFinished()
	{
	}
}
