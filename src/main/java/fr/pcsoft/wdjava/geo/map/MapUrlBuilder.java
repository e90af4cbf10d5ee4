/*
 * Builds a map image request URI. A Uri.Builder seeded from baseUrl collects query parameters;
 * each add method appends one parameter and returns this so calls can chain, and build produces
 * the Uri. addParams reads a WDGglParametreCarte and calls addFlag, addMapType, addMarkers and
 * addPath as its values require. The parameter names and fixed values are static strings built at
 * class load by toChars and then decodeChars. appendQueryParameter adds rather than replaces, so
 * calling a method twice repeats its parameter.
 */
package fr.pcsoft.wdjava.geo.map;

import android.net.Uri;

import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.MultiValueMap;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.List;

final class MapUrlBuilder
{
	private final static String	baseUrl			= decodeChars(toChars(""));

	/** Indicates the format of the map image. */
	public static final String	titleParam		= decodeChars(toChars(""));

	/** Defines the pixel size of the map image. */
	public static final String	sizeParam		= decodeChars(toChars(""));

	/** Defines the center of the map image. */
	public static final String	centerParam		= decodeChars(toChars(""));

	/** Defines the zoom level of the map. */
	public static final String	zoomParam		= decodeChars(toChars(""));

	/** Defines the rectangle coordinates for the map. */
	public static final String	boundsParam		= decodeChars(toChars(""));

	/** Language of the map. */
	public static final String	languageParam	= decodeChars(toChars(""));

	public static final String	styleParam		= decodeChars(toChars(""));

	public static final String	mapTypeParam	= decodeChars(toChars(""));

	/** Defines a set of markers to add to the image */
	public static final String	markersParam	= decodeChars(toChars(""));

	/** Describes a path to overlay on the image. */
	public static final String	pathParam		= decodeChars(toChars(""));

	public static final String	labelParam		= decodeChars(toChars(""));

	/** Set when the map is requested for a mobile device */
	public static final String	autoFitParam	= decodeChars(toChars(""));

	/**
	 * strings[0] is the value sent with the auto-fit flag. strings[1] is the format pattern that
	 * receives a path's color, opacity and thickness.
	 */
	private static final String[]	strings	= { decodeChars(toChars("")), decodeChars(toChars("")) };

	/**
	 * Each instance has its own builder, and every add method mutates it, so one MapUrlBuilder
	 * accumulates one request.
	 */
	private Uri.Builder	urlBuilder	= Uri.parse(baseUrl).buildUpon();

	public MapUrlBuilder()
	{
	}

	public MapUrlBuilder addPath(WDGglChemin chemin)
	{
		StringBuilder sb = new StringBuilder();

		// Opacity is a percentage scaled to 0 to 255 with integer division; for example, 50 gives
		// 12750 / 100 = 127. Results outside that range are then clamped.
		int opacity = (chemin.getOpacite() * 255)/100;

		if(opacity > 0xFF)
			opacity = 0xFF;
		else
			if(opacity < 0x00)
				opacity = 0x00;

		int couleur = chemin.getCouleur();

		// Red and blue components are swapped
		sb.append(String.format(strings[1],((((couleur & 0xFF) << 16 | ((couleur >> 16) & 0xFF) | ((couleur >> 8) & 0xFF) << 8))),
				(opacity),
				(chemin.getEpaisseur())));

		// Each point is appended after the style as |latitude,longitude in collection order. A
		// path without points sends the style alone.
		if(chemin.hasPoint())
		{
			IWDCollection lstPoint = chemin.getPoint();
			for (int i = 0, nb = (int) lstPoint.getNbElementTotal(); i < nb; ++i)
			{
				WDGglCoordonnee coordonnee = (WDGglCoordonnee) lstPoint.getElementByIndice(i);

				sb.append('|')
					.append(coordonnee.getLatitude())
					.append(',')
					.append(coordonnee.getLongitude());
			}
		}

		urlBuilder.appendQueryParameter(pathParam, sb.toString());

		return this;
	}

	public MapUrlBuilder addParams(WDGglParametreCarte parametres)
	{
		String format = parametres.getFormat();
		// Format and language are sent only when they are not empty.
		if (!StringUtils.isEmpty(format))
			urlBuilder.appendQueryParameter(titleParam, format);

		String language = parametres.getLanguage();
		if (!StringUtils.isEmpty(language))
			urlBuilder.appendQueryParameter(languageParam, language);

		if(parametres.isPeripheriqueMobile())
			addFlag();

		// A scale of 1 adds nothing; any other value is sent through addMapType.
		int scale = parametres.getScale();
		if(scale != 1)
			addMapType(scale);

		if(parametres.hasMarqueurs())
		{
			// Markers are grouped by the string from buildMarkerString, so each distinct marker
			// style yields one markers parameter that lists every position sharing that style.
			final MultiValueMap<String, WDGglMarqueur> cache = new MultiValueMap<String, WDGglMarqueur>();

			IWDCollection marqueurs = parametres.getMarqueurs();
			for (int i = 0, nb = (int) marqueurs.getNbElementTotal(); i < nb; ++i)
			{
				WDGglMarqueur marqueur = (WDGglMarqueur) marqueurs.getElementByIndice(i);
				cache.put(marqueur.buildMarkerString(), marqueur);
			}

			for (String propertyName : cache.keySet())
			{
				List<WDGglMarqueur> list = cache.get(propertyName);
				addMarkers(list, propertyName);
			}
		}

		// The path goes last, and only when hasValidPath holds.
		if (parametres.hasValidPath())
			addPath(parametres.getPath());

		return this;
	}

	public MapUrlBuilder addMarkers(List<WDGglMarqueur> markers, String propertyName)
	{
		// The value starts with the shared style string and then adds |latitude,longitude for each
		// marker. An empty list sends the style alone.
		StringBuilder sb = new StringBuilder(propertyName);

		for (WDGglMarqueur marqueur : markers)
		{
			sb.append('|')
			.append(marqueur.getLatitude())
			.append(',')
			.append(marqueur.getLongitude());
		}

		urlBuilder.appendQueryParameter(markersParam, sb.toString());

		return this;
	}

	/**
	 * Sends the rectangle from (latitude - xFactor, longitude - yFactor) to (latitude + xFactor,
	 * longitude + yFactor). For example, 48, 2, 0.5 and 1 give "47.5,1.0|48.5,3.0".
	 */
	public MapUrlBuilder addBounds(double latitude, double longitude, double xFactor, double yFactor)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(latitude - xFactor)).append(',')
		  .append(String.valueOf(longitude - yFactor)).append('|')
		  .append(String.valueOf(latitude + xFactor)).append(',')
		  .append(String.valueOf(longitude + yFactor));

		urlBuilder.appendQueryParameter(boundsParam, sb.toString());
		return this;
	}

	/**
	 * Writes the pixel size as width x height with no spaces; for example, 640 and 480 give
	 * "640x480".
	 */
	public MapUrlBuilder addSize(int width, int height)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(width)).append('x')
		  .append(String.valueOf(height));

		urlBuilder.appendQueryParameter(sizeParam, sb.toString());
		return this;
	}

	public MapUrlBuilder addFlag()
	{
		urlBuilder.appendQueryParameter(autoFitParam, strings[0]);
		return this;
	}

	public MapUrlBuilder addStyle(String style)
	{
		urlBuilder.appendQueryParameter(styleParam, style);
		return this;
	}

	public MapUrlBuilder addCenter(double latitude, double longitude)
	{
		StringBuilder sb = new StringBuilder();

		// Doubles are written with String.valueOf, so 48.0 and 2.5 give "48.0,2.5".
		sb.append(String.valueOf(latitude)).append(',')
				.append(String.valueOf(longitude));

		urlBuilder.appendQueryParameter(centerParam, sb.toString());
		return this;
	}

	public MapUrlBuilder addLabel(String label)
	{
		urlBuilder.appendQueryParameter(labelParam, label);

		return this;
	}

	public MapUrlBuilder addZoom(int zoom)
	{
		urlBuilder.appendQueryParameter(zoomParam, Integer.toString(zoom));
		return this;

	}

	/**
	 * The builder is not reset, so add calls made after build keep accumulating and show up in the
	 * next build.
	 */
	public final Uri build()
	{
		return this.urlBuilder.build();
	}

	public MapUrlBuilder addMapType(int type)
	{
		urlBuilder.appendQueryParameter(mapTypeParam, Integer.toString(type));

		return this;
	}

	// XOR-decodes an obfuscated string with a 5-character key
	private static String decodeChars(char[] chars)
	{
		// Each character is XORed in place with one of five fixed key characters, chosen by its
		// index modulo 5. The array passed in is modified, and the result is interned so equal
		// constants share one String.
		final int charLength = chars.length;
		final int keylength = 5;

		for(int i = 0 ; charLength > i; ++i) {
			switch(i % keylength) {
				case 1:
					chars[i] = (char)(chars[i] ^ '\n');
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ '-');
					break;
				case 0:
					chars[i] = (char)(chars[i] ^ '\'');
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ '>');
					break;
				default:
					chars[i] = (char)(chars[i] ^ '\\');
					break;
			}
		}
		String str = new String(chars);
		return str.intern();
	}

	private static char[] toChars(String str)
	{
		// A one-character input first gets an extra XOR with the key that decodeChars uses at
		// index 4. Longer inputs pass through unchanged.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ '\\');
		return chars;
	}
}
