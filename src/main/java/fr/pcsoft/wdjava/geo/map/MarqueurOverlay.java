/*
 * Draws a WDMarqueur as a Google Maps marker. The constructor builds creation options from the
 * element and adds the marker, validate copies the element's current state onto an existing
 * marker, and removeFromMap takes the marker off the map. Clustered markers, or a missing map, get
 * no marker from the constructor; until bindMarker supplies one, validate and removeFromMap do
 * nothing.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;

/**
 * Rendu d'un marqueur sur la carte (Marker de Google Maps).
 */
final class MarqueurOverlay extends MapItemRenderer<WDMarqueur>
{
	private Marker marker = null;
	private final WDChampCarteV2 carte;

	MarqueurOverlay(GoogleMap map, WDMarqueur marqueur, WDChampCarteV2 carte)
	{
		super(map, marqueur);
		this.carte = carte;
		if (map != null && !marqueur.isCluster())
		{
			final MarkerOptions options = new MarkerOptions();
			updateOptions(options, carte);
			bindMarker(map.addMarker(options));
		}
	}

	@Override
	public void validate(WDMarqueur marqueur)
	{
		if (marker != null)
		{
			marker.setPosition(marqueur.getPosition());
			marker.setTitle(marqueur.getTitle());
			marker.setSnippet(marqueur.getSnippet());
			marker.setVisible(marqueur.isVisible());
			// Opacity from 0 to 100 becomes an alpha from 0 to 1; for example, 50 gives 0.5.
			marker.setAlpha(marqueur.getOpacity() / 100f);
			// The marker is draggable only when the element has a move action.
			marker.setDraggable(marqueur.getActionDeplacement() != null);
			marker.setAnchor(getFillFactor(marqueur.getAlignment()), getStrokeFactor(marqueur.getAlignment()));
			final Bitmap icone = getIcone(marqueur, carte);
			if (icone != null)
			{
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(icone));
			}
		}
	}

	/**
	 * Associe le marqueur de la carte au rendu.
	 */
	void bindMarker(Marker marker)
	{
		this.marker = marker;
		if (marker != null)
		{
			// The tag is the element's key, so a marker can be traced back to its element; with no
			// model, the tag is null.
			marker.setTag(model != null ? model.getKey() : null);
		}
	}

	/**
	 * Remplit les options de création du marqueur de la carte.
	 */
	void updateOptions(MarkerOptions options, WDChampCarteV2 carte)
	{
		final WDMarqueur marqueur = model;
		// Without a model, the options are left empty.
		if (marqueur == null)
		{
			return;
		}
		options.position(marqueur.getPosition()).title(marqueur.getTitle()).snippet(marqueur.getSnippet())
				.visible(marqueur.isVisible()).alpha(marqueur.getOpacity() / 100f)
				.draggable(marqueur.getActionDeplacement() != null)
				.anchor(getFillFactor(marqueur.getAlignment()), getStrokeFactor(marqueur.getAlignment()));
		final Bitmap icone = getIcone(marqueur, carte);
		if (icone != null)
		{
			options.icon(BitmapDescriptorFactory.fromBitmap(icone));
		}
	}

	private static Bitmap getIcone(WDMarqueur marqueur, WDChampCarteV2 carte)
	{
		final WDObjet image = marqueur.getImage();
		if (image == null)
		{
			return null;
		}
		// A drawn marker image is rendered against the map control, so it yields nothing when
		// there is no control; any other image value is loaded as an ordinary bitmap.
		final WDMarqueurImage dessin = image.checkType(WDMarqueurImage.class);
		if (dessin != null)
		{
			return carte != null ? dessin.createBitmap(carte) : null;
		}
		return BitmapLoader.loadBitmap(image, (ImageOptions) null);
	}

	@Override
	public void removeFromMap(WDChampCarteV2 carte)
	{
		if (marker != null)
		{
			marker.remove();
			// Clearing the reference turns later calls to validate or removeFromMap into no-ops.
			marker = null;
		}
	}
}
