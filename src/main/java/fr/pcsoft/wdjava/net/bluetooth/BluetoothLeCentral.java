package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;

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
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.timer.TimerSystem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothLeCentral extends BluetoothController implements BluetoothAdapter.LeScanCallback {

  // Type d'opération sur une caractéristique ou un descripteur
  private static final int ACTION_WRITE = 2;
  private static final int ACTION_READ = 1;

  // UUID du descripteur écrit lors de l'activation des notifications
  public static final String NOTIFICATION_DESCRIPTOR_UUID;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[23];
    NOTIFICATION_DESCRIPTOR_UUID = decrypt(toCharBuffer(""));
    strings[0] = decrypt(toCharBuffer(""));
    strings[1] = decrypt(toCharBuffer(""));
    strings[2] = decrypt(toCharBuffer(""));
    strings[3] = decrypt(toCharBuffer(""));
    strings[4] = decrypt(toCharBuffer(""));
    strings[5] = decrypt(toCharBuffer(""));
    strings[6] = decrypt(toCharBuffer(""));
    strings[7] = decrypt(toCharBuffer(""));
    strings[8] = decrypt(toCharBuffer(""));
    strings[9] = decrypt(toCharBuffer(""));
    strings[10] = decrypt(toCharBuffer(""));
    strings[11] = decrypt(toCharBuffer(""));
    strings[12] = decrypt(toCharBuffer(""));
    strings[13] = decrypt(toCharBuffer(""));
    strings[14] = decrypt(toCharBuffer(""));
    strings[15] = decrypt(toCharBuffer(""));
    strings[16] = decrypt(toCharBuffer(""));
    strings[17] = decrypt(toCharBuffer(""));
    strings[18] = decrypt(toCharBuffer(""));
    strings[19] = decrypt(toCharBuffer(""));
    strings[20] = decrypt(toCharBuffer(""));
    strings[21] = decrypt(toCharBuffer(""));
    strings[22] = decrypt(toCharBuffer(""));
    STRINGS = strings;
  }

  private static BluetoothLeCentral INSTANCE = null;

  private BluetoothAdapter   bluetoothAdapter;

  /* default */Map<BluetoothDevice, WDCallback> connectCallbacks;
  WDCallback                               statusCallback    = null;

  /*default*/ Map<String, WDCallback>        characteristicCallbacks;

  private boolean                          scanning          = false;
  private WDCallback                       scanCallback      = null;
  private Runnable                         scanTimeout       = null;

  /* default */GattCallback gattCallback = null;

  /* default */Map<BluetoothDevice,BluetoothGatt> gattConnections;

  //-----------------------------------------------------------------------//

  /*default*/ List<GattOperation> pendingOperations = new LinkedList<GattOperation>();

  private BluetoothLeCentral() {
    super();
    gattCallback = new GattCallback(this, null);
    gattConnections = new HashMap<>();
  }

  @Override
  protected BluetoothAdapter resolveAdapter() throws BluetoothException {
    if (bluetoothAdapter == null) {
      // Récupère l'interface Bluetooth principale
      bluetoothAdapter = super.resolveAdapter();
      if (bluetoothAdapter != null) {
        PackageManager pm = ApplicationRuntime.getInstance().getPackageManager();
        if (!pm.hasSystemFeature(STRINGS[8])) {
          throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[7],new String[0]));
        }
      }
    }
    return bluetoothAdapter;
  }

  private void onScanResult(BluetoothDevice device,int rssi) {
    if (scanCallback != null) {
      WDObjet result = scanCallback.execute(2,new WDObjet[]{new WDBTLEPeripherique(device),new WDEntier4(rssi)});

      if (result != null && !result.isVoid() && !result.getBoolean()) {
        // Arrêt de la recherche
        stopScan();
      }
    }
  }

  @Override
  public void onLeScan(BluetoothDevice device,int rssi,byte[] scanRecord) {
    onScanResult(device,rssi);
  }

  /**
   * Initialisation de la recherche de Peripherique BLE à proximité.
   *
   * @param duree   : Temps en seconde de la recherche
   * @param callback : Callback à appeler lors de la découverte d'un périphérique
   * @throws BluetoothException
   */
  public final synchronized void startScan(int duree,CallbackSource callback) throws BluetoothException {

    // Demande des permissions sous Android >= 6.0 (Marshmallow)
    if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
      try {
        PermissionManager.requestPermissions(true);
      }
      catch (PermissionException pe) {
        throw new BluetoothException(690010,pe.getMessage());
      }

      // Verifie également la cible
      if (ApplicationRuntime.getInstance().loadApplicationInfo(false).targetSdkVersion >= 23) {
        if (!PlatformCompat.getInstance().isEnabled()) {
          throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[6],new String[0]));
        }
      }
    }

    if (duree < 1) {
      duree = 1;
    }
    if (scanning) {
      stopScan();
    }
    if (scanCallback != null) {
      scanCallback.release();
    }
    scanCallback = WDCallback.create(callback,-1);

    // Démarrage du scan
    getAdapter(true).startLeScan(this);

    scanning = true;
    scanTimeout = new DelayedCallRunnable(this);
    TimerSystem.getDefaultContext().postDelayed(scanTimeout,duree * 1000);
  }

  /**
   * Cette méthode permet d'arrêter la recherche de périphérique.
   */
  public final synchronized void stopScan() {
    if (!scanning) {
      return;
    }
    if (scanTimeout != null) {
      TimerSystem.getDefaultContext().removeCallbacks(scanTimeout);
      scanTimeout = null;
    }
    AssertChecks.assertNotNull(bluetoothAdapter,STRINGS[21]);
    if (bluetoothAdapter != null) {
      bluetoothAdapter.stopLeScan(this);
    }
    scanning = false;
    if (scanCallback != null) {
      scanCallback.release();
      scanCallback = null;
    }
  }

  public final void connectDevice(WDObjet robjet,CallbackSource callback) throws BluetoothException {
    // Récupère le périphérique BLE à connecter
    BluetoothDevice device = null;

    WDBTLEPeripherique target = robjet.checkType(WDBTLEPeripherique.class);
    if (target != null) {
      device = target.getDevice();
    }
    else {
      // Récupère le MAC Address
      String macAddress = robjet.getString();
      if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[5],new String[0]));
      }

      // Récupère l'interface Bluetooth et tente de récupérer le
      // périphérique associé au MAC Address
      device = getAdapter(false).getRemoteDevice(macAddress);
    }
    if (device == null) {
      // Le MAC Address est correctement rempli mais aucun appareil BT
      // correspondant
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[2],new String[0]));
    }

    WDCallback newCallback = WDCallback.create(callback,-1,true);
    if (connectCallbacks == null) {
      connectCallbacks = new HashMap<>();
    }
    synchronized (connectCallbacks) {
      connectCallbacks.put(device,newCallback);
    }
    device.connectGatt(ApplicationRuntime.getInstance().getContext(),true,gattCallback);
  }

  public final void disconnect(WDBTLEPeripherique wdperiph) {
    BluetoothDevice device = wdperiph.getDevice();
    if (device == null || !isConnected(device)) {
      return;
    }
    // Interrompt les connexions en cours vers ce périphérique
    synchronized (pendingOperations) {
      if (pendingOperations != null && !pendingOperations.isEmpty()) {
        for (GattOperation operation : pendingOperations) {
          if (operation instanceof GattConnectOperation && !operation.isFinished() && operation.getDevice().equals(device)) {
            operation.fail(new BluetoothException(LocalizedMessages.getMessage(STRINGS[0],new String[0])));
          }
        }
      }
    }
    // Terminate old connection
    if (connectCallbacks != null) {
      synchronized (connectCallbacks) {
        WDCallback oldCallback = connectCallbacks.remove(device);
        if (oldCallback != null) {
          oldCallback.release();
        }
      }
    }
    BluetoothGatt gatt = getGatt(device);
    if (gatt != null) {
      gattConnections.remove(device);
      gatt.disconnect();
    }
  }

  public final void connect(WDBTLEPeripherique wdperiph,int delay) throws BluetoothException {
    BluetoothDevice device = wdperiph.getDevice();
    if (device == null) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[2],new String[0]));
    }
    if (isConnected(device)) {
      return;
    }
    // Check for existing operation
    synchronized (pendingOperations) {
      if (pendingOperations != null && !pendingOperations.isEmpty()) {
        for (GattOperation operation : pendingOperations) {
          if (operation instanceof GattConnectOperation && !operation.isFinished() && operation.getDevice().equals(device)) {
            throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[3],new String[0]));
          }
        }
      }
    }
    GattConnectOperation connectOperation = new GattConnectOperation(this,device);
    try {
      connectOperation.setFlags(2);
      connectOperation.setDelay(delay);
      connectOperation.execute();
    }
    catch (Exception e) {
      if (e instanceof BluetoothException) {
        throw (BluetoothException) e;
      }
      throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[4],new String[0]) + STRINGS[1] + e.getMessage());
    }
  }

  //----------------------------------------------------------------------------

  private final String stateName(int state) {
    switch (state) {
      case 2:
        return STRINGS[15];
      case 3:
        return STRINGS[17];
      case 5:
        return STRINGS[18];
      case 6:
        return STRINGS[11];
      case 7:
        return STRINGS[19];
      case 13:
        return STRINGS[12];
      case 15:
        return STRINGS[14];
      case 143:
        return STRINGS[16];
      case 257:
        return STRINGS[13];
    }
    return "";
  }

  public final int getConnectionState(WDBTLEPeripherique wdperiph) {
    BluetoothDevice device = wdperiph.getDevice();
    if (device == null) {
      return 2;
    }
    BluetoothManager manager = (BluetoothManager) ApplicationRuntime.getInstance().getSystemServiceByName(STRINGS[22]);
    if (manager != null && manager.getConnectionState(device,BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
      return 1;
    }
    return 2;
  }

  public static final BluetoothLeCentral getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new BluetoothLeCentral();
    }
    return INSTANCE;
  }

  @Override
  public void onFinish() {
    super.onFinish();
    synchronized (pendingOperations) {
      for (GattOperation operation : pendingOperations) {
        operation.fail(new BluetoothException(LocalizedMessages.getMessage(STRINGS[0],new String[0])));
      }
    }
    // Fermeture des connexions restantes
    if (gattConnections != null && !gattConnections.isEmpty()) {
      for (BluetoothGatt gatt : gattConnections.values()) {
        gatt.close();
      }
    }
  }

  //----------------------------------------------------------------------------//
  //GESTION DES OPERATIONS ASYNCHRONES SUR LE PERIPHERIQUE
  //----------------------------------------------------------------------------//

  /**
   * Lecture de la valeur d'une caractéristique afin de la récupérer en retour.
   *
   * @param wdcharac : Instance d'élément {@link WDBTLECaracteristique} spécifié dans la requête
   * @return Information récupéré sur la caractéristique donnée en paramètre
   */
  public final synchronized byte[] readCharacteristic(WDBTLECaracteristique wdcharac) throws BluetoothException {
    BluetoothDevice device = wdcharac.getDevice();
    ensureNoPendingOperation(device);
    CharacteristicOperation op = new CharacteristicOperation(this,device,wdcharac.getCharacteristic(),ACTION_READ);
    try {
      op.execute();
    }
    catch (Exception e) {
      if (e instanceof BluetoothException) {
        throw (BluetoothException) e;
      }
      throw new BluetoothException(e.getMessage());
    }
    return op.getResult();
  }

  /**
   * Ecriture de nouvelle valeur dans une caractéristique
   *
   * @param wdcharac : Instance d{@link WDBTLECaracteristique}
   * @param data     : Information à écrire dans la caractéristique
   * @return Information retournée par l'opération
   */
  public final synchronized byte[] writeCharacteristic(WDBTLECaracteristique wdcharac,byte[] data) throws BluetoothException {
    BluetoothDevice device = wdcharac.getDevice();
    ensureNoPendingOperation(device);
    BluetoothGattCharacteristic characteristic = wdcharac.getCharacteristic();
    characteristic.setValue(data);

    CharacteristicOperation op = new CharacteristicOperation(this,device,characteristic,ACTION_WRITE);
    try {
      op.execute();
    }
    catch (Exception e) {
      if (e instanceof BluetoothException) {
        throw (BluetoothException) e;
      }
      throw new BluetoothException(e.getMessage());
    }
    return op.getResult();
  }

  /**
   * Notification de changement de valeur dans une caractéristique définit di périphérique
   *
   * @param wdcharac : Instance d'objet {@link WDBTLECaracteristique} à activer
   * @param target : Callback à appeler lors de la notification dans la caractéristique {@link WDBTLECaracteristique}
   */
  public final void setNotification(WDBTLECaracteristique wdcharac,boolean enableNotification,CallbackSource target) throws BluetoothException {
    BluetoothGattCharacteristic characteristic = wdcharac.getCharacteristic();
    BluetoothDevice device = wdcharac.getDevice();
    if (device == null) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[9],new String[0]));
    }

    BluetoothGatt gatt = gattConnections.get(device);
    if (gatt == null) {
      throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[10],new String[0]));
    }
    WDCallback newCallback = null;
    String key = device.getAddress() + characteristic.getUuid();
    if (enableNotification) {
      newCallback = WDCallback.create(target,-1);
      if (characteristicCallbacks == null) {
        characteristicCallbacks = new HashMap<>();
      }

      characteristicCallbacks.put(key,newCallback);
      gatt.setCharacteristicNotification(characteristic,true);

      // DESCRIPTEUR OBLIGATOIRE POURE LA PRISE EN CHARGE DU NOTIFY...
      BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(NOTIFICATION_DESCRIPTOR_UUID));
      if (descriptor != null) {
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
      }
    }
    else {
      if (characteristicCallbacks != null) {
        WDCallback oldCallback = characteristicCallbacks.remove(key);
        if (oldCallback != null) {
          oldCallback.release();
        }
      }
      gatt.setCharacteristicNotification(characteristic,false);
    }
  }

  /* default */final BluetoothGatt getGatt(BluetoothDevice device) {
    return gattConnections != null ? gattConnections.get(device) : null;
  }

  /**
   * Lecture de la valeur d'un descripteur
   *
   * @param wddesc : Instance d'objet {@link WDBTLEDescripteur} spécifié dans la requête
   * @return Valeur lue dans le descripteur
   */
  public final synchronized byte[] readDescriptor(WDBTLEDescripteur wddesc) throws BluetoothException {
    BluetoothDevice device = wddesc.getDevice();
    ensureNoPendingOperation(device);
    DescriptorOperation op = new DescriptorOperation(this,device,wddesc.getDescriptor(),ACTION_READ);
    try {
      op.execute();
    }
    catch (Exception e) {
      if (e instanceof BluetoothException) {
        throw (BluetoothException) e;
      }
      throw new BluetoothException(e.getMessage());
    }
    return op.getResult();
  }

  /**
   * Ecriture dans le descripteur d'une nouvelle valeur
   *
   * @param wddesc : {@link WDBTLEDescripteur} L'objet est Instancié à partir de la classe
   *               {@link WDBTLECaracteristique}
   * @param data   : Information à écrire dans le registre
   */
  public final synchronized void writeDescriptor(WDBTLEDescripteur wddesc,byte[] data) throws BluetoothException {
    BluetoothDevice device = wddesc.getDevice();
    ensureNoPendingOperation(device);
    BluetoothGattDescriptor descriptor = wddesc.getDescriptor();
    descriptor.setValue(data);
    DescriptorOperation op = new DescriptorOperation(this,device,descriptor,ACTION_WRITE);
    try {
      op.execute();
    }
    catch (Exception e) {
      if (e instanceof BluetoothException) {
        throw (BluetoothException) e;
      }
      throw new BluetoothException(e.getMessage());
    }
  }

  private final void ensureNoPendingOperation(BluetoothDevice device) throws BluetoothException {
    if (device == null) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[9],new String[0]));
    }
    BluetoothGatt gatt = gattConnections.get(device);
    if (gatt == null) {
      throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[10],new String[0]));
    }
    // Refuse une opération si une autre est en cours sur le même périphérique
    synchronized (pendingOperations) {
      if (pendingOperations != null && !pendingOperations.isEmpty()) {
        for (GattOperation operation : pendingOperations) {
          if (!operation.isFinished() && operation.getDevice().equals(device)) {
            throw new BluetoothException(LocalizedMessages.getMessage(STRINGS[20],new String[0]));
          }
        }
      }
    }
  }

  //----------------------------------------------------------------------------//
  //GESTION DES DIFFERENTES REPONSES DES OPERATIONS EN CONTEXT ASYNCHRONE
  //----------------------------------------------------------------------------//
  public final void setStatusCallback(CallbackSource callback) {
    if (statusCallback != null) {
      statusCallback.release();
    }
    statusCallback = WDCallback.create(callback,-1);
  }

  public final void reportConnectionState(CallbackSource target) {
    int state = -1;
    try {
      state = getStateCode();
    }
    catch (BluetoothException e) {}
    WDCallback.invoke(target,1,2,new WDObjet[]{
        new WDEntier4(state)
    });
  }

  public final boolean isConnected(BluetoothDevice device) {
    return gattConnections != null && gattConnections.get(device) != null;
  }

  /**
   * Décode une chaîne obfusquée.
   * @param cypher le tableau de caractères à décoder (modifié sur place).
   * @return la chaîne décodée.
   */
  private static String decrypt(char[] cypher) {
    int len = cypher.length;
    int step = 5;
    int base = 0;
    int offset = 0;
    for (int i = offset;len > i;i++) {
      switch (i % step) {
        case 0:
          base = 83;
          break;
        case 1:
          base = 70;
          break;
        case 2:
        case 3:
          base = 10;
          break;
        default:
          base = 2;
          break;
      }
      // On stocke le résultat dans la chaine de travail.
      cypher[i] = (char) (cypher[i] ^ base);
    }
    return new String(cypher).intern();
  }

  /**
   * Convertit une chaîne en tableau de caractères. Si le tableau a moins de deux caractères,
   * le premier est combiné par XOR avec 2.
   * @param str la chaine de caractère à convertir.
   * @return le tableau de caractères à décoder.
   */
  private static char[] toCharBuffer(String str) {
    // On récupère le buffer de donnée.
    char[] res = str.toCharArray();
    // On vérifie la taille du buffer.
    if (res.length == 1) {
      res[0] = (char) (res[0] ^ 0x02);
    }
    return res;
  }
}
