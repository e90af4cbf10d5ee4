package fr.pcsoft.wdjava.net.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;

import fr.pcsoft.wdjava.connection.BluetoothConnection;
import fr.pcsoft.wdjava.connection.BluetoothServerConnection;
import fr.pcsoft.wdjava.connection.ConnectionManager;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Gestion du Bluetooth classique : recherche de périphériques, découvrabilité et connexions RFCOMM.
 */
public class BluetoothManager2 extends BluetoothController {

	private static BluetoothManager2 instance = null;

	Set<BluetoothDevice> devices;
	
    BroadcastReceiver discoveryReceiver = null;

    BroadcastReceiver stateReceiver = null;

	/**
	 * Ajout d'une connexion bluetooth.
	 * 
	 * @param nomConnexion
	 *            le nom de la connexion.
	 * @param uuid
	 *            l'UUID du service demandé.
	 * @param macAddress
	 *            l'adresse physique du périphérique.
	 * @param connectionTimeout
	 *            le temps de connexion
	 * @return true si la connexion a pu être ajoutée.
	 * @throws BluetoothException
	 *             Exception déclenchée en cas de problème lors de l'ajout.
	 */
	public boolean addService(String nomConnexion, String uuid, String macAddress, int connectionTimeout)
			throws BluetoothException {
		if (nomConnexion == null || nomConnexion.equals("")) { //$NON-NLS-1$
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[3]));
		}
		if (ConnectionManager.isRegistered(nomConnexion)) {
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[4], nomConnexion));
		}
		try {
			ConnectionManager.addConnection(nomConnexion, new BluetoothConnection(macAddress, uuid,
					connectionTimeout));
			return true;
		} catch (Exception e) {
			throw new BluetoothException(LocalizedMessages.getMessage(strings[5]), e.getMessage());
		}
	}

	/**
	 * Recherche des périphériques bluetooth appairés ou à portée selon le mode demandé.
	 * 
	 * @param detailed
	 *            'true' pour renvoyer des informations détaillées et 'false' pour faire une recherche simple avec les infos
	 *            de base.
	 * @param scanMode
	 *            le mode de recherche (combinaison binaire).
	 * @param searchTimeout
	 *            le temps impartit pour la recherche (en secondes).
	 * @return la liste des périphériques detectés sous la forme d'une chaîne, dont les champs sont séparés par des
	 *         tabulations. <b><font color="#FF0000">ATTENTION: cette méthode est synchrone donc si l'utilisateur la lance
	 *         depuis l'UI cela risque de figer l'interface pendant toute la durée de la recherche.</font></b>
	 * @throws BluetoothException
	 */
	public final synchronized String listDevices(boolean detailed, int scanMode, int searchTimeout)
			throws BluetoothException {
		if (DeviceUtils.isApiLevelAtLeast(AndroidVersion.MARSHMALLOW)) {
	        try {
	            PermissionManager.requestPermissions(true);
	        } catch (PermissionException ex) {
	            throw new BluetoothException(690010, ex.getMessage());
	        }
		}
		BluetoothAdapter oAdapter = getAdapter(true);
		if (devices == null) {
			devices = new HashSet<BluetoothDevice>();
		} else {
			devices.clear();
		}
		// On récupère tout d'abord les périphériques déjà appairés
		if ((scanMode & 0x40) == 64) {
			Set<BluetoothDevice> bondedDevices = oAdapter.getBondedDevices();
			devices.addAll(bondedDevices);
		}
		// Recherche des périphériques à portée si demandé
		if (scanMode != 64) {
			AsyncOperation scanTask = new DiscoveryStarter(this, scanMode, oAdapter);
			try {
				scanTask.setFlags(1);
				// Le scan sera stoppé quand le temps alloué sera écoulé
				scanTask.setDelay(Math.max(0, searchTimeout * 1000));
				// On lance le scan de manière synchrone
				scanTask.execute();
			} catch (Exception e) {
				throw new BluetoothException(LocalizedMessages.getMessage(strings[115]), e.getMessage());
			} finally {
				// Dans tous les cas on arrête le process de scan en cours
				stopDiscovery();
			}
		}

		// Formatage des données de sortie
		StringBuffer sb = new StringBuffer();

		int i = 0;
		for (BluetoothDevice bluetoothDevice : devices) {
			if (sb.length() > 0) {
				sb.append(strings[116]);
			}
			sb.append(i).append("\t").append(bluetoothDevice.getAddress()); //$NON-NLS-1$
			String val = bluetoothDevice.getName();
			sb.append("\t").append(val == null ? "" : val); //$NON-NLS-1$ //$NON-NLS-2$
			// Dans le cas d'infos complètes on ajoute ces infos supplémentaires
			if (detailed) {
				// Type
				sb.append("\t").append(getDeviceTypeName(bluetoothDevice)); //$NON-NLS-1$
				sb.append("\t").append(0); //$NON-NLS-1$
				sb.append("\t").append(0); //$NON-NLS-1$
				// Appairage
				sb.append("\t").append(bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED ? ""
						: ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				sb.append("\t").append(""); //$NON-NLS-1$
				sb.append("\t").append(""); //$NON-NLS-1$
			}
			i++;
		}

		return sb.toString();
	}

	/**
	 * Renvoie le type du périphérique à partir de sa classe Bluetooth.
	 * 
	 * @param device le périphérique concerné
	 * @return le type du périphérique. Chaîne vide si non connu.
	 */
	private static final String getDeviceTypeName(BluetoothDevice device) {
		BluetoothClass mClass = device.getBluetoothClass();
		if (mClass == null) {
			return "";//$NON-NLS-1$
		}
		switch (mClass.getDeviceClass()) {
		case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
		case BluetoothClass.Device.COMPUTER_DESKTOP:
		case BluetoothClass.Device.COMPUTER_SERVER:
		case BluetoothClass.Device.COMPUTER_LAPTOP:
		case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
		case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
		case BluetoothClass.Device.COMPUTER_WEARABLE:
			return "";//$NON-NLS-1$
		case BluetoothClass.Device.PHONE_UNCATEGORIZED:
		case BluetoothClass.Device.PHONE_CELLULAR:
		case BluetoothClass.Device.PHONE_CORDLESS:
		case BluetoothClass.Device.PHONE_SMART:
		case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
		case BluetoothClass.Device.PHONE_ISDN:
			return "";//$NON-NLS-1$
		case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
		case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
		case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
		case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
		case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
		case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
		case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
		case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
		case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
		case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
		case BluetoothClass.Device.AUDIO_VIDEO_VCR:
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
		case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
		case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
			return ""; //$NON-NLS-1$
		case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
		case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
		case BluetoothClass.Device.WEARABLE_PAGER:
		case BluetoothClass.Device.WEARABLE_JACKET:
		case BluetoothClass.Device.WEARABLE_HELMET:
		case BluetoothClass.Device.WEARABLE_GLASSES:
			return "";//$NON-NLS-1$
		case BluetoothClass.Device.TOY_UNCATEGORIZED:
		case BluetoothClass.Device.TOY_ROBOT:
		case BluetoothClass.Device.TOY_VEHICLE:
		case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
		case BluetoothClass.Device.TOY_CONTROLLER:
		case BluetoothClass.Device.TOY_GAME:
			return "";//$NON-NLS-1$
		case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
		case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
		case BluetoothClass.Device.HEALTH_THERMOMETER:
		case BluetoothClass.Device.HEALTH_WEIGHING:
		case BluetoothClass.Device.HEALTH_GLUCOSE:
		case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
		case BluetoothClass.Device.HEALTH_PULSE_RATE:
		case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
			return "";//$NON-NLS-1$
		default:
			return "";//$NON-NLS-1$
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		try {
			// On stoppe le scan s'il est en cours
			stopDiscovery();
			// Annulation du receiver sur l'intent de modification de l'état du Bluetooth
			unregisterStateReceiver();
			if (devices != null) {
				devices.clear();
				devices = null;
			}
		} catch (Exception e) {
			AssertChecks.logError(strings[7], e);
		}
	}

	/**
	 * Enregistre une connexion serveur Bluetooth associée à un écouteur d'événements.
	 * 
	 * @param nomConnexion
	 *            le nom de la connexion.
	 * @param eventListener
	 *            premier paramètre de la connexion serveur.
	 * @param eventID
	 *            second paramètre de la connexion serveur.
	 * @return true si la connexion a été enregistrée. En cas d'erreur, une exception de type {@link
	 *         BluetoothException} est déclenchée.
	 * @throws BluetoothException 
	 */
	public final synchronized boolean addEventListener(String nomConnexion, String eventListener, String eventID)
			throws BluetoothException {
		if (nomConnexion == null || nomConnexion.equals("")) { //$NON-NLS-1$
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[3]));
		}
		// Echec si la connexion est déjà enregistrée
		if (ConnectionManager.isRegistered(nomConnexion)) {
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[4], nomConnexion));
		}
		try {
			// On créé la connexion serveur associée
			ConnectionManager.addConnection(nomConnexion, new BluetoothServerConnection(eventListener, eventID));
			return true;
		} catch (Exception e) {
			throw new BluetoothException(LocalizedMessages.getMessage(strings[6], nomConnexion),
					e.getMessage());
		}
	}

	/**
	 * Connexion au service demandé.
	 * 
	 * @param macAddress
	 *            l'adresse physique du périphérique.
	 * @param uuid
	 *            l'UUID du service demandé.
	 * @return le nouveau socket une fois la connexion effectuée.En cas d'erreur, une exception de type BluetoothException est
	 *         déclenchée.
	 * @throws BluetoothException 
	 * @throws IOException
	 */
	public final BluetoothSocket connectRfcomm(String macAddress, String uuid)
			throws BluetoothException, IOException {
		BluetoothAdapter oAdapter = getAdapter(true);
		// Recupération du device distant au moyen de son adresse MAC
		if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
			throw new BluetoothException(LocalizedMessages.getMessage(strings[114]));
		}
		BluetoothDevice device = oAdapter.getRemoteDevice(macAddress.toUpperCase());
		UUID uid;
		try {
			uid = UUID.fromString(mapUuidAlias(uuid));
		} catch (IllegalArgumentException e1) {
			// Pas possible de récupérer l'UUID... on envoi une exception
			throw new BluetoothException(LocalizedMessages.getMessage(strings[113], uuid), e1.getMessage());
		}
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uid);
		try {
			socket.connect();
		} catch (IOException e2) {
			// Seconde tentative avec un socket obtenu par réflexion sur le canal 1
			try {
				Method m = device.getClass().getMethod(strings[112], new Class[] { int.class });
				socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
				socket.connect();
			} catch (Exception e) {
				throw e2;
			}
		}

		return socket;
	}

	/**
	 * Demande à devenir "découvrable" par les autres appareils.
	 * 
	 * @param enable
	 *            'true' pour démarrer et 'false' pour stopper la découverabilité.
	 * @param durationS
	 *            le temps de découverte (en secondes). Peut être compris entre 1 et 300.
	 * @return success true si la commande s'est bien déroulée, false sinon.
	 * @throws BluetoothException 
	 */
	public final boolean setDiscoverable(boolean enable, int durationS)
			throws BluetoothException {
		boolean success = false;

		// Si la demande ne change rien
		if (isDiscoverable() == enable) {
			return true;
		}

		if (enable) {
			// Mise en mode découvrable
			if (durationS >= 1 && durationS <= 300) {
				// On stoppe le Receiver éventuellement en place
				unregisterStateReceiver();
				Activity oCurrentActivity = ActivityContext.getCurrentActivity();
				// Instance de la tâche qui va lancer la demande
				AsyncOperation onBT = new DiscoverableRequest(this, durationS, oCurrentActivity);
				try {
					// Exécution de la tâche de façon synchrone
					onBT.execute();
				} catch (Exception e) {
					throw new BluetoothException(LocalizedMessages.getMessage(strings[2]), e.getMessage());
				} finally {
					unregisterStateReceiver();
				}
				Integer retour = (Integer)onBT.getResult();
				success = (retour != null && (int)retour != Activity.RESULT_CANCELED);
			} else {
				throw new BluetoothException(LocalizedMessages.getMessage(strings[0]));
			}
		} else {
			// Mise en mode non découvrable
			throw new BluetoothException(LocalizedMessages.getMessage(strings[1]));
		}

		return success;
	}

	/**
	 * Annulation du receiver sur l'intent du changement d'état du Bluetooth.
	 */
	private final void unregisterStateReceiver() {
		if (stateReceiver != null) {
			ActivityContext.getCurrentActivity().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	/**
	 * Stoppe le scan en cours s'il est actif.
	 */
	final void stopDiscovery() {
		if (discoveryReceiver != null) {
			// On arrête le scan si nécessaire
			try {
				getAdapter(false).cancelDiscovery();
			} catch (BluetoothException ig) {
				// Erreur ignorée
			}
			ApplicationRuntime.getInstance().unregisterReceiverSafe(discoveryReceiver);
			discoveryReceiver = null;
		}
	}

	/**
	 * Indique si l'appareil est découvrable ou non.
	 * 
	 * @return true si l'appareil est accessible en mode découverte, false sinon.
	 * @throws BluetoothException 
	 */
	public final boolean isDiscoverable()
			throws BluetoothException {
		BluetoothAdapter oAdapter = getAdapter(true);
		return oAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	/**
	 * Ouvre un socket d'écoute RFCOMM pour le service donné.
	 * 
	 * @param uuid
	 *            UUID du service.
	 * @param name
	 *            Nom du service.
	 * @return Le socket d'écoute à utiliser pour connaitre les demandes de connexions.
	 * @throws BluetoothException 
	 * @throws IOException
	 */
	public final android.bluetooth.BluetoothServerSocket listenRfcomm(String uuid, String name)
			throws BluetoothException,
			IOException {
		BluetoothAdapter oAdapter = getAdapter(true);
		UUID uid = null;
		try {
			uid = UUID.fromString(mapUuidAlias(uuid));
		} catch (IllegalArgumentException e1) {
			// Pas possible de récupérer l'UUID... on envoi une exception
			throw new BluetoothException(LocalizedMessages.getMessage(strings[113], uuid), e1.getMessage());
		}
		return oAdapter.listenUsingRfcommWithServiceRecord(name, uid);
	}

	/**
	 * Remplace un alias de service par l'UUID correspondant, ou renvoie la valeur telle quelle.
	 */
	private static final String mapUuidAlias(String uuid) {
		if (uuid.equalsIgnoreCase(strings[67])) {
			return strings[106];
		} else if (uuid.equalsIgnoreCase(strings[77])) {
			return strings[35];
		} else if (uuid.equalsIgnoreCase(strings[99])) {
			return strings[108];
		} else if (uuid.equalsIgnoreCase(strings[97])) {
			return strings[38];
		} else if (uuid.equalsIgnoreCase(strings[103])) {
			return strings[24];
		} else if (uuid.equalsIgnoreCase(strings[68])) {
			return strings[9];
		} else if (uuid.equalsIgnoreCase(strings[89])) {
			return strings[102];
		} else if (uuid.equalsIgnoreCase(strings[40])) {
			return strings[62];
		} else if (uuid.equalsIgnoreCase(strings[93])) {
			return strings[59];
		} else if (uuid.equalsIgnoreCase(strings[11])) {
			return strings[110];
		} else if (uuid.equalsIgnoreCase(strings[51])) {
			return strings[44];
		} else if (uuid.equalsIgnoreCase(strings[32])) {
			return strings[22];
		} else if (uuid.equalsIgnoreCase(strings[16])) {
			return strings[47];
		} else if (uuid.equalsIgnoreCase(strings[75])) {
			return strings[14];
		} else if (uuid.equalsIgnoreCase(strings[13])) {
			return strings[72];
		} else if (uuid.equalsIgnoreCase(strings[37])) {
			return strings[92];
		} else if (uuid.equalsIgnoreCase(strings[28])) {
			return strings[73];
		} else if (uuid.equalsIgnoreCase(strings[86])) {
			return strings[18];
		} else if (uuid.equalsIgnoreCase(strings[46])) {
			return strings[81];
		} else if (uuid.equalsIgnoreCase(strings[95])) {
			return strings[12];
		} else if (uuid.equalsIgnoreCase(strings[61])) {
			return strings[56];
		} else if (uuid.equalsIgnoreCase(strings[52])) {
			return strings[107];
		} else if (uuid.equalsIgnoreCase(strings[19])) {
			return strings[20];
		} else if (uuid.equalsIgnoreCase(strings[17])) {
			return strings[76];
		} else if (uuid.equalsIgnoreCase(strings[30])) {
			return strings[33];
		} else if (uuid.equalsIgnoreCase(strings[23])) {
			return strings[39];
		} else if (uuid.equalsIgnoreCase(strings[71])) {
			return strings[66];
		} else if (uuid.equalsIgnoreCase(strings[111])) {
			return strings[45];
		} else if (uuid.equalsIgnoreCase(strings[100])) {
			return strings[10];
		} else if (uuid.equalsIgnoreCase(strings[49])) {
			return strings[69];
		} else if (uuid.equalsIgnoreCase(strings[21])) {
			return strings[64];
		} else if (uuid.equalsIgnoreCase(strings[55])) {
			return strings[98];
		} else if (uuid.equalsIgnoreCase(strings[79])) {
			return strings[101];
		} else if (uuid.equalsIgnoreCase(strings[57])) {
			return strings[91];
		} else if (uuid.equalsIgnoreCase(strings[63])) {
			return strings[43];
		} else if (uuid.equalsIgnoreCase(strings[82])) {
			return strings[83];
		} else if (uuid.equalsIgnoreCase(strings[74])) {
			return strings[58];
		} else if (uuid.equalsIgnoreCase(strings[84])) {
			return strings[65];
		} else if (uuid.equalsIgnoreCase(strings[87])) {
			return strings[50];
		} else if (uuid.equalsIgnoreCase(strings[80])) {
			return strings[105];
		} else if (uuid.equalsIgnoreCase(strings[29])) {
			return strings[90];
		} else if (uuid.equalsIgnoreCase(strings[70])) {
			return strings[48];
		} else if (uuid.equalsIgnoreCase(strings[27])) {
			return strings[85];
		} else if (uuid.equalsIgnoreCase(strings[96])) {
			return strings[15];
		} else if (uuid.equalsIgnoreCase(strings[8])) {
			return strings[60];
		} else if (uuid.equalsIgnoreCase(strings[53])) {
			return strings[41];
		} else if (uuid.equalsIgnoreCase(strings[42])) {
			return strings[109];
		} else if (uuid.equalsIgnoreCase(strings[78])) {
			return strings[26];
		} else if (uuid.equalsIgnoreCase(strings[31])) {
			return strings[94];
		} else if (uuid.equalsIgnoreCase(strings[25])) {
			return strings[104];
		} else if (uuid.equalsIgnoreCase(strings[54])) {
			return strings[36];
		} else if (uuid.equalsIgnoreCase(strings[88])) {
			return strings[34];
		}

		return uuid;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public static final BluetoothManager2 getInstance() {
		if (instance == null) {
			instance = new BluetoothManager2();
		}
		return instance;
	}

	public BluetoothManager2() {
	}

	/**
	 * Renvoie une information sur un périphérique de la dernière recherche.
	 */
	public String getDeviceInfo(int deviceNum, int i2) {
		BluetoothDevice d = null;
		int i=0;
		for (BluetoothDevice device : devices) {
			if (i++ == deviceNum) {
				d = device;
				break;
			}
		}
		if (d == null) {
			return ""; //$NON-NLS-1$
		}
		switch (i2) {
		case 1:
			String val = d.getName(); 
			return val != null ? val : ""; //$NON-NLS-1$
		case 0: return d.getAddress();
		case 64: return d.getBondState() == BluetoothDevice.BOND_BONDED ? "": ""; //$NON-NLS-1$ //$NON-NLS-2$
		case 6:
			return getDeviceTypeName(d);
		}
		return ""; //$NON-NLS-1$
	}

	public final boolean isConnectable() throws BluetoothException {
		BluetoothAdapter oAdapter = getAdapter(true);
		int scanMode = oAdapter.getScanMode();
		return scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
				|| scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE;
	}

	private static final String[]	strings = {
		/* 000 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 001 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 002 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 003 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 004 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 005 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 006 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 007 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 008 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 009 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 010 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 011 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 012 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 013 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 014 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 015 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 016 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 017 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 018 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 019 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 020 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 021 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 022 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 023 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 024 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 025 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 026 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 027 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 028 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 029 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 030 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 031 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 032 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 033 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 034 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 035 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 036 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 037 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 038 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 039 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 040 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 041 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 042 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 043 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 044 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 045 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 046 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 047 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 048 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 049 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 050 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 051 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 052 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 053 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 054 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 055 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 056 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 057 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 058 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 059 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 060 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 061 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 062 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 063 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 064 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 065 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 066 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 067 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 068 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 069 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 070 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 071 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 072 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 073 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 074 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 075 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 076 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 077 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 078 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 079 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 080 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 081 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 082 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 083 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 084 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 085 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 086 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 087 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 088 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 089 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 090 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 091 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 092 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 093 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 094 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 095 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 096 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 097 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 098 */ decrypt(toCharBuffer("")), //$NON-NLS-1$
		/* 099 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 100 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 101 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 102 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 103 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 104 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 105 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 106 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 107 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 108 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 109 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 110 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 111 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 112 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 113 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 114 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 115 */ decrypt(toCharBuffer("")),//$NON-NLS-1$
		/* 116 */ decrypt(toCharBuffer(""))//$NON-NLS-1$
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private static char[]	toCharBuffer(String str)
	{
		char[] tab = str.toCharArray();

		// Pour les chaînes de moins de 2 caractères, le premier caractère est modifié
		if (tab.length == 1) {
			tab[0] ^= 0x52;
		}

		return tab;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private static String	decrypt(char[] str)
	{
		final int code[] = { 0x07, 0x47, 0x10 };
		char c;
		for (int i = 0, n = str.length; i < n; i++) {
			c = str[i];
			switch (i % 5) {
				case 0:
					c ^= code[0];
					break;
				case 1:
					c ^= code[1];
					break;
				case 2:
					c ^= code[2];
					break;
				case 3:
					c ^= 0x3;
					break;
				default:
					c ^= 0x52;
			}
			str[i] = c;
		}
		return new String(str).intern();
	};
}
