package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import java.util.List;

/**
 * Région surveillée (ou balayée) pour un groupe de beacons, avec sa procédure de détection.
 * Les régions surveillées sont enregistrées (sérialisées) : la procédure, elle, ne l'est pas.
 */
final class BeaconGroupData extends Region
{
	private static final long serialVersionUID = 1L;

	/** Détection : entrée dans la région */
	static final int DETECTION_ENTREE = 1;
	/** Détection : sortie de la région */
	static final int DETECTION_SORTIE = 0;

	private final String description;
	private transient WDCallback callback = null;

	BeaconGroupData(String uniqueId, Identifier uuid, Identifier major, Identifier minor, String description)
	{
		super(uniqueId, uuid, major, minor);
		this.description = description;
	}

	final String getDescription()
	{
		return description != null ? description : "";
	}

	final void setCallback(WDCallback callback)
	{
		this.callback = callback;
	}

	final void onEnter() throws PourSortirException
	{
		notifyDetection(DETECTION_ENTREE);
	}

	final void onExit() throws PourSortirException
	{
		notifyDetection(DETECTION_SORTIE);
	}

	/**
	 * Appelle la procédure avec le groupe et le type de détection ; si elle renvoie Faux, la surveillance s'arrête.
	 */
	private void notifyDetection(int detection) throws PourSortirException
	{
		if (callback == null)
			return;
		WDObjet result = callback.execute(new WDObjet[] { new WDBeaconGroupe(this), new WDEntier4(detection) });
		if (result != null && !(result instanceof WDVoid) && !result.getBoolean())
			throw new PourSortirException();
	}

	/**
	 * Transmet à la procédure de balayage les beacons détectés.
	 */
	final void notifyRanging(List<WDBeaconInfoDetection> beacons)
	{
		if (callback != null)
			callback.execute(new WDObjet[] { new WDTableauSimple(beacons, new WDBeaconInfoDetectionCreator()) });
	}

	final void release()
	{
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
	}
}
