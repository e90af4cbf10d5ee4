/*
 * Exposes Bluetooth Low Energy operations as static entry points. These cover connecting and
 * disconnecting peripherals, querying adapter and link state, scanning, walking the service,
 * characteristic and descriptor tree, reading and writing values, and registering callbacks. Each
 * method that does work opens a context checked against the Jelly Bean MR2 Android level, usually
 * validates its BTLE argument through findBTLEObject, delegates to the BluetoothLeCentral
 * singleton, and releases the context in a finally block. Many methods turn a BluetoothException
 * into a reported error plus a neutral return value such as false, -1, an empty buffer or an empty
 * BTLE object. Context names and message keys are read by index from the strings table, which is
 * built once when the class loads.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.net.bluetooth.BTLEServiceComparateur;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothDeviceHolder;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothLeCentral;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLECaracteristique;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLECaracteristiqueAllocator;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEDescripteur;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEPeripherique;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEService;

import java.util.List;

public class WDAPIBluetoothLE {

    /**
     * Built once during class initialisation by running each literal through toCharArray and then
     * decryptString. Each entry is used by its position, either as the context name given to
     * openContextWithCheck or as a LocalizedMessages key. Reordering entries therefore changes the
     * text that every call site receives.
     */
    private static final String[] strings = new String[]{
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray(""))};

    public WDAPIBluetoothLE() {
        super();
    }

    // Returns the parameter as the expected BTLE type, or raises a type error
    private static final <T extends BluetoothDeviceHolder> T findBTLEObject(WDObjet objet, int index, Class<T> clazz, String typeName) {
        // A null argument skips checkType, so it falls into the error branch exactly like an
        // object of the wrong type.
        BluetoothDeviceHolder holder = null;
        if (objet != null) {
            holder = objet.checkType(clazz);
        }
        if (holder == null) {
            // The error carries two formatted messages: one naming the 1-based parameter index,
            // and one comparing the argument's actual type name (an empty string when the argument
            // is null) with the expected typeName.
            String[] message = new String[]{LocalizedMessages.formatMessage(strings[17], String.valueOf(index)), LocalizedMessages.formatMessage(strings[16], objet != null ? objet.getNomType() : "", typeName)};
            WDErreurManager.raiseError(message);
        }
        // The unchecked cast holds because checkType was asked for clazz, so any non-null holder
        // is already of type T.
        return (T) holder;
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleConnecte(WDObjet pPeripherique, CallbackSource pDone) {
        // The context is opened before the try block, so the finally block can always release it,
        // even when the body throws.
        WDContexte context = ContextRegistry.openContextWithCheck(strings[9], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // A number or a duration is taken as the connection time-out
            if (pDone instanceof WDObjet &&
                  (((WDObjet) pDone).checkType(NumericValue.class) != null ||
                          ((WDObjet) pDone).checkType(WDDuree.class) != null)) {
                // Only the time-out branch validates the peripheral here. The callback branch
                // passes the raw pPeripherique to connectDevice unchecked.
                WDBTLEPeripherique peripherique = findBTLEObject(pPeripherique, 1,
                      WDBTLEPeripherique.class, LocalizedMessages.getMessage(strings[5], new String[0]));
                BluetoothLeCentral.getInstance().connect(peripherique,
                      ValueConverter.getIntFromObjet((WDObjet) pDone, TimeUnit2.MILLISECOND));
                return new WDBooleen(true);
            }
            BluetoothLeCentral.getInstance().connectDevice(pPeripherique, pDone);
            return new WDBooleen(true);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(context, e.getMessage(), e.getCode());
            // After the failure has been reported to the context, false is returned.
            return new WDBooleen(false);
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleConnecte(WDObjet pPeripherique) {
        // Passes the integer 5000 as the second argument. When it passes the numeric check in the
        // two-argument form, it becomes a 5000 ms connection time-out.
        return btleConnecte(pPeripherique, new WDEntier4(5000));
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleDeconnecte(WDObjet pPeripherique) {
        // No BluetoothException is caught here, so any failure from disconnect propagates to the
        // caller after the context is released.
        WDContexte context = ContextRegistry.openContextWithCheck(strings[14], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEPeripherique peripherique = findBTLEObject(pPeripherique, 1,
                  WDBTLEPeripherique.class, LocalizedMessages.getMessage(strings[5], new String[0]));
            BluetoothLeCentral.getInstance().disconnect(peripherique);
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDObjet btleEtatConnexion(WDObjet pPeripherique) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[6], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // The same entry point doubles as a callback setter. An argument that is not a
            // peripheral is registered as the status callback, and a WDVoid is returned instead of
            // a state.
            WDBTLEPeripherique peripherique = pPeripherique.checkType(WDBTLEPeripherique.class);
            if (peripherique == null) {
                BluetoothLeCentral.getInstance().setStatusCallback(pPeripherique);
                return new WDVoid(LocalizedMessages.formatMessage(strings[6]));
            }
            // The connection state is returned as the integer code produced by BluetoothLeCentral.
            return new WDEntier4(BluetoothLeCentral.getInstance().getConnectionState(peripherique));
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleEtatConnexion(CallbackSource pProcedureCallback) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[6], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Registers a procedure through the same setStatusCallback path that the WDObjet
            // overload uses for non-peripheral arguments.
            BluetoothLeCentral.getInstance().setStatusCallback(pProcedureCallback);
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDEntier4 btleEtat() {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[10], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            return new WDEntier4(BluetoothLeCentral.getInstance().getStateCode());
        } catch (BluetoothException e) {
            WDErreurManager.reportError(context, e.getMessage(), e.getCode());
            // After the error has been reported, -1 is returned, so callers can tell a failed
            // query apart from a real state code.
            return new WDEntier4(-1);
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleEtat(CallbackSource pProcedureCallback) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[12], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Registers pProcedureCallback through startListening. A failure to start is reported
            // rather than thrown.
            BluetoothLeCentral.getInstance().startListening(pProcedureCallback);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(context, e.getMessage(), e.getCode());
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleInitialise(CallbackSource pProcedureCallback) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[18], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Passes the callback to reportConnectionState. Any exception other than the reported
            // kinds propagates after the context is released.
            BluetoothLeCentral.getInstance().reportConnectionState(pProcedureCallback);
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleListePeripherique(CallbackSource pProcedureCallback,
          WDObjet pDureeDuScan) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[22], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // The scan duration is converted in seconds, so a plain number such as 10 means a
            // ten-second scan. The callback receives the results.
            BluetoothLeCentral.getInstance().startScan(ValueConverter.getIntFromObjet(pDureeDuScan, TimeUnit2.SECOND),
                  pProcedureCallback);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(context, e.getMessage(), e.getCode());
        } finally {
            context.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleListePeripherique(CallbackSource pProcedureCallback) {
        // Uses a default scan duration of 10, which is read as seconds by the two-argument form.
        btleListePeripherique(pProcedureCallback, new WDEntier4(10));
    }

    public static final WDObjet btleRecupereUnService(WDObjet pPeripherique, String pUUID) {
        // Unlike the annotated methods, this lookup carries no MethodTypeMarker, but it still
        // opens its context with the Jelly Bean MR2 check.
        WDContexte context = ContextRegistry.openContextWithCheck(strings[21], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            return findBTLEObject(pPeripherique, 1, WDBTLEPeripherique.class,
                  LocalizedMessages.getMessage(strings[5], new String[0])).getService(pUUID);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(context, e.getMessage(), e.getCode());
            // On failure, a freshly constructed WDBTLEService is returned, so the caller still
            // gets an object of the expected type rather than null.
            return new WDBTLEService();
        } finally {
            context.release();
        }
    }

    public static final WDObjet btleRecupereUneCaracteristique(WDObjet pService,
          String pUUID) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[7], true, false,
              AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // The service must be a WDBTLEService. Otherwise findBTLEObject raises a type error
            // that names parameter 1.
            return findBTLEObject(pService, 1, WDBTLEService.class,
                  LocalizedMessages.getMessage(strings[8], new String[0])).getCharacteristic(pUUID);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(wdcontexte, e.getMessage(), e.getCode());
            // On failure, an empty WDBTLECaracteristique is returned so that the result type stays
            // consistent.
            return new WDBTLECaracteristique();
        } finally {
            wdcontexte.release();
        }
    }

    public static final WDObjet btleRecupereUnDescripteur(WDObjet pCaracteristique, String pUUID) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[19], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // The argument must be a WDBTLECaracteristique, which uses the same expected-type
            // message key as the characteristic read and write methods.
            return findBTLEObject(pCaracteristique, 1, WDBTLECaracteristique.class,
                  LocalizedMessages.getMessage(strings[1], new String[0])).getDescriptor(pUUID);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(wdcontexte, e.getMessage(), e.getCode());
            // On failure, an empty WDBTLEDescripteur is returned after the error has been
            // reported.
            return new WDBTLEDescripteur();
        } finally {
            wdcontexte.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBuffer btleCaracteristiqueLitValeur(WDObjet pCaracteristique) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[0], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLECaracteristique caracteristique = findBTLEObject(pCaracteristique, 1, WDBTLECaracteristique.class, LocalizedMessages.getMessage(strings[1], new String[0]));
            // The bytes read from the characteristic are wrapped in a WDBuffer. On failure, the
            // catch block returns an empty WDBuffer, which the caller cannot tell apart from a
            // value of zero length.
            return new WDBuffer(BluetoothLeCentral.getInstance().readCharacteristic(caracteristique));
        } catch (BluetoothException e) {
            WDErreurManager.reportError(wdcontexte, e.getMessage(), e.getCode());
            return new WDBuffer();
        } finally {
            wdcontexte.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleCaracteristiqueEcritValeur(WDObjet pCaracteristique,
          WDObjet pValeur) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[15], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLECaracteristique caracteristique = findBTLEObject(pCaracteristique, 1, WDBTLECaracteristique.class, LocalizedMessages.getMessage(strings[1], new String[0]));
            // The value is converted with getDonneeBinaire, so any WDObjet is accepted and written
            // as its binary form.
            BluetoothLeCentral.getInstance().writeCharacteristic(caracteristique,
                  pValeur.getDonneeBinaire());
            // True only means that writeCharacteristic returned without throwing.
            return new WDBooleen(true);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(wdcontexte, e.getMessage(), e.getCode());
            return new WDBooleen(false);
        } finally {
            wdcontexte.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBuffer btleDescripteurLitValeur(WDObjet pDescripteur) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[3], true, false,
              AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Validation and error handling mirror the characteristic read, using the descriptor's
            // expected-type message key.
            WDBTLEDescripteur descripteur = findBTLEObject(pDescripteur, 1, WDBTLEDescripteur.class, LocalizedMessages.getMessage(strings[2], new String[0]));
            return new WDBuffer(BluetoothLeCentral.getInstance().readDescriptor(descripteur));
        } catch (BluetoothException e) {
            WDErreurManager.reportError(wdcontexte, e.getMessage(), e.getCode());
            return new WDBuffer();
        } finally {
            wdcontexte.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleDescripteurEcritValeur(WDObjet pDescripteur,
          WDObjet pValeur) {
        WDContexte btleDescripteurEcriValeur = ContextRegistry.openContextWithCheck(strings[13], true, false,
              AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEDescripteur descripteur = findBTLEObject(pDescripteur, 1, WDBTLEDescripteur.class, LocalizedMessages.getMessage(strings[2], new String[0]));
            // The value to write is converted with getDonneeBinaire, as in the characteristic
            // write.
            BluetoothLeCentral.getInstance().writeDescriptor(descripteur,
                  pValeur.getDonneeBinaire());
            return new WDBooleen(true);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(btleDescripteurEcriValeur, e.getMessage(), e.getCode());
            // After the failure has been reported, false is returned.
            return new WDBooleen(false);
        } finally {
            btleDescripteurEcriValeur.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleCaracteristiqueChangementValeur(WDObjet pCaracteristique,
          CallbackSource pProcedureCallback) {
        WDContexte btleCaracteristiqueChangementValeur = ContextRegistry
              .openContextWithCheck(strings[11], true, false,
                    AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLECaracteristique caracteristique = findBTLEObject(pCaracteristique, 1, WDBTLECaracteristique.class, LocalizedMessages.getMessage(strings[1], new String[0]));
            // Enables notifications on the characteristic and attaches pProcedureCallback to them.
            BluetoothLeCentral.getInstance().setNotification(caracteristique, true,
                  pProcedureCallback);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(btleCaracteristiqueChangementValeur, e.getMessage(), e.getCode());
        } finally {
            btleCaracteristiqueChangementValeur.release();
        }
    }

    @MethodTypeMarker(descriptor = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleCaracteristiqueChangementValeur(WDObjet pCaracteristique) {
        // Shares the same context name as the enabling overload. Calling it without a procedure
        // switches notifications off.
        WDContexte btleCaracateristiqueValeurDessactive = ContextRegistry
              .openContextWithCheck(
                    strings[11], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLECaracteristique caracteristique = findBTLEObject(pCaracteristique, 1, WDBTLECaracteristique.class, LocalizedMessages.getMessage(strings[1], new String[0]));
            // Passes false with a null callback to turn notifications off for this characteristic.
            BluetoothLeCentral.getInstance().setNotification(caracteristique, false, null);
        } catch (BluetoothException e) {
            WDErreurManager.reportError(btleCaracateristiqueValeurDessactive, e.getMessage(), e.getCode());
        } finally {
            btleCaracateristiqueValeurDessactive.release();
        }
    }

    public static final WDObjet btleRecupereTousServices(WDObjet pPeripherique,
          String pFiltre) {
        WDContexte wdcontexte = ContextRegistry.openContextWithCheck(strings[4], true, false,
              AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // The filter is passed with -1 as the second getServices argument. There is no catch
            // block, so errors propagate after the context is released.
            List<WDBTLEService> l = findBTLEObject(pPeripherique, 1, WDBTLEPeripherique.class,
                  LocalizedMessages.getMessage(strings[5], new String[0])).getServices(pFiltre, -1);
            // The list is wrapped in a WDTableauSimple together with a BTLEServiceComparateur.
            return new WDTableauSimple(l, new BTLEServiceComparateur());
        } finally {
            wdcontexte.release();
        }
    }

    public static final WDObjet btleRecupereToutesCaracteristiques(WDObjet pService,
          String pFiltre) {
        WDContexte context = ContextRegistry.openContextWithCheck(strings[20], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Characteristics are filtered by pFiltre. As with the services list, no
            // BluetoothException is caught here.
            List<WDBTLECaracteristique> lst = findBTLEObject(pService, 1, WDBTLEService.class,
                  LocalizedMessages.getMessage(strings[8], new String[0])).getCharacteristics(pFiltre);
            // The list is wrapped in a WDTableauSimple together with a
            // WDBTLECaracteristiqueAllocator.
            return new WDTableauSimple(lst, new WDBTLECaracteristiqueAllocator());
        } finally {
            context.release();
        }
    }

    // XOR-decodes a string with a five-character rotating key
    private static String decryptString(char[] chars) {
        // The array is changed in place, so the caller's char array is overwritten and then turned
        // into the returned string.
        int i = chars.length;
        int x = i;
        for (int y = 0; x > y; ++y) {
            // The key character depends on the position modulo 5. Position 0 uses ']', positions 1
            // and 2 use 'V', position 3 uses '3' and position 4 uses 'y'. For example, index 7
            // gives 7 % 5 = 2, so it uses 'V'.
            int mod = y % 5;
            char z = chars[y];
            char c = 'V';
            if (mod != 0) {
                switch (mod) {
                    case 1:
                    case 2:
                        c = 'V';
                        break;
                    case 3:
                        c = '3';
                        break;
                    default:
                        c = 'y';
                }
            } else {
                c = ']';
            }
            chars[y] = (char) (z ^ c);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static char[] toCharArray(String value) {
        char[] tabchar = value.toCharArray();
        // A single-character input is first XORed with 121 ('y'). decryptString then XORs that
        // same character with ']' because it sits at position 0.
        if (1 == tabchar.length) {
            tabchar[0] = (char) (tabchar[0] ^ 121);
        }
        return tabchar;
    }
}
