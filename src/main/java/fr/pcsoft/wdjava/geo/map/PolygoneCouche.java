/*
 * Draws a WDCartePolygone as a Google Maps polygon. The constructor adds it with the element's
 * points, its visibility, its altitude as the z-index, its clickability and its style, and update
 * reapplies the same values. removeFromMap takes the polygon off the map, while clear drops the
 * reference.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Rendu d'un polygone sur la carte.
 */
final class PolygoneCouche extends MapOverlay<WDCartePolygone>
{
	private Polygon polygon;

	PolygoneCouche(GoogleMap map, WDCartePolygone element)
	{
		super(map, element);
		final PolygonOptions options = new PolygonOptions();
		options.addAll(getPoints(element));
		options.visible(element.visible);
		options.zIndex(element.altitude);
		options.clickable(element.callback != null);
		final DashPattern style = element.getStyle();
		options.fillColor(style.primaryColor);
		options.strokeColor(style.secondaryColor);
		options.strokeWidth(style.width);
		options.strokePattern(style.createPattern());
		options.geodesic(style.dashed);
		// Unlike the marker renderer, this uses the map without a null check, so the map must be
		// non-null here.
		polygon = map.addPolygon(options);
		polygon.setTag(element.getKey());
	}

	private static List<LatLng> getPoints(WDCartePolygone element)
	{
		final List<LatLng> points = new ArrayList<LatLng>();
		for (WDGeoPosition position : element.getPoints().getList())
		{
			points.add(position.toLatLng());
		}
		return points;
	}

	@Override
	public void bindModel(WDCartePolygone element)
	{
	}

	@Override
	public void update(WDCartePolygone element, WDChampCarteV2 carte)
	{
		super.update(element, carte);
		// The whole point list is replaced on every update, not only the points that changed.
		polygon.setPoints(getPoints(element));
		polygon.setVisible(element.visible);
		polygon.setZIndex(element.altitude);
		polygon.setClickable(element.callback != null);
		final DashPattern style = element.getStyle();
		polygon.setFillColor(style.primaryColor);
		polygon.setStrokeColor(style.secondaryColor);
		polygon.setStrokeWidth(style.width);
		polygon.setStrokePattern(style.createPattern());
		polygon.setGeodesic(style.dashed);
	}

	@Override
	public void removeFromMap(WDChampCarteV2 carte)
	{
		// This must be called before clear, because clear sets the polygon to null and this line
		// would then fail.
		polygon.remove();
	}

	@Override
	public void clear()
	{
		super.clear();
		polygon = null;
	}
}
