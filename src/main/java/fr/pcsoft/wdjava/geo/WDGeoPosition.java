/*
 * Holds a WLangage geographic position: latitude, longitude and altitude as doubles, plus a
 * measurement time in milliseconds, with conversions to Android Location and Google Maps LatLng. A
 * counter records how many coordinates have been filled in order, and isValid relies on it;
 * addCoordinate, the setters, property writes and setValeur all update it. A frozen flag, set by
 * the caller through setFrozen, makes property writes fail, while getClone hands out an unfrozen
 * copy.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Type WLangage geoPosition : position géographique (latitude, longitude, altitude) et date de la mesure.
 */
@ClassAlias(name = "geoPosition")
public class WDGeoPosition extends WDObjectBase
{
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_LATITUDE, EWDPropriete.PROP_LONGITUDE, EWDPropriete.PROP_ALTITUDE
	};

	public static final ObjetFactory<WDGeoPosition> CREATOR = new WDGeoPositionAllocator();

	private double latitude = 0.0;
	private double longitude = 0.0;
	private double altitude = 0.0;
	private long time = 0L;
	/** nombre de coordonnées renseignées (latitude puis longitude puis altitude) */
	private int coordinateCount = 0;
	/** position fournie par le système : lecture seule */
	private boolean frozen = false;

	public WDGeoPosition()
	{
	}

	public WDGeoPosition(Location location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// A Location without altitude leaves the altitude at 0.0, yet the counter still becomes 3,
		// so the position counts as fully filled.
		altitude = location.hasAltitude() ? location.getAltitude() : 0.0;
		time = location.getTime();
		coordinateCount = 3;
	}

	/**
	 * Position au format Android.
	 */
	public final Location getLocation()
	{
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		location.setTime(time);
		return location;
	}

	/**
	 * Position au format Google Maps.
	 */
	public final LatLng toLatLng()
	{
		return new LatLng(latitude, longitude);
	}

	/**
	 * @return vrai si la latitude et la longitude sont renseignées
	 */
	public final boolean isValid()
	{
		return coordinateCount >= 2;
	}

	public final Double getLatitude()
	{
		return latitude;
	}

	public final Double getLongitude()
	{
		return longitude;
	}

	public final Double getAltitude()
	{
		return altitude;
	}

	public final void setLatitude(double latitude)
	{
		this.latitude = latitude;
		// Math.max keeps the counter from going down: setting the latitude after the longitude
		// leaves it at 2, and setting only the longitude already reaches 2.
		coordinateCount = Math.max(coordinateCount, 1);
	}

	public final void setLongitude(double longitude)
	{
		this.longitude = longitude;
		coordinateCount = Math.max(coordinateCount, 2);
	}

	/**
	 * Renseigne la coordonnée suivante : latitude, puis longitude, puis altitude.
	 */
	public final void addCoordinate(double value)
	{
		switch (coordinateCount)
		{
			case 0:
				latitude = value;
				break;
			case 1:
				longitude = value;
				break;
			default:
				altitude = value;
				break;
		}
		// Example: calls with 45.0, 5.0 and 200.0 fill the latitude, the longitude and the
		// altitude and leave the counter at 3; a fourth call lands in the default branch and
		// overwrites the altitude, because the counter is capped at 3.
		coordinateCount = Math.min(coordinateCount + 1, 3);
	}

	/**
	 * Date et heure de la mesure.
	 */
	public final WDDateHeure getDateTime()
	{
		// A zero or negative time means no measurement, which gives an empty date-time.
		if (time <= 0)
			return new WDDateHeure();
		// The time is formatted in the default time zone as a 17-digit string from year to
		// milliseconds, with Locale.US so the digits stay ASCII, and that string is passed to the
		// WDDateHeure constructor.
		return new WDDateHeure(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time)));
	}

	/**
	 * @param millis date de la mesure en millisecondes depuis le 01/01/1970
	 */
	public final void setDateTime(String millis)
	{
		try
		{
			time = Long.parseLong(millis.trim());
		}
		catch (NumberFormatException e)
		{
			// Text that is not a whole number resets the time to 0, which getDateTime treats as no
			// date.
			time = 0L;
		}
	}

	/**
	 * Une position figée (reçue du système) ne peut plus être modifiée.
	 */
	public final void setFrozen(boolean frozen)
	{
		this.frozen = frozen;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_LATITUDE:
				return new WDReel(latitude);
			case PROP_LONGITUDE:
				return new WDReel(longitude);
			case PROP_ALTITUDE:
				return new WDReel(altitude);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_LATITUDE:
			case PROP_LONGITUDE:
			case PROP_ALTITUDE:
				// Routed through setPropDouble so that the frozen check also applies to writes of
				// object values.
				setPropDouble(propriete, valeur.getDouble());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setPropDouble(EWDPropriete propriete, double valeur)
	{
		// A frozen position rejects any write through this method by reporting an error named
		// after the property, and the stored values stay unchanged.
		if (frozen)
		{
			WDErreurManager.handleError(propriete.getNom());
			return;
		}
		switch (propriete)
		{
			case PROP_LATITUDE:
				setLatitude(valeur);
				break;
			case PROP_LONGITUDE:
				setLongitude(valeur);
				break;
			case PROP_ALTITUDE:
				altitude = valeur;
				// Setting the altitude directly marks all three coordinates as filled, even when
				// the latitude or longitude were never set.
				coordinateCount = 3;
				break;
			default:
				super.setPropDouble(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDGeoPosition position = valeur.checkType(WDGeoPosition.class);
		if (position != null)
		{
			latitude = position.latitude;
			longitude = position.longitude;
			altitude = position.altitude;
			time = position.time;
			// The frozen flag is not copied, so the receiving position keeps its own read-only
			// state.
			coordinateCount = position.coordinateCount;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public WDObjet getClone()
	{
		WDGeoPosition clone = (WDGeoPosition) super.getClone();
		// Only a copy distinct from this object is unfrozen, so a frozen original is never made
		// writable here.
		if (clone != this)
			clone.frozen = false;
		return clone;
	}

	@Override
	public void razVariable()
	{
		latitude = 0.0;
		longitude = 0.0;
		altitude = 0.0;
		time = 0L;
		// Resetting the counter makes isValid false until the latitude and longitude are set
		// again; the frozen flag is left as it is.
		coordinateCount = 0;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
