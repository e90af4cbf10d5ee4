/*
 * Customises how clusters and single markers are drawn on the map. For a cluster, the champ's
 * appelPCode is called with 286 and a table of the cluster's markers; a null or void reply keeps
 * the library's default look, otherwise the reply is turned into a bitmap icon. Single markers
 * take their settings from the MapItemRenderer stored under their key in the champ's overlays map.
 * The "before" methods fill MarkerOptions for markers about to be created, while the other two
 * update markers already on the map.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.geo.map.MapItemRenderer;
import fr.pcsoft.wdjava.geo.map.MarqueurAllocator;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;

class CarteClusterRenderer extends DefaultClusterRenderer<WDMarqueur> {
	final ClusterState clusterState;
	final WDChampCarteV2 champCarte;

	protected void onBeforeClusterRendered(Cluster<WDMarqueur> cluster, MarkerOptions options) {
		WDTableauSimple listOfMarkers = new WDTableauSimple(cluster.getItems(), new MarqueurAllocator());
		WDObjet icon = this.clusterState.champCarte.appelPCode(286, listOfMarkers);
		// A null or void reply means no custom icon was supplied, so the default cluster rendering
		// is kept.
		if(icon == null || icon.isVoid()) {
			super.onBeforeClusterRendered(cluster, options);
		} else {
			Bitmap bmp = this.clusterState.champCarte.generateMarkerIconBitmap(icon);
			// When bitmap generation returns null, null is passed on as the icon instead of
			// calling fromBitmap.
			BitmapDescriptor d = (bmp != null ? BitmapDescriptorFactory.fromBitmap(bmp) : null);
			options.icon(d);
		}
	}

	/**
	 * Same icon choice as for new clusters, applied to a marker already shown whose cluster
	 * content has changed.
	 */
	protected void onClusterUpdated(Cluster<WDMarqueur> cluster, Marker marker) {
		WDTableauSimple listOfMarkers = new WDTableauSimple(cluster.getItems(), new MarqueurAllocator());
		WDObjet icon = this.clusterState.champCarte.appelPCode(286, listOfMarkers);
		if(icon == null || icon.isVoid()) {
			super.onClusterUpdated(cluster, marker);
		} else {
			Bitmap bmp = this.clusterState.champCarte.generateMarkerIconBitmap(icon);
			BitmapDescriptor d = (bmp != null ? BitmapDescriptorFactory.fromBitmap(bmp) : null);
			marker.setIcon(d);
		}
	}

	protected void onBeforeClusterItemRendered(WDMarqueur item, MarkerOptions options) {
		MapItemRenderer captured = (MapItemRenderer) this.clusterState.champCarte.overlays.get(item.getKey());
		// A marker with no renderer in the overlays map keeps the options exactly as given.
		if(captured != null) {
			item.applyToOptions(captured, options, this.clusterState.champCarte);
		}
	}

	protected void onClusterItemRendered(WDMarqueur item, Marker marker) {
		MapItemRenderer captured = (MapItemRenderer) this.clusterState.champCarte.overlays.get(item.getKey());
		if(captured != null) {
			item.applyTo(captured, marker);
		}
	}

	CarteClusterRenderer(ClusterState clusterState, Context context, GoogleMap googleMap, ClusterManager<WDMarqueur> clusterManager,
			WDChampCarteV2 champCarte) {
		super(context, googleMap, clusterManager);
		this.clusterState = clusterState;
		this.champCarte = champCarte;
	}
}
