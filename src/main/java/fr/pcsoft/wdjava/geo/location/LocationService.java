package fr.pcsoft.wdjava.geo.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * La classe LocationService.<br>
 * 
 */
public class LocationService
  implements LocationListener
{
  /**
   * Une instance entrant dans le pattern Singleton
   */
  static LocationService instance = null;
  
	static int refCount = 1;

		
	/**
	 * Un status temporairement indisponible
	 */
	private static final int TEMPORARILY_UNAVAILABLE = 1;

  /**
   * Un status indisponible
   */
  private static final int OUT_OF_SERVICE = 0;

  /**
   * Un status disponible
   */
  private static final int AVAILABLE = 2;

  private static final int DEFAULT_STATUS = 3;

  /**
   * Enregistrement auprès du cycle de vie de l'application
   */
  static
  {
    ApplicationRuntime.getInstance().addListener(
        new LocationLifecycleHook());
  }

  
  /**
   * Returns true if the altitude is supported with the actual provider.<br>
   * Vérifie si l'altitude est supportée par le fournisseur actuel.<br>
   * 
   * @return true if supported, false else.
   * @throws GeoException.
   */
  public boolean isAltitudeSupported() throws GeoException
  {
    LocationProvider provider = getActiveProvider();
    if (provider == null)
    {
      return false;
    }
    return provider.supportsAltitude();
  }

  /**
   * Constructeur privé de la classe<br>
   * 
   */
  private LocationService()
  {
  }

  /**
   * Returns true if the speed is supported with the actual provider.<br>
   * Vérifie si la vitesse est supporté par le fournisseur actuel<br>
   * 
   * @return true if supported, false else.
   * @throws GeoException.
   */
  public boolean isSpeedSupported() throws GeoException
  {
    LocationProvider provider = getActiveProvider();
    if (provider == null)
    {
      return false;
    }
    return provider.supportsSpeed();
  }
  
  /**
   * The providerName field<br>
   * 
   */
  private String providerName = "";

  /**
   * Cette méthode permet d’utiliser une liste de critères pour sélectionner le
   * meilleur fournisseur de données de localisation. Une fois le fournisseur de
   * données de localisation choisi, celui-ci est utilisé dans les autres
   * traitements liés à la localisation.<br>
   * 
   * @param providerKind Le fournisseur actif.
   * @param criteriaMask Les critères de sélection du fournisseurs pour obtenir
   *          une information géographique.
   * @throws GeoException
   */
  public synchronized void applyCriteria(int providerKind, int criteriaMask)
      throws GeoException
  {
    checkPermission();
    switch (providerKind)
    {
      case 2:
        providerName = ENCODED_STRINGS[5];
        break;

      case 4:
        Criteria criteria = new Criteria();
        if ((criteriaMask & 2) == 2)
        {
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        else if ((criteriaMask & 1) == 1)
        {
          criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        }

        if ((criteriaMask & 0x80) == 0x80)
        {
          criteria.setPowerRequirement(Criteria.POWER_HIGH);
        }
        else if ((criteriaMask & 0x40) == 0x40)
        {
          criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        }
        else if ((criteriaMask & 0x20) == 0x20)
        {
          criteria.setPowerRequirement(Criteria.POWER_LOW);
        }

        criteria
            .setAltitudeRequired((criteriaMask & 8) == 8);
        criteria
            .setSpeedRequired((criteriaMask & 4) == 4);
        criteria
            .setBearingRequired((criteriaMask & 0x10) == 0x10);
        providerName = getLocationManager(false).getBestProvider(criteria, true);
        break;
      default:
        providerName = ENCODED_STRINGS[4];
        break;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.location.LocationListener#onStatusChanged(java.lang.String, int,
   * android.os.Bundle)
   */
  @Override
  public synchronized void onStatusChanged(String provider, int status,
      Bundle extras)
  {
    int statusResult;
    switch (status)
    {
      case LocationProvider.OUT_OF_SERVICE:
        statusResult = 3;
        break;
      case LocationProvider.TEMPORARILY_UNAVAILABLE:
        statusResult = 4;
        break;
      default:
        statusResult = 5;
        break;
    }
    notifyStatus(statusResult);
  }

  /**
   * Cette méthode calcule et renvoie la meilleure position connue par le
   * gestionnaire de géolocalisation.<br>
   * 
   * @return La meilleure position connue par le gestionnaire.
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  public synchronized Location getLocation() throws GeoException
  {
    checkPermission();
    // La validation du bon provider se fera dans cette méthode
    LocationManager locationManager = getLocationManager(true);
    Location location = null;
    try
    {
      if (!StringUtils.isNullOrEmpty(providerName))
      {
        /*
         * On commence par récupérer le dernier enregistrement disponible
         * concernant le provider actif
         */
        location = locationManager.getLastKnownLocation(providerName);
      }
      if (location == null)
      {
        /*
         * On "scanne" les différentes lastknowlocalisation disponible, en
         * prenant celle qui a le meilleur "accuracy"
         */
        List<String> providers = locationManager.getProviders(true);
        for (String item : providers)
        {
          Location positionItem = locationManager.getLastKnownLocation(item);
          if (positionItem == null)
          {
            continue;
          }
          if ((location == null)
              || (positionItem.getAccuracy() < location.getAccuracy()))
          {
            location = positionItem;
          }
        }
      }
      if (location == null)
      {
        throw new GeoException(LocalizedMessages.format(
            ENCODED_STRINGS[9], new String[0]));
      }
    }
    catch (GeoException e)
    {
      throw e;
    }
    return location;
  }

  /**
   * Returns a human-readable string naming the currently used
   * LocationProvider.<br>
   * Retourne le nom du fournisseur de localisation.<br>
   * 
   * @return The provider name.
   */
  public synchronized String getProviderName()
  {
    features: try
    {
      if ((providerName != null) && !providerName.equals(""))
      {
        return providerName;
      }
      // Aucun fournisseur défini : on sélectionne le meilleur fournisseur
      // selon des critères par défaut
      applyCriteria(4, 33);
      if (StringUtils.isNullOrEmpty(providerName))
      {
        if (getLocationManager(false).isProviderEnabled(ENCODED_STRINGS[4]))
        {
          providerName = ENCODED_STRINGS[4];
          break features;
        }
        providerName = ENCODED_STRINGS[5];
      }
    }
    catch (GeoException e)
    {
      AssertChecks.logError(ENCODED_STRINGS[6], e);
      return ENCODED_STRINGS[4];
    }
    return providerName;
  }

  /**
   * The locationManager field<br>
   * 
   */
  LocationManager locationManager = null;

  /**
   * The updateCallback field<br>
   * 
   */
  private WDCallback updateCallback = null;

  /**
   * The statusCallback field<br>
   * 
   */
  private WDCallback statusCallback = null;

  /**
   * The proximityAlerts field<br>
   * 
   */
  LinkedList<ProximityAlertReceiver> proximityAlerts = null;

  /**
   * The listeners field<br>
   * 
   */
  List<LocationListener> listeners = new LinkedList<LocationListener>();

  /**
   * Cette méthode exécute un callback lorsque l’activité de localisation
   * change.<br>
   * 
   * @param status Le nouveau statut de l'activité de localisation.
   */
  private void notifyStatus(int status)
  {
    if (statusCallback != null)
    {
      int count = statusCallback.getParameterCount();
      WDObjet[] parametersArray = new WDObjet[count];
      if (count >= 1)
      {
        parametersArray[0] = WDCallback.toParameter(status);
      }
      statusCallback.execute(parametersArray);
    }
  }

  /**
   * Cette méthode annule le suivi de l'activité de localisation.<br>
   * 
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  public synchronized void stopStatusUpdates() throws GeoException
  {
    statusCallback = null;
    if (updateCallback == null)
    {
      getLocationManager(false).removeUpdates(this);
    }
  }

  /**
   * Ajoute une alerte de proximité. Une expiration de -1 indique que l'alerte
   * n'expirera jamais.<br>
   * 
   * @param wdCallback
   * @param latitude
   * @param longitude
   * @param radiusInMeters
   * @param expirationInMinutes
   * @return The id of the new proximity alert.
   * @throws GeoException
   */
  @SuppressWarnings("synthetic-access")
  public synchronized int addProximityAlert(CallbackSource wdCallback,
      double latitude, double longitude, double radiusInMeters,
      int expirationInMinutes) throws GeoException
  {
    if (radiusInMeters < 0)
    {
      WDErreurManager.raiseError(LocalizedMessages.format(
          ENCODED_STRINGS[10], new String[0]));
    }
    checkPermission();

    WDCallback callback = WDCallback.forceAsync(wdCallback, -1, true);
    Context context = ApplicationRuntime.getInstance().getContext();
    ProximityAlertReceiver proximityAlertReceiver = new ProximityAlertReceiver(
        this, context, callback);
    LocationManager manager = getLocationManager(false);
    manager.addProximityAlert(latitude, longitude, (float) radiusInMeters,
        Math.max(-1, expirationInMinutes * 10),
        ProximityAlertReceiver.getPendingIntent(proximityAlertReceiver));
    context.registerReceiver(proximityAlertReceiver,
        ProximityAlertReceiver.getIntentFilter(proximityAlertReceiver));
    if (proximityAlerts == null)
    {
      proximityAlerts = new LinkedList<ProximityAlertReceiver>();
    }
    proximityAlerts.add(proximityAlertReceiver);
    return proximityAlertReceiver.getId();
  }

  /**
   * Cette méthode exécute un callback lorsque la position change.<br>
   * 
   * @param wdCallback The new callBack
   * @param interval The minimum interval between notification in ms/10.
   * @param distance The minimum automatic update distance in meters.
   * @throws GeoException
   */
  @SuppressWarnings("synthetic-access")
  public synchronized void startLocationUpdates(CallbackSource wdCallback,
      int interval, double distance) throws GeoException
  {
    if (interval <= 0)
    {
      WDErreurManager.raiseError(LocalizedMessages.format(
          ENCODED_STRINGS[1], new String[0]));
    }
    if (distance <= 0)
    {
      WDErreurManager.raiseError(LocalizedMessages.format(
          ENCODED_STRINGS[0], new String[0]));
    }
    checkPermission();
    updateCallback = WDCallback.forceAsync(wdCallback, -1, true);
    HandlerProvider.ensureLooper();
    getLocationManager(false).requestLocationUpdates(getProviderName(),
        interval * 10, (float) distance, this);
  }

  /**
   * Cette méthode récupère une localisation unique, soit de manière synchrone,
   * soit via le callback fourni.<br>
   * 
   * @return La localisation obtenue, ou null en mode asynchrone.
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  @SuppressWarnings("synthetic-access")
  public synchronized Location fetchLocation(int windev_time_out,
      String texteComposite, CallbackSource wdCallback)
      throws GeoException
  {
    if (windev_time_out <= 0)
    {
      WDErreurManager.raiseError(LocalizedMessages.format(
          ENCODED_STRINGS[7], new String[0]));
    }
    Location location = null;
    boolean asyncCallback = (wdCallback != null)
        && !StringUtils.isNullOrEmpty(wdCallback.toString());
    WDCallback callback = null;
    if (asyncCallback)
    {
      callback = WDCallback.forceAsync(wdCallback, -1, true);
    }
    // Verification que le provider a le droit d'être utilisé
    try
    {
      checkPermission();
    }
    catch (GeoException e)
    {
      if (!asyncCallback)
      {
        throw e;
      }
      callback.execute(new WDObjet[] { new WDGeoPosition(),
          new WDEntier4(1) });
      return null;
    }
    // La validation du bon provider se fera dans cette méthode
    LocationManager manager;
    try
    {
      manager = getLocationManager(true);
    }
    catch (GeoException e)
    {
      if (!asyncCallback)
      {
        throw e;
      }
      callback.execute(new WDObjet[] { new WDGeoPosition(),
          new WDEntier4(2) });
      return null;
    }
    HandlerProvider.ensureLooper();
    AsyncOperation<Location> singleLocationRequest = new SingleLocationRequest(
        this, manager);
    if (asyncCallback)
    {
      singleLocationRequest.setTimeout(windev_time_out * 10);
      singleLocationRequest.executeAsync(callback);
    }
    else
    {
      try
      {
        singleLocationRequest.setFlags(1);
        singleLocationRequest.setMessage(texteComposite);
        singleLocationRequest.setTimeout(windev_time_out * 10);
        singleLocationRequest.execute();
      }
      catch (Exception e)
      {
        throw new GeoException(e.getMessage());
      }
      location = singleLocationRequest.getResult();
      if (location == null)
      {
        // Si aucune localisation n'a été obtenue,
        // on va la rechercher dans le cache
        location = manager.getLastKnownLocation(getProviderName());
        if (location == null)
        {
          // Si on a aucune position dans le cache, alors on fait une exception
          throw new GeoException(LocalizedMessages.format(
              ENCODED_STRINGS[8], new String[0]));
        }
      }
    }
    return location;
  }

  /**
   * Cette méthode libère les ressources utilisées par les traitements liés à la
   * localisation. Elle permet d’annuler facilement tous les traitements liés à
   * la localisation en cours.<br>
   * 
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  public synchronized void release() throws GeoException
  {
    // On libère le callback vers le status de la localisation
    stopStatusUpdates();
    // On libère le callback vers les nouvelles positions
    stopLocationUpdates();
    for (LocationListener item : listeners)
    {
      getLocationManager(false).removeUpdates(item);
    }
    listeners.clear();
    if (proximityAlerts != null)
    {
      Context context = ApplicationRuntime.getInstance().getContext();
      LocationManager manager = getLocationManager(false);
      Iterator<ProximityAlertReceiver> i = proximityAlerts.iterator();
      while (i.hasNext())
      {
        ProximityAlertReceiver item = i.next();
        i.remove();
        item.unregister(context, manager);
      }
    }
    providerName = "";
    locationManager = null;
  }

  /**
   * Check the granted permission<br>
   * 
   * @throws GeoException
   */
  private final void checkPermission() throws GeoException
  {
    try
    {
      PermissionManager.requestPermissions(true);
    }
    catch (PermissionException e)
    {
      throw new GeoException(690010, e.getMessage());
    }
  }

  /**
   * Cette méthode exécute un callback lorsque l’activité de localisation
   * change.<br>
   * 
   * @param wdCallback The new callBack
   * @throws GeoException
   */
  public synchronized void startStatusUpdates(CallbackSource wdCallback)
      throws GeoException
  {
    statusCallback = WDCallback.forceAsync(wdCallback, -1, true);
    HandlerProvider.ensureLooper();
    checkPermission();
    // On s'attache au listener
    getLocationManager(false).requestLocationUpdates(getProviderName(), 60000L,
        100.0F, this);
  }

  /**
   * This method removes the proximity alert with the given id.<br>
   * 
   * @param id The id of the proximity alert.
   */
  public synchronized void removeProximityAlert(int id)
  {
    if (proximityAlerts == null)
    {
      return;
    }
    Iterator<ProximityAlertReceiver> i = proximityAlerts.iterator();
    ProximityAlertReceiver element = null;
    while (i.hasNext())
    {
      element = i.next();
      if ((element != null) && (element.getId() == id))
      {
        break;
      }
      element = null;
    }
    if (element != null)
    {
      try
      {
        element.unregister(
            ApplicationRuntime.getInstance().getContext(),
            getLocationManager(false));
      }
      catch (GeoException e)
      {
        // On passe
      }
      finally
      {
        proximityAlerts.remove(element);
      }
    }
  }

  /**
   * La méthode getInstance.<br>
   * 
   * @return
   */
  public static LocationService getInstance()
  {
  	if (!hasInstance())
  	{
  	  instance = new LocationService();
  	}
    return instance;
  }

  /**
   * La méthode getLocationManager.<br>
   * 
   * @param checkProvider
   * @return
   * @throws GeoException
   */
  private LocationManager getLocationManager(boolean checkProvider)
      throws GeoException
  {
    if (locationManager == null)
    {
      locationManager = (LocationManager) ApplicationRuntime.getInstance()
          .getSystemServiceByName(ENCODED_STRINGS[2]);
    }
    if (checkProvider)
    {
      String provider = getProviderName();
      if (!locationManager.isProviderEnabled(provider))
      {
        throw new GeoException(LocalizedMessages.format(
            ENCODED_STRINGS[3], new String[] { provider }));
      }
    }
    return locationManager;
  }

  /**
   * Cette méthode annule le suivi des nouvelles positions.<br>
   * 
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  public synchronized void stopLocationUpdates() throws GeoException
  {
    updateCallback = null;
    if (statusCallback == null)
    {
      getLocationManager(false).removeUpdates(this);
    }
  }

  /**
   * La méthode getActiveProvider.<br>
   * Retourne le fournisseur principal de la localisation.
   * 
   * @return Le fournisseur de localisation.
   * 
   * @throws GeoException En cas d'erreur dans la localisation.
   */
  public LocationProvider getActiveProvider() throws GeoException
  {
    checkPermission();
    return getLocationManager(true).getProvider(getProviderName());
  }

  /**
   * La méthode getProviderKind.<br>
   * 
   * @return Le type de fournisseur de localisation.
   */
  public int getProviderKind()
  {
    return getProviderName().equals(ENCODED_STRINGS[4])
        ? 1
        : 2;
  }

  /**
   * La méthode getPowerRequirement.<br>
   * 
   * @return
   * @throws GeoException
   */
  public int getPowerRequirement() throws GeoException
  {
    LocationProvider provider = getActiveProvider();
    if (provider == null)
    {
      return 0;
    }
    switch (provider.getPowerRequirement())
    {
      case Criteria.POWER_LOW:
        return 32;
      case Criteria.POWER_HIGH:
        return 128;
    }
    return 64;
  }

  /**
   * La méthode getAccuracy.<br>
   * 
   * @return
   * @throws GeoException
   */
  public int getAccuracy() throws GeoException
  {
    LocationProvider provider = getActiveProvider();
    if (provider == null)
    {
      return 0;
    }
    return provider.getAccuracy() == Criteria.ACCURACY_FINE
        ? 2
        : 1;
  }

  /**
   * Returns true if th bearing is supported with the actual provider.<br>
   * Return true si la direction est possible avec le fournisseur actuel<br>
   * 
   * @return true if supported, false else.
   * @throws GeoException.
   */
  public boolean isBearingSupported() throws GeoException
  {
    LocationProvider provider = getActiveProvider();
    if (provider == null)
    {
      return false;
    }
    return provider.supportsBearing();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
   */
  @Override
  public synchronized void onProviderDisabled(String provider)
  {
    notifyStatus(2);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.location.LocationListener#onLocationChanged(android.location.Location
   * )
   */
  @Override
  public synchronized void onLocationChanged(Location location)
  {
    if (updateCallback != null)
    {
      int count = updateCallback.getParameterCount();
      WDObjet[] parametersArray = new WDObjet[count];
      if (count >= 1)
      {
        WDGeoPosition geoposition = new WDGeoPosition(location);
        geoposition.setFrozen(true);
        parametersArray[0] = geoposition;
      }
      updateCallback.execute(parametersArray);
    }
  }

  /**
   * La méthode hasInstance.<br>
   * 
   * @return
   */
  public static final boolean hasInstance()
  {
    return instance != null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
   */
  @Override
  public synchronized void onProviderEnabled(String provider)
  {
    notifyStatus(1);
  }

  /**
   * Cette méthode permet d’obtenir le statut du fournisseur de localisation.<br>
   * 
   * @return
   * @throws GeoException
   */
  public synchronized int getProviderStatus() throws GeoException
  {
    return getLocationManager(false).isProviderEnabled(getProviderName())
        ? 1
        : 2;
  }

	/**
	 * Table de chaines de caractères qui sont nécessaires au fonctionnement de ce
	 * module.<br>
	 * 
	 */
	private static final String[] ENCODED_STRINGS =
	{
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
	};

	private static String xorDecode(char[] _encoded)
	{
		for (int i = 0, nCount = _encoded.length; i < nCount; ++i)
		{
			final char c = _encoded[i];
			int j;
			switch (i % 5)
			{
				case 0:
					j = 3;
					break;
				case 1:
					j = 51;
					break;
				case 2:
					j = 61;
					break;
				case 3:
					j = 57;
					break;
				default:
					j = 78;
					break;
			}
			_encoded[i] = (char) (c ^ j);
		}
		return new String(_encoded).intern();
	}

	private static char[] toXorChars(String _s)
	{
		final char[] chars = _s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x4e;
		return chars;
	}

}
