package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Vide le cache des noms de champs à la fermeture de la fenêtre des champs.
 */
class ChampListCacheWindowListener implements EcouteurFenetre
{
	final ChampListCache cache;

	ChampListCacheWindowListener(ChampListCache cache)
	{
		this.cache = cache;
	}

	@Override
	public void onWindowClosed(FenetreComponent fenetre)
	{
		cache.clear();
		fenetre.supprimerEcouteurFenetre(this);
	}
}
