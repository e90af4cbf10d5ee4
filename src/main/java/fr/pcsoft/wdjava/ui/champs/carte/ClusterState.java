package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.maps.android.clustering.ClusterManager;

import fr.pcsoft.wdjava.geo.map.WDMarqueur;

/**
 * Regroupement des marqueurs d'un champ carte : le gestionnaire de regroupement et le recalcul des groupes en
 * attente.
 */
class ClusterState
{
	final WDChampCarteV2 champCarte;
	ClusterManager<WDMarqueur> clusterManager = null;
	private Runnable pendingTask = null;

	ClusterState(WDChampCarteV2 champCarte)
	{
		this.champCarte = champCarte;
	}

	/**
	 * Recalcule les groupes de marqueurs.
	 */
	static void reset(ClusterState etat)
	{
		if (etat.clusterManager != null)
		{
			etat.clusterManager.cluster();
		}
	}

	/**
	 * Mémorise le recalcul des groupes en attente (null : aucun).
	 */
	static void setPendingTask(ClusterState etat, Runnable tache)
	{
		etat.pendingTask = tache;
	}
}
