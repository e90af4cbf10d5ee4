/*
 * Wraps one beacon sighting from the AltBeacon library as a read-only runtime object. The
 * package-private constructor copies the UUID, major, minor and distance from a Beacon, and
 * getProp returns those four plus a proximity class worked out from the distance. Writing any of
 * the five properties through setProp raises an error, so values come only from the constructor or
 * from setValeur copying another detection. A missing major or minor identifier becomes 0, while
 * razVariable resets both to -1.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;

@ClassAlias(name="beaconInfoDétection")
public class WDBeaconInfoDetection
		extends WDObjectBase {
  public static final EWDPropriete[] properties = new EWDPropriete[]{EWDPropriete.PROP_UUID, EWDPropriete.PROP_MAJOR, EWDPropriete.PROP_MINOR, EWDPropriete.PROP_DISTANCE, EWDPropriete.PROP_PROXIMITE};
  public static final ObjetFactory<WDBeaconInfoDetection> CREATOR = new WDBeaconInfoDetectionCreator();
  /**
   * The codes returned for PROP_PROXIMITE, from closest to farthest.
   */
  private static final int PROXIMITY_IMMEDIATE = 0;
  private static final int PROXIMITY_NEAR = 1;
  private static final int PROXIMITY_FAR = 2;
  /**
   * Looked up by position: 0 for the read-only property error, 1 for the getValeur error and 2 for
   * the type name.
   */
  private static final String[] messageKeys = new String[]{unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
          unscramble(toScrambledChars(""))};

  private String uuid = "";
  private int major = 0;
  private int minor = 0;
  /**
   * Taken straight from Beacon.getDistance, which AltBeacon reports as an estimate in meters.
   */
  private double distance = 0;

  @Override
  public EWDPropriete[] getPropertyList() {
    return (properties);
  }

  public WDBeaconInfoDetection() {
    super();
  }

  private final String getUuid() {
    return (uuid);
  }

  private final int getMajor() {
    return (major);
  }

  private final int getMinor() {
    return (minor);
  }

  public final double getDistance() {
    return (distance);
  }

  private final int getProximity() {
    // The thresholds are inclusive. For example, 0.5 gives 0 (immediate), 0.6 and 3.0 give 1
    // (near), and 3.1 gives 2 (far). The default distance of 0 and any negative value count as
    // immediate.
    return (distance <= 0.5 ? PROXIMITY_IMMEDIATE : distance <= 3 ? PROXIMITY_NEAR : PROXIMITY_FAR);
  }

  @Override
  public String getNomType() {
    return (LocalizedMessages.formatMessage(messageKeys[2], new String[0]));
  }

  @Override
  protected int getTypeId() {
    // Fixed type id; the group class uses 2060.
    return (2061);
  }

  @Override
  public WDObjet getClone() {
    return ((WDBeaconInfoDetection) super.getClone());
  }

  @Override
  public void setValeur(WDObjet in_wdObjet) {
    // checkType yields the object only when it is a detection; any other value is handed to the
    // base class.
    WDBeaconInfoDetection local_wdBeaconInfoDetection = in_wdObjet.checkType(WDBeaconInfoDetection.class);
    if (local_wdBeaconInfoDetection != null) {
      uuid = local_wdBeaconInfoDetection.uuid;
      major = local_wdBeaconInfoDetection.major;
      minor = local_wdBeaconInfoDetection.minor;
      distance = local_wdBeaconInfoDetection.distance;
    } else {
      super.setValeur(in_wdObjet);
    }
  }

  @Override
  public WDObjet getValeur() {
    // A detection has no single scalar value, so reading one raises an error and returns null;
    // isEvaluable also reports false.
    WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[1], getNomType()));
    return (null);
  }

  @Override
  public void razVariable() {
    // Major and minor are reset to -1, whereas a new object and a missing identifier use 0.
    uuid = "";
    major = -1;
    minor = -1;
    distance = 0;
  }

  @Override
  public void setProp(EWDPropriete in_propriete, WDObjet in_wdObjet) {
    switch (in_propriete) {
      // Detection information is read-only
      case PROP_UUID:
      case PROP_MAJOR:
      case PROP_MINOR:
      case PROP_DISTANCE:
      case PROP_PROXIMITE:
        // The error message names the property through getNom.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[0], in_propriete.getNom()));
        break;
      default:
        super.setProp(in_propriete, in_wdObjet);
        break;
    }
  }

  @Override
  public WDObjet getProp(EWDPropriete in_propriete) {
    switch (in_propriete) {
      // Each getter result is wrapped in a new object on every call; PROP_PROXIMITE is computed
      // from the distance, not stored.
      case PROP_UUID:
        return (new WDChaine(getUuid()));
      case PROP_MAJOR:
        return (new WDEntier4(getMajor()));
      case PROP_MINOR:
        return (new WDEntier4(getMinor()));
      case PROP_DISTANCE:
        return (new WDReel(getDistance()));
      case PROP_PROXIMITE:
        return (new WDEntier4(getProximity()));
      default:
        return (super.getProp(in_propriete));
    }
  }

  @Override
  public boolean isEvaluable() {
    return (false);
  }

  @Override
  public void release() {
    // Only the UUID reference is dropped; the numeric fields keep their values.
    uuid = null;
  }

  /**
   * A null identifier falls back to "" for the UUID and to 0 for major and minor.
   */
  WDBeaconInfoDetection(Beacon in_beacon) {
    Identifier local_id1 = in_beacon.getId1();
    uuid = local_id1 != null ? local_id1.toString() : "";
    Identifier local_id2 = in_beacon.getId2();
    major = local_id2 != null ? local_id2.toInt() : 0;
    Identifier local_id3 = in_beacon.getId3();
    minor = local_id3 != null ? local_id3.toInt() : 0;
    distance = in_beacon.getDistance();
  }

  // XOR-decodes the characters with a repeating five-value key
  private static String unscramble(char[] in_data) {
    int size = in_data.length;
    for (int i = 0; size > i; i++) {
      char c = in_data[i];
      int p = i % 5;
      int x = p == 0 ? 106 : p == 1 ? 40 : p == 2 ? 1 : p == 3 ? 125 : 8;
      in_data[i] = (char) (c ^ x);
    }
    // Interning makes decoded keys that are equal share one String instance.
    return (new String(in_data).intern());
  }

  private static char[] toScrambledChars(String in_str) {
    char[] local_chars = in_str.toCharArray();
    // Only a one-character input is XORed with 8 first; empty and longer strings pass through
    // unchanged.
    if (local_chars.length == 1) {
      local_chars[0] ^= 8;
    }
    return (local_chars);
  }

}
