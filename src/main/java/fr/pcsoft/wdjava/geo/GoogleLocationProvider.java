package fr.pcsoft.wdjava.geo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Provider de localisation GPS en passant par l'API GOOGLE SERVICES
 */
final class GoogleLocationProvider implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Une résolution d'erreur de connexion est en cours
	 */
	boolean resolving=false;
	/**
	 * Client des services GOOGLE PLAY SERVICES
	 */
	GoogleApiClient apiClient=null;
	/**
	 * L'écouteur de traitement des localisations
	 */
	private HtmlListener listener=null;
	/**
	 * Lorsque la position demandée n'arrive jamais ...
	 */
	private Runnable timeoutTask=new DelayedRestartTask(this);

	/**
	 * Le gestionnaire de positionnement GPS en passant par les services GOOGLE SERVICES
	 * @param listener l'écouteur de deplacement
	 */
	GoogleLocationProvider(HtmlListener listener) {
		WDGeoTracking.log(strings[13],new String[0]);
		// Initialisation de la location
		this.listener=listener;
		// Verifier si le service est disponible ...
		GoogleApiAvailability availability=GoogleApiAvailability.getInstance();
		int availabilityCode=availability.isGooglePlayServicesAvailable(listener.getContext());
		if(availabilityCode== ConnectionResult.SUCCESS) {
			WDGeoTracking.log(strings[15],new String[0]);
			// Client permettant de gerer les notifications de connexions (refus de perimssions, déconnexion ...)
			apiClient=new GoogleApiClient.Builder(listener.getContext())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
			// faire une connexion ...
			if(!apiClient.isConnected()||!apiClient.isConnecting()) {
				WDGeoTracking.log(strings[14],new String[0]);
				apiClient.connect();
			}
		}
		else {
			// Le service n'est pas disponible ...
			handleConnectionError(availabilityCode);
		}
	}

	/**
	 * Fonction déclenchée lorsque la connexion aux service GOOGLE PLAY SERVICES a été établie avec succès
	 */
	@Override
	public void onConnected(Bundle data) {
		WDGeoTracking.log(strings[10],new String[0]);
		// La tentative de résolution terminée
		resolving=false;
		// Le message d'erreur ne doit plus être considéré comme existant
		SharedPreferences preferences= ApplicationRuntime.getInstance().getDefaultPreferences();
		SharedPreferences.Editor editor= preferences.edit();
		editor.remove(strings[2]);
		// Date de la plus ancienne tentative de position
		if(preferences.getLong(strings[12],0l)==0l) {
			editor.putLong(strings[12],System.currentTimeMillis());
		}
		editor.commit();
		// Le pourrait bien y avoir déjà une localisation valide dans le cache !
		if(WDGeoTracking.notifyResult(true,"")) {
			Location location=LocationServices.FusedLocationApi.getLastLocation(apiClient);
			if(location!=null) {
				// Une localisation est bien disponible dans le cache, on l'appelle de suite
				onLocationChanged(location);
			}
		}
		// Déclenchement du timeout (2 minutes)
		UiThreadDispatcher.getUiHandler().postDelayed(this.timeoutTask,120000);
		// Lancement de la requête de notification de position
		LocationRequest locationRequest=new LocationRequest();
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setNumUpdates(1);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		WDGeoTracking.log(strings[11],new String[0]);
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location!=null) {
			WDGeoTracking.log(strings[5],new String[0]);
			ApplicationRuntime runtime=ApplicationRuntime.getInstance();
			// Annuler le timeout
			UiThreadDispatcher.getUiHandler().removeCallbacks(this.timeoutTask);
			// Notifier l'ecouteur (si la périodique est activé)
			SharedPreferences preferences=runtime.getDefaultPreferences();
			if(preferences.getBoolean(strings[7],false)) {
				float lastLatitude=preferences.getFloat(strings[9],Float.MIN_VALUE);
				float lastLongitude=preferences.getFloat(strings[8],Float.MIN_VALUE);
				long lastTime=preferences.getLong(strings[4],0l);
				long currentTime=System.currentTimeMillis();
				// On vient de recevoir une position, on efface l'erreur de la position
				SharedPreferences.Editor editor=preferences.edit();
				editor.remove(strings[2]);
				// On memorise le point de coordonnée
				editor.putFloat(strings[9],(float)location.getLatitude());
				editor.putFloat(strings[8],(float)location.getLongitude());
				// On memorise le temps de la derniere tentative pour le prochain appel de la fonction de positionnement
				editor.putLong(strings[4],currentTime);
				editor.commit();
				// Intervalle par défaut
				float intervalSecondsDesired=0.5f;
				try {
					if(runtime.isLaunchedAndActive()) {
						// Traitement direct de la position
						WDGeoTracking.onLocation(location);
					}
					else if(!runtime.isCrashedOrTerminating()) {
						// Les données de localisation sont traitées par un récepteur de diffusion
						WDGeoTracking.log(strings[0],new String[0]);
						Context context=runtime.getContext();
						context.registerReceiver(new ZoneRecyclerView(this,location),new IntentFilter(strings[6]));
						// Planifier le traitement de la position via une alarme
						runtime.handleTaskRemoved(4,PendingIntent.getBroadcast(context,0,new Intent(strings[6]),0));
					}
				}
				catch(Throwable ex) {
					float nouvelInterval;
					if(lastLatitude==Float.MIN_VALUE||lastLongitude==Float.MIN_VALUE||lastTime<=0l) {
						// Pas de point précédent : intervalle par défaut
						nouvelInterval=intervalSecondsDesired;
					}
					else {
						// Et prochain appel en fonction de la vitesse
						float[] distanceResult={0};
						Location.distanceBetween(lastLatitude,lastLongitude,location.getLatitude(),location.getLongitude(),distanceResult);
						float distance=distanceResult[0];
						// La différence de temps pour la distance de deplacement
						float tempsSecondes=(currentTime-lastTime)/1000f;
						// La vitesse en km/h
						float vitesseKmH=distance/tempsSecondes*3.6f;
						// Et essayer de définir un interval pertinent
						if(vitesseKmH<=1) {
							// Vitesse inférieure à 1 km/h
							nouvelInterval=10;
						}
						else if(vitesseKmH<=5) {
							// Vitesse comprise entre 1 et 5 km/h
							nouvelInterval=5;
						}
						else if(vitesseKmH<=20) {
							// Vitesse comprise entre 5 et 20 km/h
							nouvelInterval=1;
						}
						else {
							// Vitesse supérieure à 20 km/h : intervalle par défaut
							nouvelInterval=intervalSecondsDesired;
						}
					}
					WDGeoTracking.log(strings[1],new String[]{String.valueOf(nouvelInterval)});
					// Plannifier le traitement periodiquement
					WDGeoTracking.scheduleNextFix(nouvelInterval);
					throw ex;
				}
				if(lastLatitude!=Float.MIN_VALUE&&lastLongitude!=Float.MIN_VALUE&&lastTime>0l) {
					// Et prochain appel en fonction de la vitesse
					float[] distanceResult={0};
					Location.distanceBetween(lastLatitude,lastLongitude,location.getLatitude(),location.getLongitude(),distanceResult);
					float distance=distanceResult[0];
					// La différence de temps pour la distance de deplacement
					float tempsSecondes=(currentTime-lastTime)/1000f;
					// La vitesse en km/h
					float vitesseKmH=distance/tempsSecondes*3.6f;
					// Et essayer de définir un interval pertinent
					if(vitesseKmH<=1) {
						// Vitesse inférieure à 1 km/h
						intervalSecondsDesired=10;
					}
					else if(vitesseKmH<=5) {
						// Vitesse comprise entre 1 et 5 km/h
						intervalSecondsDesired=5;
					}
					else if(vitesseKmH<=20) {
						// Vitesse comprise entre 5 et 20 km/h
						intervalSecondsDesired=1;
					}
				}
				WDGeoTracking.log(strings[1],new String[]{String.valueOf(intervalSecondsDesired)});
				// Plannifier le traitement periodiquement
				WDGeoTracking.scheduleNextFix(intervalSecondsDesired);
			}
			notifyListener();
		}
		else {
			WDGeoTracking.log(strings[3],new String[0]);
		}
	}

	/**
	 * Si erreur lors de la connexion au service ...
	 * @param availabilityCode le code d'erreur GOOGLE SERVICES
	 */
	void handleConnectionError(int availabilityCode) {
		WDGeoTracking.log(strings[18],new String[]{String.valueOf(availabilityCode)});
		resolving=false;
		// On publie un message d'erreur dans les préference
		GoogleApiAvailability gAvailability=GoogleApiAvailability.getInstance();
		String localizedErrorMessage=gAvailability.getErrorString(availabilityCode);
		SharedPreferences.Editor preferencesEditor= ApplicationRuntime.getInstance().getDefaultPreferences().edit();
		preferencesEditor.putString(strings[2],localizedErrorMessage);
		preferencesEditor.commit();
		try {
			WDGeoTracking.notifyResult(false,localizedErrorMessage);
		}
		finally {
			// Réessayer avec une périodicité par défaut
			WDGeoTracking.scheduleNextFix(15f);
			notifyListener();
		}
	}


	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		WDGeoTracking.log(strings[20],new String[0]);
		if(!resolving) {
			// Si l'on essaie déjà de résoudre un problème, inutil de le lancer une seconde fois ...
			resolving=true;
			int errorCode=connectionResult.getErrorCode();
			Activity currentActivity=ActivityContext.getActivity(true);
			if(connectionResult.hasResolution()&&currentActivity!=null) {
				// On lance l'activité en cours pour qu'elle résolve le problème
				ResolutionResultReceiver errorIntentReceiver=new ResolutionResultReceiver(this,errorCode,currentActivity);
				currentActivity.registerReceiver(errorIntentReceiver,new IntentFilter(strings[19]));
				try {
					// Résoudre l'erreur ...
					connectionResult.startResolutionForResult(currentActivity,4108);
				}
				catch(IntentSender.SendIntentException ex) {
					// Il semblerait que la résolution a échoué, on relance une connexion
					currentActivity.unregisterReceiver(errorIntentReceiver);
					this.apiClient.connect();
				}
			}
			else {
				// Il y a une erreur ...
				handleConnectionError(errorCode);
			}
		}
	}

	/**
	 * Arrêt des mises à jour de position et déconnexion du client
	 */
	void stop() {
		WDGeoTracking.log(strings[17],new String[0]);
		UiThreadDispatcher.getUiHandler().removeCallbacks(this.timeoutTask);
		GoogleApiClient client=this.apiClient;
		if(client!=null&&client.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient,this);
			this.apiClient.disconnect();
		}
	}

	/**
	 * Notifie l'écouteur de la fin du traitement
	 */
	void notifyListener() {
		WDGeoTracking.log(strings[16],new String[0]);
		HtmlListener listener=this.listener;
		if(listener!=null) {
			listener.onFinished();
		}
	}

	private static final String[] strings= {decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")),
			decryptString(toCharBuffer("")) };

	private static char[] toCharBuffer(String s) {
		char[] c=s.toCharArray();
		if(c.length==1) 
			c[0]^=0x2b;
		return c;
	}

	private static String decryptString(final char[] c) {
		int i=0;
		for(final int len=c.length;len>i;i++) {
			c[i]=(char)((char)c[i]^(char)("]\u000e45+".charAt(i%5)));
		}
		final String ret=new String(c).intern();
		return ret;
	}
}
