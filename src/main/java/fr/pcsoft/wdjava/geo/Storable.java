package fr.pcsoft.wdjava.geo;

import android.location.Address;
import android.location.Location;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.List;

/**
 * Recherche d'adresses en tâche de fond (GeoUtils.search) : la procédure est appelée pour chaque adresse trouvée
 * avec sa position et son libellé.
 */
final class Storable implements Runnable
{
	final String searchText;
	final int maxResults;
	private WDCallback callback = null;

	Storable(String searchText, int maxResults)
	{
		this.searchText = searchText;
		this.maxResults = maxResults;
	}

	/**
	 * Lance la recherche.
	 * @param callback procédure appelée pour chaque résultat (null : aucune)
	 */
	void store(WDCallback callback)
	{
		this.callback = callback;
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		List<Address> addresses;
		try
		{
			addresses = GeoUtils.geocodeOrThrow(searchText, maxResults);
		}
		catch (GeoException e)
		{
			return;
		}
		if (callback == null)
			return;
		for (Address address : addresses)
		{
			Location location = new Location("");
			location.setLatitude(address.getLatitude());
			location.setLongitude(address.getLongitude());
			String label = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
			callback.execute(new WDObjet[] { new WDGeoPosition(location), new WDChaine(label != null ? label : "") });
		}
	}
}
