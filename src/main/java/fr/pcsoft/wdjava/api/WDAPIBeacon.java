package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.beacon.BeaconException;
import fr.pcsoft.wdjava.beacon.WDBeaconGroupe;
import fr.pcsoft.wdjava.beacon.WDBeaconManager;
import fr.pcsoft.wdjava.beacon.ZoneRecyclerView;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;

import java.util.LinkedList;
import java.util.List;

public class WDAPIBeacon
{
	private static final int taskFlags = 1;

	private static final String[] encodedStrings = { decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")) };

	// XOR decoding of the obfuscated string constants, with a key cycling over 5 values
	private static final String decodeString(char[] charsToDecode)
	{
		int i = charsToDecode.length;
		for (int j = 0; i > j; j++)
		{
			char c = charsToDecode[j];
			switch (j % 5)
			{
			case 0:
				charsToDecode[j] = (char) (c ^ 0x23);
				break;
			case 1:
				charsToDecode[j] = (char) (c ^ 0x62);
				break;
			case 2:
				charsToDecode[j] = (char) (c ^ 0x73);
				break;
			case 3:
				charsToDecode[j] = (char) (c ^ 0x64);
				break;
			case (4):
				charsToDecode[j] = (char) (c ^ 0x3);
			}
		}
		return new String(charsToDecode).intern();
	}

	/**
	 * Fonction de détection de balise en arrière plan.
	 * 
	 * @param regionsBalise
	 *            Groupe de balises ou tableau de groupes de balises.
	 * @param onDetect
	 *            Callback associée à la détection de balise
	 * @return Booléen résultat
	 */
	public static final WDObjet beaconDetecteEnArrierePlan(WDObjet regionsBalise, CallbackSource onDetect)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[7], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try
		{
			List<WDBeaconGroupe> groups = new LinkedList<WDBeaconGroupe>();
			IWDCollection wdCollection = regionsBalise.checkType(IWDCollection.class);
			if (wdCollection != null)
			{
				for (int i = 0, j = (int) wdCollection.getNbElementTotal(); i < j; ++i)
				{
					WDBeaconGroupe beaconGroup = wdCollection.getElementByIndice(i).checkType(WDBeaconGroupe.class);
					if (beaconGroup != null)
					{
						groups.add(beaconGroup);
					}
				}
			}
			else
			{
				groups.add(toBeaconGroup(regionsBalise, 1));
			}
			WDBeaconManager.startMonitoring(groups, onDetect);
			return new WDBooleen(true);
		}
		catch (BeaconException err)
		{
			WDErreurManager.reportException(err);
			return new WDBooleen(err.getReturnValue());
		}
		finally
		{
			closable.release();
		}
	}

	/**
	 * Fonction d'arrêt de la détection de balise en arrière plan.
	 * 
	 * @return Booléen résultat
	 */
	public static final WDObjet beaconArreteDetectionEnArrierePlan()
	{
		return beaconArreteDetectionEnArrierePlan(null);
	}

	/**
	 * Fonction d'arrêt de la détection de balise en arrière plan.
	 * 
	 * @param regionsBalise
	 *            Groupe de balises, tableau de groupes de balises, ou null.
	 * @return Booléen résultat
	 */
	public static final WDObjet beaconArreteDetectionEnArrierePlan(WDObjet regionsBalise)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[0], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try
		{
			List<WDBeaconGroupe> groups = null;
			if (regionsBalise != null)
			{
				groups = new LinkedList<WDBeaconGroupe>();
				IWDCollection wdCollection = regionsBalise.checkType(IWDCollection.class);
				if (wdCollection != null)
				{
					for (int i = 0, j = (int) wdCollection.getNbElementTotal(); i < j; ++i)
					{
						WDBeaconGroupe beaconGroup = wdCollection.getElementByIndice(i).checkType(WDBeaconGroupe.class);
						if (beaconGroup != null)
						{
							groups.add(beaconGroup);
						}
					}
				}
				else
				{
					groups.add(toBeaconGroup(regionsBalise, 1));
				}
			}
			WDBeaconManager.stopMonitoring(groups);
			return new WDBooleen(true);
		}
		catch (BeaconException err)
		{
			WDErreurManager.reportException(err);
			return new WDBooleen(err.getReturnValue());
		}
		finally
		{
			closable.release();
		}
	}

	/**
	 * Fonction d'arrêt de la détection précise de balise.
	 * 
	 * @return Booléen résultat
	 */
	public static final WDObjet beaconArreteDetectionPrecise()
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[1], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try
		{
			WDBeaconManager.stopRanging();
			return new WDBooleen(true);
		}
		catch (BeaconException err)
		{
			WDErreurManager.reportException(err);
			return new WDBooleen(err.getReturnValue());
		}
		finally
		{
			closable.release();
		}
	}

	private static final WDBeaconGroupe toBeaconGroup(WDObjet param, int index)
	{
		WDBeaconGroupe beaconRegion = null;
		if (param != null)
		{
			beaconRegion = param.checkType(WDBeaconGroupe.class);
		}
		if (beaconRegion == null)
		{
			WDErreurManager.reportErrorMessages(new String[] { LocalizedMessages.getMessage(encodedStrings[3], String.valueOf(index)),
					LocalizedMessages.getMessage(encodedStrings[4], (param != null ? param.getNomType() : ""), LocalizedMessages.formatMessage(encodedStrings[2], new String[0])) });
		}
		return beaconRegion;
	}

	/**
	 * Fonction de détection précise de balise.
	 * 
	 * @param regionBalise
	 *            Groupe de balises.
	 * @param onDetect
	 *            Callback associée à la détection de balise
	 * @return Booléen résultat
	 */
	public static final WDObjet beaconDetectePrecis(WDObjet regionBalise, CallbackSource onDetect)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[5], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try
		{
			WDBeaconManager.startRanging(toBeaconGroup(regionBalise, 1), onDetect);
			return new WDBooleen(true);
		}
		catch (BeaconException err)
		{
			WDErreurManager.reportException(err);
			return new WDBooleen(err.getReturnValue());
		}
		finally
		{
			closable.release();
		}
	}

	/**
	 * Fonction listant les groupes de balise en surveillance en arrière plan.
	 * 
	 * @return tableau des groupes de balises
	 */
	public static final WDObjet beaconListeDetectionEnArrierePlan()
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[6], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try
		{
			List<WDBeaconGroupe> groups = WDBeaconManager.getGroups();
			return new WDTableauSimple(groups, new ZoneRecyclerView());
		}
		finally
		{
			closable.release();
		}
	}

	private static final char[] toCharArray(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x3);
		}
		return chars;
	}
}
