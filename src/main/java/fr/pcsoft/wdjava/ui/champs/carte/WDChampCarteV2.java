package fr.pcsoft.wdjava.ui.champs.carte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.map.MapElement;
import fr.pcsoft.wdjava.geo.map.MapOverlay;
import fr.pcsoft.wdjava.geo.map.MarqueurPainter;
import fr.pcsoft.wdjava.geo.map.StyledMapElement;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;

/**
 * Champ carte (Google Maps).
 * <br>
 * Les éléments ajoutés par programmation (marqueurs, formes, images), la position affichée, les limites et le style
 * sont conservés par le champ : ils sont appliqués à la carte quand elle est disponible.
 */
public class WDChampCarteV2 extends WDChamp
{
	/** Traitement du champ appelé quand la position affichée change. */
	static final int PCODE_CHANGEMENT_POSITION = 285;

	/** Styles de carte (valeurs WLangage). */
	static final int STYLE_PLAN = 1;
	static final int STYLE_SATELLITE = 2;
	static final int STYLE_HYBRIDE = 3;
	static final int STYLE_RELIEF = 4;

	TouchMapView mapView = null;
	GoogleMapOptions mapOptions = null;
	GoogleMap googleMap = null;
	boolean mapViewCreated = false;
	boolean animationInProgress = false;

	/**
	 * Rendus des éléments affichés sur la carte, par clé d'élément.
	 */
	final HashMap<String, MapOverlay> overlays = new HashMap<String, MapOverlay>();

	/**
	 * Eléments de la carte (copies), par clé d'élément, dans l'ordre d'ajout.
	 */
	private final LinkedHashMap<String, MapElement> elements = new LinkedHashMap<String, MapElement>();
	private final LinkedHashMap<String, RoutePolyline> itineraires = new LinkedHashMap<String, RoutePolyline>();
	private final HashSet<String> popupsAffichees = new HashSet<String>();

	private WDGeoPosition positionCentrale = new WDGeoPosition();
	private WDGeoPosition limiteNordOuest = null;
	private WDGeoPosition limiteSudEst = null;
	private int style = STYLE_PLAN;
	private String configurationStyle = "";
	private boolean suiviDeplacement = false;
	private boolean suiviComplet = false;
	private WDCallback callbackSuivi = null;
	private MarqueurPainter markerIconGenerator = null;

	public WDChampCarteV2()
	{
		super();
		final Context context = ActivityContext.getCurrentActivity();
		mapOptions = new GoogleMapOptions();
		// la vue de la carte est la vue du champ
		mapView = new TouchMapView(this, context, mapOptions);
	}

	@Override
	public View getCompPrincipal()
	{
		return mapView;
	}

	/**
	 * @return la carte Google Maps, null tant qu'elle n'est pas disponible
	 */
	public final GoogleMap getMap()
	{
		return googleMap;
	}

	/**
	 * @return le générateur des icônes des marqueurs
	 */
	public final MarqueurPainter getMarkerIconGenerator()
	{
		if (markerIconGenerator == null)
		{
			markerIconGenerator = new MarqueurPainter(ActivityContext.getCurrentActivity());
		}
		return markerIconGenerator;
	}

	/**
	 * @return l'image (renvoyée par le code du champ) de l'icône d'un marqueur ou d'un groupe de marqueurs
	 */
	final Bitmap generateMarkerIconBitmap(WDObjet icone)
	{
		return BitmapLoader.loadBitmap(icone, (ImageOptions) null);
	}

	// ---------------------------------------------------------------------------------------------
	// Position affichée
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return une copie de la position du centre de la carte
	 */
	public final WDGeoPosition getPositionCentrale()
	{
		if (googleMap != null)
		{
			final LatLng centre = googleMap.getCameraPosition().target;
			positionCentrale.setLatitude(centre.latitude);
			positionCentrale.setLongitude(centre.longitude);
		}
		return (WDGeoPosition) positionCentrale.getClone();
	}

	/**
	 * Centre la carte sur une position (géoposition ou marqueur).
	 */
	public final void moveTo(WDObjet position, boolean animation, CallbackSource callback) throws GeoException
	{
		WDGeoPosition geoPosition = position != null ? position.checkType(WDGeoPosition.class) : null;
		if (geoPosition == null && position != null)
		{
			final WDMarqueur marqueur = position.checkType(WDMarqueur.class);
			if (marqueur != null)
			{
				final LatLng pos = marqueur.getPosition();
				geoPosition = new WDGeoPosition();
				geoPosition.setLatitude(pos.latitude);
				geoPosition.setLongitude(pos.longitude);
			}
		}
		if (geoPosition == null || !geoPosition.isValid())
		{
			throw new GeoException("Position invalide.");
		}
		positionCentrale = (WDGeoPosition) geoPosition.getClone();
		deplacerCamera(geoPosition.toLatLng(), null, animation, callback);
	}

	/**
	 * Affiche la zone comprise entre deux positions (coins opposés).
	 */
	public final void moveTo(WDGeoPosition coin1, WDGeoPosition coin2, boolean animation, CallbackSource callback) throws GeoException
	{
		if (coin1 == null || coin2 == null || !coin1.isValid() || !coin2.isValid())
		{
			throw new GeoException("Zone invalide.");
		}
		final LatLngBounds zone = LatLngBounds.builder().include(coin1.toLatLng()).include(coin2.toLatLng()).build();
		final LatLng centre = zone.getCenter();
		positionCentrale = new WDGeoPosition();
		positionCentrale.setLatitude(centre.latitude);
		positionCentrale.setLongitude(centre.longitude);
		deplacerCamera(null, zone, animation, callback);
	}

	/**
	 * Centre la carte sur la cible ou affiche la zone (quand la carte est disponible) ; la procédure reçoit vrai
	 * quand le déplacement est terminé.
	 */
	private void deplacerCamera(LatLng cible, LatLngBounds zone, boolean animation, CallbackSource callback)
	{
		final WDCallback procedure = callback != null ? WDCallback.lookup(callback, 1, 0) : null;
		if (googleMap == null)
		{
			// la position est appliquée quand la carte est disponible
			if (procedure != null)
			{
				procedure.execute(new fr.pcsoft.wdjava.core.types.WDBooleen(true));
			}
			return;
		}
		final CameraUpdate deplacement = zone != null ? CameraUpdateFactory.newLatLngBounds(zone, 0) : CameraUpdateFactory.newLatLng(cible);
		if (animation)
		{
			animationInProgress = true;
			googleMap.animateCamera(deplacement, new AnimationCallbackAdapter(this, procedure));
		}
		else
		{
			googleMap.moveCamera(deplacement);
			if (procedure != null)
			{
				procedure.execute(new fr.pcsoft.wdjava.core.types.WDBooleen(true));
			}
		}
	}

	/**
	 * Notifie le champ du changement de la position affichée.
	 */
	final void dispatchChangementPosition()
	{
		appelPCode(PCODE_CHANGEMENT_POSITION);
	}

	/**
	 * @return l'adresse de la position, chaîne vide si elle est inconnue
	 */
	public final String getInfoPosition(WDGeoPosition position)
	{
		if (position == null || !position.isValid())
		{
			return "";
		}
		try
		{
			final List<Address> adresses = new Geocoder(ActivityContext.getCurrentActivity(), Locale.getDefault()).getFromLocation(
					position.getLatitude(), position.getLongitude(), 1);
			if (adresses == null || adresses.isEmpty())
			{
				return "";
			}
			final Address adresse = adresses.get(0);
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= adresse.getMaxAddressLineIndex(); i++)
			{
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(adresse.getAddressLine(i));
			}
			return sb.toString();
		}
		catch (IOException | IllegalArgumentException e)
		{
			return "";
		}
	}

	/**
	 * @return la position correspondant au point (x, y) du champ, position invalide si la carte n'est pas affichée
	 */
	public final WDGeoPosition getInfoXY(int x, int y)
	{
		final WDGeoPosition position = new WDGeoPosition();
		if (googleMap != null)
		{
			final LatLng pos = googleMap.getProjection().fromScreenLocation(new Point(x, y));
			position.setLatitude(pos.latitude);
			position.setLongitude(pos.longitude);
		}
		return position;
	}

	/**
	 * Limite la position du centre de la carte à la zone donnée.
	 */
	public final void setBounds(WDGeoPosition nordOuest, WDGeoPosition sudEst) throws GeoException
	{
		limiteNordOuest = nordOuest != null ? (WDGeoPosition) nordOuest.getClone() : null;
		limiteSudEst = sudEst != null ? (WDGeoPosition) sudEst.getClone() : null;
		appliquerLimites();
	}

	public final void clearBounds() throws GeoException
	{
		limiteNordOuest = null;
		limiteSudEst = null;
		appliquerLimites();
	}

	private void appliquerLimites()
	{
		if (googleMap == null)
		{
			return;
		}
		if (limiteNordOuest != null && limiteSudEst != null)
		{
			googleMap.setLatLngBoundsForCameraTarget(LatLngBounds.builder().include(limiteNordOuest.toLatLng())
					.include(limiteSudEst.toLatLng()).build());
		}
		else
		{
			googleMap.setLatLngBoundsForCameraTarget(null);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Eléments de la carte
	// ---------------------------------------------------------------------------------------------

	/**
	 * Ajoute un élément (marqueur, forme, image) à la carte.
	 */
	public final void addMapObject(MapElement element) throws GeoException
	{
		if (element == null)
		{
			throw new GeoException("Elément de carte invalide.");
		}
		final String cle = element.getKey();
		if (elements.containsKey(cle))
		{
			throw new GeoException("L'élément " + element.getName2() + " est déjà sur la carte.");
		}
		final MapElement copie = (MapElement) element.getClone();
		elements.put(cle, copie);
		afficherElement(cle, copie);
	}

	/**
	 * Modifie un élément déjà ajouté à la carte.
	 */
	public final void modifyMapObject(MapElement element) throws GeoException
	{
		if (element == null)
		{
			throw new GeoException("Elément de carte invalide.");
		}
		final String cle = element.getKey();
		if (!elements.containsKey(cle))
		{
			throw new GeoException("L'élément " + element.getName2() + " n'est pas sur la carte.");
		}
		final MapElement copie = (MapElement) element.getClone();
		elements.put(cle, copie);
		final MapOverlay rendu = overlays.get(cle);
		if (rendu != null)
		{
			rendu.update(copie, this);
		}
		else
		{
			afficherElement(cle, copie);
		}
	}

	private void afficherElement(String cle, MapElement element)
	{
		if (googleMap != null)
		{
			overlays.put(cle, element.createRenderer(this));
		}
	}

	private void retirerElement(String cle)
	{
		elements.remove(cle);
		popupsAffichees.remove(cle);
		final MapOverlay rendu = overlays.remove(cle);
		if (rendu != null)
		{
			rendu.removeFromMap(this);
		}
	}

	private void retirerElement(WDObjet objet, Class<? extends MapElement> type) throws GeoException
	{
		final MapElement element = objet != null ? objet.checkType(type) : null;
		if (element == null || !elements.containsKey(element.getKey()))
		{
			throw new GeoException("L'élément n'est pas sur la carte.");
		}
		retirerElement(element.getKey());
	}

	private void retirerElements(int genre)
	{
		final List<String> cles = new ArrayList<String>();
		for (Map.Entry<String, MapElement> entree : elements.entrySet())
		{
			if (genre < 0 || getGenre(entree.getValue()) == genre)
			{
				cles.add(entree.getKey());
			}
		}
		for (String cle : cles)
		{
			retirerElement(cle);
		}
	}

	private static final int GENRE_MARQUEUR = 0;
	private static final int GENRE_FORME = 1;
	private static final int GENRE_IMAGE = 2;

	private static int getGenre(MapElement element)
	{
		if (element instanceof WDMarqueur)
		{
			return GENRE_MARQUEUR;
		}
		return element instanceof StyledMapElement ? GENRE_FORME : GENRE_IMAGE;
	}

	public final void addMarker(WDMarqueur marqueur) throws GeoException
	{
		addMapObject(marqueur);
	}

	public final void addMarker(WDGeoPosition position) throws GeoException
	{
		if (position == null || !position.isValid())
		{
			throw new GeoException("Position invalide.");
		}
		addMarker(position.getLatitude(), position.getLongitude());
	}

	public final void addMarker(double latitude, double longitude) throws GeoException
	{
		final WDGeoPosition position = new WDGeoPosition();
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		final WDMarqueur marqueur = WDMarqueur.CREATOR.create();
		marqueur.setProp(EWDPropriete.PROP_POSITION, position);
		addMapObject(marqueur);
	}

	public final void removeMarker(WDObjet marqueur) throws GeoException
	{
		retirerElement(marqueur, WDMarqueur.class);
	}

	public final void removeAllMarkers()
	{
		retirerElements(GENRE_MARQUEUR);
	}

	public final void removeShape(WDObjet forme) throws GeoException
	{
		retirerElement(forme, StyledMapElement.class);
	}

	public final void removeAllShapes()
	{
		retirerElements(GENRE_FORME);
	}

	public final void removeImage(WDObjet image) throws GeoException
	{
		retirerElement(image, MapElement.class);
	}

	public final void removeAllImages()
	{
		retirerElements(GENRE_IMAGE);
	}

	/**
	 * Supprime tous les éléments et itinéraires de la carte.
	 */
	public final void supprimerTout()
	{
		retirerElements(-1);
		final Iterator<RoutePolyline> it = itineraires.values().iterator();
		while (it.hasNext())
		{
			it.next().removeFromMap();
			it.remove();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Bulles des marqueurs
	// ---------------------------------------------------------------------------------------------

	public final void showMarkerPopup(WDMarqueur marqueur) throws GeoException
	{
		popupsAffichees.add(getCleMarqueur(marqueur));
	}

	public final void hideMarkerPopup(WDMarqueur marqueur) throws GeoException
	{
		popupsAffichees.remove(getCleMarqueur(marqueur));
	}

	public final boolean isMarkerPopupShown(WDMarqueur marqueur)
	{
		return marqueur != null && popupsAffichees.contains(marqueur.getKey());
	}

	private String getCleMarqueur(WDMarqueur marqueur) throws GeoException
	{
		if (marqueur == null || !elements.containsKey(marqueur.getKey()))
		{
			throw new GeoException("Le marqueur n'est pas sur la carte.");
		}
		return marqueur.getKey();
	}

	// ---------------------------------------------------------------------------------------------
	// Style, image, suivi du déplacement, itinéraires
	// ---------------------------------------------------------------------------------------------

	public final int getCurrentMapStyle()
	{
		return style;
	}

	/**
	 * Change le style de la carte (plan, satellite, hybride, relief) ; la configuration (JSON) personnalise le plan.
	 */
	public final void setMapStyleConfig(int type, String configuration) throws GeoException
	{
		if (type < STYLE_PLAN || type > STYLE_RELIEF)
		{
			throw new GeoException("Style de carte invalide : " + type + ".");
		}
		style = type;
		configurationStyle = configuration != null ? configuration : "";
		if (googleMap != null)
		{
			googleMap.setMapType(getMapType(type));
			googleMap.setMapStyle(configurationStyle.isEmpty() ? null : new com.google.android.gms.maps.model.MapStyleOptions(configurationStyle));
		}
	}

	private static int getMapType(int style)
	{
		switch (style)
		{
			case STYLE_SATELLITE:
				return GoogleMap.MAP_TYPE_SATELLITE;
			case STYLE_HYBRIDE:
				return GoogleMap.MAP_TYPE_HYBRID;
			case STYLE_RELIEF:
				return GoogleMap.MAP_TYPE_TERRAIN;
			default:
				return GoogleMap.MAP_TYPE_NORMAL;
		}
	}

	/**
	 * Récupère l'image de la carte affichée : la procédure reçoit l'image.
	 */
	public final void snapshot(CallbackSource callback)
	{
		final WDCallback procedure = callback != null ? WDCallback.lookup(callback, 1, 0) : null;
		if (googleMap != null && procedure != null)
		{
			googleMap.snapshot(new SnapshotCallbackAdapter(this, procedure));
		}
	}

	/**
	 * Suit la position de l'appareil (la carte est centrée sur la position courante).
	 */
	public final void suivreDeplacement(boolean complet, CallbackSource callback) throws GeoException
	{
		suiviDeplacement = true;
		suiviComplet = complet;
		callbackSuivi = callback != null ? WDCallback.lookup(callback, 1, 0) : null;
		if (googleMap != null)
		{
			try
			{
				googleMap.setMyLocationEnabled(true);
			}
			catch (SecurityException e)
			{
				suiviDeplacement = false;
				throw new GeoException(e.getMessage());
			}
		}
	}

	public final void stopperSuiviDeplacement()
	{
		suiviDeplacement = false;
		callbackSuivi = null;
		if (googleMap != null)
		{
			try
			{
				googleMap.setMyLocationEnabled(false);
			}
			catch (SecurityException e)
			{
				// suivi déjà impossible
			}
		}
	}

	/**
	 * Ajoute le tracé d'un itinéraire : le chemin passant par les positions de l'itinéraire (tableau de
	 * géopositions), dans la couleur, l'opacité et l'épaisseur par défaut des tracés. Le mode de déplacement et les
	 * préférences (péages, autoroutes, tunnels) s'appliquent au calcul de l'itinéraire par le service de
	 * cartographie ; le tracé direct ne les utilise pas.
	 *
	 * @return l'identifiant du tracé
	 */
	public final String ajouterItineraire(WDObjet itineraire, int mode, int prefPeage, int prefAutoroute, int prefTunnel) throws GeoException
	{
		final ContainerBase positions = itineraire != null ? itineraire.checkType(ContainerBase.class) : null;
		final List<LatLng> chemin = new ArrayList<LatLng>();
		final long nb = positions != null ? positions.getNbElementTotal() : 0;
		for (long i = 0; i < nb; i++)
		{
			final WDObjet element = positions.getElementByIndice(i);
			final WDGeoPosition position = element != null ? element.checkType(WDGeoPosition.class) : null;
			if (position == null || !position.isValid())
			{
				throw new GeoException("Position " + (i + 1) + " de l'itinéraire invalide.");
			}
			chemin.add(position.toLatLng());
		}
		if (chemin.size() < 2)
		{
			throw new GeoException("L'itinéraire doit comporter au moins deux positions.");
		}
		final RoutePolyline trace = new RoutePolyline(chemin, googleMap, -1, -1, -1);
		itineraires.put(trace.getPolylineId(), trace);
		return trace.getPolylineId();
	}

	public final void supprimerItineraire(String identifiant) throws GeoException
	{
		final RoutePolyline trace = identifiant != null ? itineraires.remove(identifiant) : null;
		if (trace == null)
		{
			throw new GeoException("Itinéraire inconnu : " + identifiant + ".");
		}
		trace.removeFromMap();
	}

	@Override
	public void release()
	{
		supprimerTout();
		overlays.clear();
		callbackSuivi = null;
		googleMap = null;
		if (mapView != null && mapViewCreated)
		{
			mapView.onDestroy();
		}
		mapView = null;
		super.release();
	}
}
