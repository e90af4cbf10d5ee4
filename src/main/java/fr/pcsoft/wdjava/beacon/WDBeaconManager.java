package fr.pcsoft.wdjava.beacon;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.AltBeaconParser;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Gestionnaire JAVA de l'API BEACON.<br>
 * 
 * @see fr.pcsoft.wdjava.beacon.WDBeaconGroupe
 */
public final class WDBeaconManager {
	/**
	 * Classe gérant la detection des beacon
	 */
	public static final class BeaconDetectionService extends Service implements BeaconConsumer,MonitorNotifier,RangeNotifier {

		private static final String[] logMessages=new String[]{
				/* 0 */ decryptString(prepareChars(""))
				/* 1 */,decryptString(prepareChars(""))
				/* 2 */,decryptString(prepareChars(""))
				/* 3 */,decryptString(prepareChars(""))
				/* 4 */,decryptString(prepareChars(""))
				/* 5 */,decryptString(prepareChars(""))
				/* 6 */,decryptString(prepareChars(""))
				/* 7 */,decryptString(prepareChars(""))
				/* 8 */,decryptString(prepareChars(""))
		};
		/**
		 * Le manager de Detection
		 */
		private BeaconManager beaconManager;
		/**
		 * Le Binder
		 */
		private final Binder binder=new ServiceBinder(this,null);

		private BackgroundPowerSaver powerSaver=null;
		@Override
		public void onDestroy() {
			super.onDestroy();

			beaconManager.unbind(this);
			beaconManager.removeMonitorNotifier(this);
			beaconManager.removeRangeNotifier(this);
						
			if(powerSaver!=null){
				((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(powerSaver);
				powerSaver=null;
			}

			if(lifecycleCallbacks!=null){
				ApplicationRuntime.getInstance().removeListener(lifecycleCallbacks);				
			}
			
			beaconManager=null;
		}

		@Override
		public void onCreate() {
			super.onCreate();

			// On récupère le manager...
			beaconManager=BeaconManager.getInstanceForApplication(this);

			// Pas d'historique de suivis
			beaconManager.setRegionStatePersistenceEnabled(false);

			// On déclare les formats de beacon reconnus
			beaconManager.getBeaconParsers().clear();
			beaconManager.getBeaconParsers().add(new AltBeaconParser());
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(logMessages[4]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(logMessages[3]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(logMessages[2]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(logMessages[1]));

			// On connecte notre service
			beaconManager.bind(this);
		}
		
		private LanceurCallbackAdapter lifecycleCallbacks=null;
						
		/**
		 * Instancie la source de notification
		 */
		final void registerCallbacks() {
			if(lifecycleCallbacks==null && beaconManager!=null){
				lifecycleCallbacks=new ServiceLifecycleCallbacks(this);
				ApplicationRuntime.getInstance().addListener(lifecycleCallbacks);
			}
		}
				
		/**
		 * Traitement de la detection d'une border region<br>
		 * 
		 * @param region
		 *            Region de detection
		 * @param eventDetection
		 *            Type d'evenement (1 : entrée, sinon sortie)
		 */
		final void handleRegionEvent(final Region region,final int eventDetection) {
			BeaconGroupData group;
			synchronized(regionGroups){
				group=regionGroups.get(region.getUniqueId());
			}
			
			AssertChecks.assertNotNull(group, logMessages[5]);		

			if(group!=null) {
				final ApplicationRuntime runtime=ApplicationRuntime.getInstance();
				if(!runtime.isLaunched()) {
					final Context context=runtime.getContext();
					
					final RegionEventReceiver receiver=new RegionEventReceiver(this);
					
					final Intent startSystemServiceIntent = new Intent(logMessages[8]);
					startSystemServiceIntent.putExtra(logMessages[6], region.getUniqueId());
					startSystemServiceIntent.putExtra(logMessages[7], eventDetection);

				    final IntentFilter filter=new IntentFilter(logMessages[8]);				    
				    context.registerReceiver(receiver, filter);

				    runtime.handleTaskRemoved(6,
				                   PendingIntent.getBroadcast(context, 0, startSystemServiceIntent, 0));
				} else if(runtime.isLaunchedAndActive()) {
					try {
						if(eventDetection==1) {
							group.onEnter();
						} else {
							group.onExit();
						}
					} catch(final PourSortirException e) {
						// On déréférence le groupe
						synchronized(regionGroups) {
							regionGroups.remove(region.getUniqueId());
						}
					}
				}
			}
		}

		/**
		 * Methode déclenchée quand la region est quittée<br>
		 */
		@Override
		public void didExitRegion(final Region region) {
			handleRegionEvent(region,0);
		}

		/**
		 * Evennement sur la collection de Beacon<br>
		 * 
		 * @param beacons
		 *            liste des balise sous forme Beacon
		 * @param region
		 *            Region parent
		 */
		@Override
		public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, final Region region) {
			if(rangingRegion!=null && rangingRegion.hasSameIdentifiers(region)) {
				final List<WDBeaconInfoDetection> list=new ArrayList<WDBeaconInfoDetection>(beacons.size());
				for(final Beacon beacon:beacons) {
					list.add(new WDBeaconInfoDetection(beacon));
				}
		
				rangingRegion.notifyRanging(list);
			}
		}		

		/**
		 * Evennement de connexion au service<br>
		 */
		@Override
		public void onBeaconServiceConnect() {
			// On ajoute le notifier
			beaconManager.addMonitorNotifier(this);
			beaconManager.addRangeNotifier(this);
			
			// Il y a des enregistrements
			if(regionGroups!=null && !regionGroups.isEmpty()) {
				for(final String idRegion : regionGroups.keySet()) {
					BeaconGroupData groupBeacon=regionGroups.get(idRegion);
					try {
						// On reactive les regions
						beaconManager.startMonitoringBeaconsInRegion(groupBeacon);
					} catch(final RemoteException e) {
						AssertChecks.logError(logMessages[0],e);
					}
				}
			}
						
			powerSaver=new BeaconPowerSaver(this,this);

			// On regarde si l'application est en arrière plan
			boolean bBackGround=ApplicationRuntime.getInstance().isInBackground();
			beaconManager.setBackgroundMode(bBackGround);
			if(!bBackGround) {
				registerCallbacks();
			}
		}
		
		@Override
		public void didDetermineStateForRegion(int i, Region region) {
		}

		/**
		 * Retourne le manager de detection<br>
		 * 
		 * @return Manager de detection
		 */
		public final BeaconManager getBeaconManager() {
			return beaconManager;
		}

		/**
		 * Methode déclenchée quand la region est entrée<br>
		 * 
		 * @param region
		 */
		@Override
		public void didEnterRegion(final Region region) {
			handleRegionEvent(region,1);
		}

		// Definition d'un oneway tranform
		private static String decryptString(char[] chars) {
			int length=chars.length;
			for(int loop=0;length>loop;loop++) {
				char cKey;
				switch(loop%5) {
					case 0:cKey=127;
						    break;
		
					case 1:cKey=48;
					    	break;
		
					case 2:cKey=127;
		    				break;
	
					case 3:cKey=40;
				    	break;
				
					default:
						cKey=73;
				}			
				
				chars[loop]^=cKey;
			}
			return new String(chars).intern();
		}

		// Methode qui fournira les caractère si nécessaire
		private static char[] prepareChars(final String string) {
			char[] chars=string.toCharArray();
			if(chars.length==1) {
				chars[0]^=0x49;
			}
			return chars;
		}		
		
		/**
		 * Retourne le binder<br>
		 * 
		 * @return binder
		 */
		@Override
		public IBinder onBind(final Intent intent) {
			return binder;
		}
	}

	private static final String[] messages=new String[]{
			/* 0 */ decryptString(prepareChars(""))
			/* 1 */,decryptString(prepareChars(""))
			/* 2 */,decryptString(prepareChars(""))
			/* 3 */,decryptString(prepareChars(""))
			/* 4 */,decryptString(prepareChars(""))
			/* 5 */,decryptString(prepareChars(""))
			/* 6 */,decryptString(prepareChars(""))
			/* 7 */,decryptString(prepareChars(""))
			/* 8 */,decryptString(prepareChars(""))
			/* 9 */,decryptString(prepareChars(""))
			/* 10 */,decryptString(prepareChars(""))
	};
	/**
	 * Service de detection
	 */
	static BeaconDetectionService service=null;
		
	/**
	 * Notification du service
	 */
	static RowGroup notifier=null;
	
	/**
	 * Liste des regions enregistrees
	 */
	final static Map<String,BeaconGroupData> regionGroups=new HashMap<String,BeaconGroupData>();
	
	/**
	 * Nom du fichier
	 */
	public final static String stateFileName=decryptString(prepareChars(""));
	
	private final static String prefKey=decryptString(prepareChars(""));
				
	/**
	 * Objet de scanning RangingRegion
	 */
	private static BeaconGroupData rangingRegion=null;
	private final static String fileTag = decryptString(prepareChars(""));
	private final static String logTag = decryptString(prepareChars(""));
	/**
	 * Chargement de l'etat
	 */
	static {
		loadRegions();
	}	
	
	/**
	 * Commencer le RangingRegion
	 * 
	 * @param groupBeacon
	 *            Le groupe de beacon
	 * @param source
	 *            Callback
	 */
	public static final void startRanging(final WDBeaconGroupe groupBeacon,final CallbackSource source) throws BeaconException {
		try {
			WDCallback callback=WDCallback.forceAsync(source,-1,1);			
			BeaconManager beaconManager=getService().getBeaconManager();
						
			ensureBleAvailable(beaconManager);
			//Si il y a un ranging démarré
			if(rangingRegion!=null) {
				beaconManager.stopRangingBeaconsInRegion(rangingRegion);
				rangingRegion.release();
			}
			
			final BeaconGroupData group=groupBeacon.buildBeacon(messages[0] + System.nanoTime());
			group.setCallback(callback);
			// On démarre le ranging sur la region
			beaconManager.startRangingBeaconsInRegion(group);
			rangingRegion=group;
		} catch(final RemoteException e2) {
			throw new BeaconException(LocalizedMessages.getMessage(messages[1],new String[0]),e2.getMessage());
		}
	}

	/**
	 * Démarrer le service de détection de Beacon
	 * 
	 * @param background
	 *            Est ce que le service doit etre lancé en arrière plan
	 */
	public static final void startService(final boolean background) throws BeaconException {
		AssertChecks.assertNull(service,messages[5]);
		
		if(DeviceUtils.isAtLeast(AndroidVersion.MARSHMALLOW)){
			try {
				PermissionManager.requestPermissions(false);
			} catch (PermissionException e) {
				throw new BeaconException(690010,e.getMessage());
			}
		}

		if(notifier==null) {
			notifier=new RowGroup(null);
			try {
				if(background) {
					notifier.startAsync();
				} else {
					notifier.stopAsync();
				}
			} catch(final Exception e) {
				throw new BeaconException(LocalizedMessages.getMessage(messages[4],new String[0]),e.getMessage());
			}
		}
		// Le démarrage est en cours : on attend qu'il soit terminé
		if(!background) {
			while(notifier!=null) {
				HandlerProvider.waitOnce();
			}

			// Le service n'a pas pu être créé
			if(service==null) {
				throw new BeaconException(LocalizedMessages.getMessage(messages[4],new String[0]));
			}
		}
	}

	/**
	 * Démarrer le monitoring<br>
	 * 
	 * @param listBeacon
	 *            Liste des balises
	 * @param source
	 *            Gestionnaire
	 * @throws BeaconException
	 *             Erreur durant le monitoring
	 */
	public static final void startMonitoring(final List<WDBeaconGroupe> listBeacon,final CallbackSource source) throws BeaconException {
		WDCallback callback=WDCallback.forceAsync(source,-1,3);
		BeaconManager beaconManager=getService().getBeaconManager();
		
		ensureBleAvailable(beaconManager);

		int number=0;
		String key;
		for(WDBeaconGroupe groupBeacon:listBeacon) {
			key=messages[2]+(++number) + "" + System.nanoTime();
			try {
				// Acces concurrent a la liste des regions
				synchronized(regionGroups) {
					// On construit le groupe
					final BeaconGroupData group=groupBeacon.buildBeacon(key);
					
					boolean restoredGroupFound = false;
					for(final BeaconGroupData groupIterated :regionGroups.values()) {
						if(groupIterated.hasSameIdentifiers(group)) {
							restoredGroupFound = true;
							break;
						}
					}
					
					try {
						group.setCallback(callback);
						if(!restoredGroupFound) {
							beaconManager.startMonitoringBeaconsInRegion(group);
							regionGroups.put(key,group);
						}
					} catch(final RemoteException e) {
						throw e;
					}
				}
			} catch(final RemoteException e) {
				throw new BeaconException(messages[1],e.getMessage());
			}
		}

		saveRegions();
		
		if(!regionGroups.isEmpty()) {
			final SharedPreferences.Editor prefEditor=ApplicationRuntime.getInstance().getDefaultPreferences().edit();
			prefEditor.putBoolean(messages[3],true);
			prefEditor.commit();
		}
	}

	/**
	 * Arreter le monitoring
	 * 
	 * @param groupsBeacon
	 *            Liste de groupe de balise
	 * @throws BeaconException
	 *             Exception
	 */
	public static final void stopMonitoring(final List<WDBeaconGroupe> groupsBeacon) throws BeaconException {
		if(regionGroups.isEmpty()) {
			return;
		}

		// Recuperation du service
		BeaconDetectionService service=getService();
		BeaconManager beaconManager=service.getBeaconManager();

		// Les beacons à effacer
		if(groupsBeacon==null) {
			// Acces concurrent a la liste des regions
			synchronized(regionGroups) {
				final Iterator<BeaconGroupData> it=regionGroups.values().iterator();
				Region region;
				while(it.hasNext()) {
					region=it.next();
					it.remove();
					try {
						beaconManager.stopMonitoringBeaconsInRegion(region);
					} catch(final RemoteException e) {
						throw new BeaconException(LocalizedMessages.getMessage(messages[9],new String[0]),e.getMessage());
					}
				}
			}
		}
		// Les groupes à effacer
		else {
			BeaconGroupData group;
			for(final WDBeaconGroupe groupBeacon:groupsBeacon) {
				// Acces concurrent a la liste des regions
				synchronized(regionGroups) {
					group=groupBeacon.buildBeacon("");
					final Iterator<BeaconGroupData> it=regionGroups.values().iterator();
					Region region;
					while(it.hasNext()) {
						region=it.next();
						if(region.hasSameIdentifiers(group)) {
							it.remove();
							try {
								beaconManager.stopMonitoringBeaconsInRegion(region);
							} catch(final RemoteException e) {
								throw new BeaconException(LocalizedMessages.getMessage(messages[9],new String[0]),e.getMessage());
							}
							break;
						}
					}
				}
			}
		}

		saveRegions();

		// Aucun enregistrement
		if(regionGroups.isEmpty()) {
			// Pas de ranging en cours
			if(rangingRegion==null) {
				// Arret du service
				service.stopSelf();
				WDBeaconManager.service=null;
			}
			
			final SharedPreferences.Editor prefEditor=ApplicationRuntime.getInstance().getDefaultPreferences().edit();
			prefEditor.putBoolean(messages[3],false);
			prefEditor.commit();
		}
	}

	/**
	 * Sauvegarde les regions
	 */
	private static final void saveRegions() {
		synchronized(regionGroups) {
			final Context context=ApplicationRuntime.getInstance().getContext();
			
			if(regionGroups.isEmpty()) {
				// Suppression de l'état
				context.deleteFile(stateFileName);
			} else {
				FileOutputStream fos=null;
				ObjectOutputStream oos=null;
				try {
					fos=context.openFileOutput(stateFileName,Context.MODE_PRIVATE);
					oos=new ObjectOutputStream(fos);
					oos.writeObject(regionGroups);

					oos.flush();
					fos.flush();
				} catch(final IOException e) {
					AssertChecks.logError(messages[6],e);
				} finally {
					StreamUtils.closeQuietly(fos);
					StreamUtils.closeQuietly(oos);
				}
			}
		}
	}

	private static final void loadRegions() {
		FileInputStream fis=null;
		try {
			Context context = ApplicationRuntime.getInstance().getContext();
			// Si il y a un etat alors on le charge
			if(context.getFileStreamPath(stateFileName).exists()) {
				fis = context.openFileInput(stateFileName);
				ObjectInputStream ois = new ObjectInputStream(fis);
				Map<String, BeaconGroupData> groups = (Map<String, BeaconGroupData>) ois.readObject();

				// On fusionne les groupe
				for(String id:groups.keySet()) {
					synchronized(regionGroups) {
						regionGroups.put(id, groups.get(id));
					}
				}
			}
		} catch(Exception e) {
			AssertChecks.logError(messages[10], e);
		} finally {
			StreamUtils.closeQuietly(fis);
			StreamUtils.closeQuietly(fis);
		}
	}
	
	/**
	 * Retourne le service de monitoring INTERNE USAGE ONLY<br>
	 * 
	 * @return Service
	 * @throws BeaconException se produit lors d'une initialisation impossible
	 */
	public static final synchronized BeaconDetectionService getService() throws BeaconException {
		if(service==null){
			startService(false);
		}
		
		return service;
	}	

	/**
	 * Arrêter l'utilisation du RangingRegion
	 */
	public static final void stopRanging() throws BeaconException {
		//Si il y a un ranging démarré
		if(rangingRegion!=null) {
			BeaconDetectionService service=getService();
			BeaconManager beaconManager=service.getBeaconManager();
			try {
				beaconManager.stopRangingBeaconsInRegion(rangingRegion);
			} catch(RemoteException e) {
				throw new BeaconException(e.getMessage());
			}
			// On referme la region
			rangingRegion.release();
			rangingRegion=null;

			//On arrete le service s'il n'y a plus de region surveillee
			if(regionGroups.isEmpty()) {
				service.stopSelf();
				WDBeaconManager.service=null;
			}
		}
	}
	
	/**
	 * Retourne la liste des groupes
	 * 
	 * @return Liste des groupes
	 */
	public static final List<WDBeaconGroupe> getGroups() {
		LinkedList<WDBeaconGroupe> list=new LinkedList<WDBeaconGroupe>();

		synchronized(regionGroups) {
			for(BeaconGroupData beaconGroupData:regionGroups.values()) {
				list.add(new WDBeaconGroupe(beaconGroupData));
			}
		}
		return list;
	}
	
	/**
	 * Vérifie que le BLE est disponible
	 * @throws BeaconException si le BLE n'est pas disponible
	 */
	private final static void ensureBleAvailable(BeaconManager beaconManager) throws BeaconException {
		try {
			if (!beaconManager.checkAvailability()) {
				throw new BeaconException(LocalizedMessages.getMessage(messages[7], new String[0]));
			}
		} catch (BleNotAvailableException e) {
			throw new BeaconException(LocalizedMessages.getMessage(messages[8], new String[0]));
		}
	}	
	
	// Definition d'un oneway tranform
	private static String decryptString(char[] chars) {
		int length=chars.length;
		for(int loop=0;length>loop;loop++) {
			char cKey;
			switch(loop%5) {
				case 0:cKey=36;
					    break;
	
				case 1:cKey=49;
				    	break;
	
				case 2:cKey=113;
	    				break;

				case 3:cKey=116;
			    	break;
			
				default:
					cKey=21;
			}			
			
			chars[loop]^=cKey;
		}
		return new String(chars).intern();
	}

	// Methode qui fournira les caractère si nécessaire
		private static char[] prepareChars(final String string) {
			char[] chars=string.toCharArray();
			if(chars.length==1) {
				chars[0]^=0x15;
			}
			return chars;
		}	
}
