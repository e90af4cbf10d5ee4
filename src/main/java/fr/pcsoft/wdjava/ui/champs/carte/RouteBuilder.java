package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construit l'itinéraire (liste de points) à partir de la réponse JSON du service d'itinéraires : le tracé
 * encodé ("overview_polyline") de la première route.
 */
class RouteBuilder
{
	RouteResult build(String reponse) throws JSONException
	{
		final RouteResult resultat = new RouteResult();
		final JSONArray routes = new JSONObject(reponse).getJSONArray("routes");
		if (routes.length() > 0)
		{
			final String points = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
			decode(points, resultat);
		}
		return resultat;
	}

	/**
	 * Décode un tracé encodé (format "encoded polyline" : deltas de latitude et longitude en 1e-5 degrés).
	 */
	static void decode(String encode, RouteResult points)
	{
		int index = 0;
		int lat = 0;
		int lng = 0;
		final int len = encode.length();
		while (index < len)
		{
			int resultat = 0;
			int decalage = 0;
			int b;
			do
			{
				b = encode.charAt(index++) - 63;
				resultat |= (b & 0x1f) << decalage;
				decalage += 5;
			}
			while (b >= 0x20 && index < len);
			lat += (resultat & 1) != 0 ? ~(resultat >> 1) : (resultat >> 1);
			resultat = 0;
			decalage = 0;
			do
			{
				b = encode.charAt(index++) - 63;
				resultat |= (b & 0x1f) << decalage;
				decalage += 5;
			}
			while (b >= 0x20 && index < len);
			lng += (resultat & 1) != 0 ? ~(resultat >> 1) : (resultat >> 1);
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
	}
}
