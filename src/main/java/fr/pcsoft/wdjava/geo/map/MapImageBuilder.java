package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

import java.io.IOException;

/**
 * Cette classe permet de générer une image représentant le contenu d'une carte.
 */
public class MapImageBuilder {

	private static final String[] cachedStrings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};// FIN DES CHAINES STATIQUES

	/**
	 * Indique que la méthode doit automatiquement calculé le zoom de la carte. 
	 */
	private static final int NO_ZOOM = -1;

	private static final char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x53;
		}
		return charArray;
	}

	private static final String decodeString(char[] charArray) {
		int len = charArray.length;

		for (int i = 0; len > i; i++) {
			char c = charArray[i];

			switch (i % 5) {
			default:
			case 4:
				c = (char) (c ^ 0x53); // 83
				break;
			case 3:
				c = (char) (c ^ 0x6D); // 109
				break;
			case 2:
				c = (char) (c ^ 0x4F); // 79
				break;
			case 1:
				c = (char) (c ^ 0x56); // 86
				break;
			case 0:
				c = (char) (c ^ 0x1); // 1
				break;
			}

			charArray[i] = c;

		}// FIN DE LA BOUCLE SUR TOUS LES CARACTERES.

		return new String(charArray).intern();
	}

	/**
	 * Permet de générer une image en fonction de la position géographique passée en paramètre.
	 * 
	 * @param location
	 *            la description de la position géographique ou sont marqueur(s) sous la forme d'une chaine de caractère.
	 * @param latitude
	 *            la latitude de la position
	 * @param longitude
	 *            la longitude de la position
	 * @param zoom
	 *            le niveau de zoom de la carte
	 * @param mapWidth
	 * 			  la largeur de la carte exprimée en pixel 
	 * @param mapHeight
	 * 			  la hauteur de la carte exprimée en pixel 
	 * @param style
	 * 			  le type de la carte 
	 * @param parametre
	 * 			  les paramètres 
	 * 			  	
	 * @return l'image de la carte générée
	 * @throws MapException
	 */
	public static final Bitmap createZoomedMapImage(String location, double latitude, double longitude, int zoom, int mapWidth, int mapHeight, String style, WDGglParametreCarte parametre) throws MapException {
		if ((zoom < 0 || zoom > 19) && zoom != NO_ZOOM) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[1], new String[0]));
		}
		checkMapType(style);
		
		final MapUrlBuilder builder = new MapUrlBuilder();

		if (!StringUtils.isEmpty(location)) {
			builder.addLabel(location);
		}

		if (zoom != NO_ZOOM) {
			builder
			.addZoom(zoom)
			.addCenter(latitude, longitude);
		}
		else {
			double extendLatitude = 0;
			double extendLongitude = 0;
			
			if(parametre != null) {
				if(parametre.hasZone()) {
					WDGglCoordonnee zone = parametre.getZone();
					extendLatitude = zone.getLatitude();
					extendLongitude = zone.getLongitude();
				}
			}
			
			if(parametre==null || (!parametre.hasMarqueurs() && (extendLatitude<=0 || extendLongitude<=0))) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[2], new String[0]));
			}
		
			if(extendLatitude>0 && extendLongitude>0) {
				builder.addBounds(latitude, longitude,extendLatitude,extendLongitude);
			}
			else {
				builder.addCenter(latitude, longitude);
			}
		}

		builder.addSize(mapWidth, mapHeight);
		builder.addStyle(style);

		if(parametre!=null) {
			builder.addParams(parametre);
		}
		
		final String azURL = builder.build().toString();
		
		return downloadBitmap(azURL);
	}
	
	private static final void checkMapType(String style) {
		if(StringUtils.isEmpty(style) || !(style.equals(cachedStrings[4])
				||style.equals(cachedStrings[7])
				||style.equals(cachedStrings[5])
				||style.equals(cachedStrings[9])
				||style.equals(cachedStrings[8]))) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[6], new String[0]));
		}
	}
	
	private static final Bitmap downloadBitmap(String url) throws MapException {
		Bitmap bitmap;

		if (UiThreadDispatcher.isMainThread()) {
			final AsyncOperation<Bitmap> op = new ImageDownloadTask(url);
			try {
				op.setFlags(1);
				op.execute();
			} catch (Exception e) {
				throw new MapException(LocalizedMessages.getMessage(cachedStrings[3], e.getMessage()));
			}
			bitmap = op.getResult();
		} else {
			try {
				bitmap = BitmapLoader.load(url, BitmapLoader.getCacheDir());
			} catch (IOException e) {
				throw new MapException(LocalizedMessages.getMessage(cachedStrings[3], e.getMessage()));
			}
		}

		return bitmap;
	}

	/**
	 * Permet de générer une image en fonction de la position géographique passée en paramètre.
	 * 
	 * @param location la description de la position géographique ou sont marqueur(s) sous la forme d'une chaine de caractère.
	 * @param mapWidth
	 * 			  la largeur de la carte exprimée en pixel 
	 * @param mapHeight
	 * 			  la hauteur de la carte exprimée en pixel
	 * @param style
	 * 			  le type de la carte 
	 * @param parametre
	 * 			  les paramètres 
	 * 	
	 * @return l'image de la carte générée
	 * @throws MapException
	 */
	public static final Bitmap createMapImage(String location, int mapWidth, int mapHeight, String style, WDGglParametreCarte parametre) throws MapException {
		checkMapType(style);
		
		if(parametre==null || !parametre.hasMarqueurs()) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[0], new String[0]));
		}
	
		final MapUrlBuilder builder = new MapUrlBuilder();

		if (!StringUtils.isEmpty(location)) {
			builder.addLabel(location);
		}
		
		builder.addSize(mapWidth, mapHeight);
		builder.addStyle(style);

		if(parametre!=null) {
			builder.addParams(parametre);
		}
		
		final String azURL = builder.build().toString();
		
		return downloadBitmap(azURL);
	}
}
